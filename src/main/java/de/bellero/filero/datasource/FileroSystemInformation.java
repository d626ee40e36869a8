/*
 * Holds a system's version and build fields as strings, and at construction derives a comparable
 * FileroVersion from the first three.
 */
package de.bellero.filero.datasource;

public class FileroSystemInformation {

	private final String major;

	private final String minor;

	private final String lastPatchLevel;

	private final String build;

	private final String buildDate;

	private final String buildTime;

	private final FileroVersion version;

	public FileroSystemInformation(String major, String minor, String lastPatchLevel, String build, String buildDate, String buildTime) {
		this.major = major;
		this.minor = minor;
		this.lastPatchLevel = lastPatchLevel;
		this.build = build;
		this.buildDate = buildDate;
		this.buildTime = buildTime;
		// Parsed eagerly, so a null part becomes 0 and a non-numeric part throws
		// NumberFormatException here; for example, ("4", "2", null) yields 4.2.0-0.
		this.version = new FileroVersion(major, minor, lastPatchLevel);
	}

	public String getMajor() {
		return major;
	}

	public String getMinor() {
		return minor;
	}

	public String getLastPatchLevel() {
		return lastPatchLevel;
	}

	public FileroVersion getVersion() {
		return version;
	}

	public String getBuild() {
		return build;
	}

	public String getBuildDate() {
		return buildDate;
	}

	public String getBuildTime() {
		return buildTime;
	}
}
