/*
 * Three-part version number, compared field by field, built either from ints or from strings in
 * which null counts as 0.
 */
package de.bellero.filero.datasource;

public final class FileroVersion implements Comparable<FileroVersion> {

	private final int major;
	private final int minor;
	private final int patch;

	public FileroVersion(int major, int minor, int patch) {
		this.major = major;
		this.minor = minor;
		this.patch = patch;
	}

	public FileroVersion(String major, String minor, String patch) {
		this.major = major != null ? Integer.parseInt(major) : 0;
		this.minor = minor != null ? Integer.parseInt(minor) : 0;
		this.patch = patch != null ? Integer.parseInt(patch) : 0;
	}

	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}

	public int getPatch() {
		return patch;
	}

	public boolean isHigherThan(FileroVersion otherVersion) {
		return compareTo(otherVersion) > 0;
	}

	public boolean isLowerThan(FileroVersion otherVersion) {
		return compareTo(otherVersion) < 0;
	}

	public boolean isAtLeast(FileroVersion otherVersion) {
		return compareTo(otherVersion) >= 0;
	}

	@Override
	public int compareTo(FileroVersion other) {
		// Major, then minor, then patch decide the order. For example, 3.1.5 against 3.2.0 gives 0
		// for major, then 1 - 2 = -1, so 3.1.5 is lower.
		int c = this.major - other.major;
		if (c != 0) {
			return c;
		}
		c = this.minor - other.minor;
		if (c != 0) {
			return c;
		}
		c = this.patch - other.patch;

		return c;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof FileroVersion)) {
			return false;
		}

		FileroVersion other = (FileroVersion) obj;
		return major == other.major && minor == other.minor && patch == other.patch;
	}

	@Override
	public int hashCode() {
		int hashCode = 0;
		// The result is 31*(31*major+minor)+patch, so 1.2.3 hashes to 1026. It uses the same three
		// parts as equals.
		hashCode = 31 * hashCode + major;
		hashCode = 31 * hashCode + minor;
		hashCode = 31 * hashCode + patch;
		return hashCode;
	}

	@Override
	public String toString() {
		// Prints a fixed ".0" before the patch number, so 3.1.5 becomes "3.1.0-5".
		return major + "." + minor + ".0-" + patch;
	}
}
