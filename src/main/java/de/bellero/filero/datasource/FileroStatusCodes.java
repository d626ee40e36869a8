package de.bellero.filero.datasource;

public final class FileroStatusCodes {

	public static final long OKAY = 1;

	// "User '%s' not found"
	public static final long USER_NOT_FOUND = 1013;

	// "A node named '%s' already exists! Please select a different name."
	public static final long NAME_ALREADY_EXISTS = 1019;

	// "The user name '%s' is already in use"
	public static final long USER_NAME_ALREADY_EXISTS = 3421;

	// "The group name '%s' is already in use"
	public static final long GROUP_NAME_ALREADY_EXISTS = 3423;

	// "The object is null."
	public static final long OBJECT_IS_NULL = 3001;

	// "User/group not found"
	public static final long USER_GROUP_NOT_FOUND = 3422;

	public static final long INVALID_ATTRIBUTE = 3802;

	public static final long RECORD_NOT_FOUND = 5002;

	// "You are no longer logged in. Please continue working by repeating the last action."
	public static final long INVALID_TICKET = 5006;

	public static final long LOCK_ACQUISITION_FAILED = 5803;

	public static final long UNIQUE_CONSTRAINT_VIOLATION = 5808;

	private FileroStatusCodes() {
	}
}
