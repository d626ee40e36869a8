package de.bellero.filero.datasource.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * Provides some static methods for value checks in the arguments of method calls.
 */
public final class ArgChecks {

    /**
     * Checks whether an object reference is not <code>null</code>.
     * 
     * @param <T>           the object type
     * @param object        the object reference to be checked
     * @param parameterName the name of the parameter to check, for error reporting
     * @return the given <code>object</code>
     * @throws NullArgumentException if the <code>object</code> is <code>null</code>
     */
    public static <T> T notNull(T object, String parameterName) {

        // The reference is returned unchanged, so a check can be used inline, as in this.x =
        // notNull(x, "x").
        if (object == null) {
            throwNullArgumentException("The value of parameter '%s' must not be null.", parameterName);
        }

        return object;
    }

    /**
     * Checks whether a value equals one of the given <code>allowedValues</code>.
     * 
     * @param <T>           the object type
     * @param object        the object reference
     * @param parameterName the name of the parameter to check, for error reporting
     * @param allowedValues the values the <code>object</code> may equal
     * @return the given <code>object</code>
     * @throws IllegalArgumentException if the <code>object</code> is not in the
     *                                  <code>allowedValues</code>
     */
    public static <T> T oneOf(T object, String parameterName, Object... allowedValues) {

        // The first matching allowed value ends the search; duplicates in allowedValues make no
        // difference.
        boolean allowed = false;

        // With no allowed values the loop body never runs, allowed stays false, and every object,
        // null included, is rejected. The varargs array itself must not be null, or the loop
        // throws NullPointerException.
        for (Object allowedValue : allowedValues) {
            // A null entry in allowedValues admits only a null object. equals is only called on a
            // non-null allowed value, so a null object cannot cause a NullPointerException in this
            // loop.
            if (allowedValue == null) {
                if (object == null) {
                    allowed = true;
                    break;
                }
            } else if (allowedValue.equals(object)) {
                allowed = true;
                break;
            }
        }

        if (!allowed) {
            final String msg = "The value of parameter '%s' isn't one of the allowed values (is %s).";
            throwIllegalArgumentException(msg, parameterName, object);
        }

        return object;
    }

    /**
     * Checks whether a given number is not negative.
     * 
     * @param <N>           the type of the number
     * @param number        the number
     * @param parameterName the name of the parameter to check, for error reporting
     * @return the given <code>number</code>
     * @throws NullArgumentException    if the <code>number</code> is <code>null</code>
     * @throws IllegalArgumentException if the <code>number</code> is negative
     */
    public static <N extends Number> N notNegative(N number, String parameterName) {

        notNull(number, parameterName);

        // Every comparison here works on doubleValue(), so any Number subclass can be checked. A
        // value of -0.0 passes because -0.0 < 0 is false. NaN passes too, because every comparison
        // with NaN is false.
        if (number.doubleValue() < 0) {
            throwIllegalArgumentException("The number of parameter '%s' must not be negative (is %s).", parameterName,
                    number);
        }

        return number;
    }

    /**
     * Checks whether a given number is positive.
     * 
     * @param <N>           the type of the number
     * @param number        the number
     * @param parameterName the name of the parameter to check, for error reporting
     * @return the given <code>number</code>
     * @throws NullArgumentException    if the <code>number</code> is <code>null</code>
     * @throws IllegalArgumentException if the <code>number</code> is not positive
     */
    public static <N extends Number> N positive(N number, String parameterName) {

        notNull(number, parameterName);

        // -0.0 is rejected here because -0.0 <= 0 holds for doubles. NaN is accepted because NaN
        // <= 0 is false.
        if (number.doubleValue() <= 0) {
            throwIllegalArgumentException("The number of parameter '%s' must be positive (is %s).", parameterName,
                    number);
        }

        return number;
    }

    /**
     * Checks whether a given number is not zero.
     * 
     * @param <N>           the type of the number
     * @param number        the number
     * @param parameterName the name of the parameter to check, for error reporting
     * @return the given <code>number</code>
     * @throws NullArgumentException    if the <code>number</code> is <code>null</code>
     * @throws IllegalArgumentException if the <code>number</code> is zero
     */
    public static <N extends Number> N notZero(N number, String parameterName) {

        notNull(number, parameterName);

        // Both 0 and -0.0 are rejected, since -0.0 == 0 is true for doubles. NaN is never equal to
        // zero, so it passes.
        if (number.doubleValue() == 0) {
            throwIllegalArgumentException("The number of parameter '%s' must not be zero.", parameterName);
        }

        return number;
    }

    /**
     * Checks whether a given number is greater or equal to a minimum.
     * 
     * @param <N>           the type of the number
     * @param number        the number
     * @param min           the minimum value that the <code>number</code> must have
     * @param parameterName the name of the parameter to check, for error reporting
     * @return the given <code>number</code>
     * @throws NullArgumentException    if the <code>number</code> is <code>null</code>
     * @throws IllegalArgumentException if the <code>number</code> is smaller than the <code>min</code>
     */
    public static <N extends Number> N min(N number, double min, String parameterName) {

        notNull(number, parameterName);

        // The bound is inclusive and compared as a double, so a Long above 2^53 is rounded first.
        // For example, 9007199254740993 compares as 9007199254740992. NaN passes, because NaN <
        // min is false.
        if (number.doubleValue() < min) {
            throwIllegalArgumentException("The number of parameter '%s' must be at least %s (is %s).", parameterName,
                    min, number);
        }

        return number;
    }

    /**
     * Checks whether a given number is smaller or equal to a maximum.
     * 
     * @param <N>           the type of the number
     * @param number        the number
     * @param max           the maximum value that the <code>number</code> must have
     * @param parameterName the name of the parameter to check, for error reporting
     * @return the given <code>number</code>
     * @throws NullArgumentException    if the <code>number</code> is <code>null</code>
     * @throws IllegalArgumentException if the <code>number</code> is greater than the <code>max</code>
     */
    public static <N extends Number> N max(N number, double max, String parameterName) {

        notNull(number, parameterName);

        // The bound is inclusive, so a number equal to max is accepted. NaN passes, because NaN >
        // max is false.
        if (number.doubleValue() > max) {
            throwIllegalArgumentException("The number of parameter '%s' must be at most %s (is %s).", parameterName,
                    max, number);
        }

        return number;
    }

    /**
     * Checks whether a given string is not empty (has non-zero length).
     * 
     * @param string        the string (<code>null</code> is rejected)
     * @param parameterName the name of the parameter to check, for error reporting
     * @return the given <code>string</code>
     * @throws NullArgumentException    if the <code>string</code> is <code>null</code>
     * @throws IllegalArgumentException if the <code>string</code> is empty
     */
    public static String notEmpty(String string, String parameterName) {

        notNull(string, parameterName);

        if (string.length() == 0) {
            throwIllegalArgumentException("The string parameter '%s' must not be empty.", parameterName);
        }

        return string;
    }

    /**
     * Checks whether a given string is not empty and not just whitespace.
     * 
     * @param string        the string (<code>null</code> is rejected)
     * @param parameterName the name of the parameter to check, for error reporting
     * @return the given <code>string</code>
     * @throws NullArgumentException    if the <code>string</code> is <code>null</code>
     * @throws IllegalArgumentException if the <code>string</code> is empty or blank
     */
    public static String notBlank(String string, String parameterName) {

        notNull(string, parameterName);
        // notEmpty runs before the trim test, so an empty string gets the "must not be empty"
        // message rather than "must not be blank". A null string is already reported by notNull.
        notEmpty(string, parameterName);

        // trim() strips only characters up to U+0020. A string made only of non-breaking spaces
        // (U+00A0) is therefore not blank by this test.
        if (string.trim().length() == 0) {
            throwIllegalArgumentException("The string parameter '%s' must not be blank.", parameterName);
        }

        return string;
    }

    /**
     * Checks whether a given string does not contain any whitespace characters.
     * 
     * @param string        the string (<code>null</code> is rejected)
     * @param parameterName the name of the parameter to check, for error reporting
     * @return the given <code>string</code>
     * @throws NullArgumentException    if the <code>string</code> is <code>null</code>
     * @throws IllegalArgumentException if the <code>string</code> contains any whitespace character
     */
    public static String noWhitespace(String string, String parameterName) {

        notNull(string, parameterName);

        for (int i = 0; i < string.length(); i++) {
            char ch = string.charAt(i);
            // Character.isWhitespace is tested on each UTF-16 char. The non-breaking space U+00A0
            // is not whitespace by that definition and passes. The first whitespace char found
            // ends the check with an exception, and an empty string passes.
            if (Character.isWhitespace(ch)) {
                throwIllegalArgumentException("The string parameter '%s' must not contain any whitespace characters!",
                        parameterName);
            }
        }

        return string;
    }

    /**
     * Checks whether a string has at least the with <code>minLength</code> characters.
     * 
     * @param string        the string (<code>null</code> is rejected)
     * @param minLength     the expected minimum length of the string
     * @param parameterName the name of the parameter to check, for error reporting
     * @return the given <code>string</code>
     * @throws NullArgumentException    if the <code>string</code> is <code>null</code>
     * @throws IllegalArgumentException if the <code>string</code> is shorter than <code>minLength</code>
     */
    public static String minLength(String string, int minLength, String parameterName) {
        // Lengths are ints, so Integer.MAX_VALUE as the upper bound can never be exceeded; only
        // the minimum takes effect.
        return length(string, minLength, Integer.MAX_VALUE, parameterName);
    }

    /**
     * Checks whether a string has at most the with <code>maxLength</code> characters.
     * 
     * @param string        the string (<code>null</code> is rejected)
     * @param maxLength     the expected maximum length of the string
     * @param parameterName the name of the parameter to check, for error reporting
     * @return the given <code>string</code>
     * @throws NullArgumentException    if the <code>string</code> is <code>null</code>
     * @throws IllegalArgumentException if the <code>string</code> is longer than <code>maxLength</code>
     */
    public static String maxLength(String string, int maxLength, String parameterName) {
        // Lengths are never negative, so 0 as the lower bound is never violated; only the maximum
        // takes effect.
        return length(string, 0, maxLength, parameterName);
    }

    /**
     * Checks whether a string's length is within the given range.
     * 
     * @param string        the string (<code>null</code> is rejected)
     * @param minLength     the expected minimum length of the string
     * @param maxLength     the expected maximum length of the string
     * @param parameterName the name of the parameter to check, for error reporting
     * @return the given <code>string</code>
     * @throws NullArgumentException    if the <code>string</code> is <code>null</code>
     * @throws IllegalArgumentException if the <code>string</code> is shorter than <code>minLength</code>
     *                                  of longer than <code>maxLength</code>
     */
    public static String length(String string, int minLength, int maxLength, String parameterName) {

        notNull(string, parameterName);

        // String.length() counts UTF-16 chars, so a character outside the Basic Multilingual Plane
        // counts as 2.
        int actLength = string.length();
        // Both bounds are inclusive and the minimum is tested first. With minLength 5 and
        // maxLength 3, a length of 4 fails with the "at least 5" message, and no length can pass
        // at all.
        if (actLength < minLength) {
            throwIllegalArgumentException("The string of parameter '%s' must have at least %d characters (has %d).",
                    parameterName, minLength, actLength);
        } else if (actLength > maxLength) {
            throwIllegalArgumentException("The string of parameter '%s' must have at most %d characters (has %d).",
                    parameterName, maxLength, actLength);
        }

        return string;
    }

    /**
     * Checks whether a string's length is equal to the given length.
     * 
     * @param string        the string (<code>null</code> is rejected)
     * @param length        the expected length of the string
     * @param parameterName the name of the parameter to check, for error reporting
     * @return the given <code>string</code>
     * @throws NullArgumentException    if the <code>string</code> is <code>null</code>
     * @throws IllegalArgumentException if the <code>string</code>'s length is not equal to <code>length</code>
     */
    public static String length(String string, int length, String parameterName) {

        notNull(string, parameterName);

        int actLength = string.length();
        // Only an exact match passes. A negative expected length can never match, so it rejects
        // every string.
        if (actLength != length) {
            throwIllegalArgumentException("The string of parameter '%s' must have exactly %d characters (has %d).",
                    parameterName, length, actLength);
        }

        return string;
    }

    /**
     * Checks whether an array does not contain <code>null</code> values.
     * 
     * @param <E>           the type of the array's elements
     * @param array         the array (<code>null</code> is rejected)
     * @param parameterName the name of the parameter to check, for error reporting
     * @return the given <code>array</code>
     * @throws NullArgumentException    if the <code>array</code> is <code>null</code>
     * @throws IllegalArgumentException if the <code>array</code> contains at least one <code>null</code> element
     */
    public static <E> E[] noNulls(E[] array, String parameterName) {

        notNull(array, parameterName);

        // The first null element ends the check with an exception. An empty array passes.
        for (E elem : array) {
            if (elem == null) {
                throwIllegalArgumentException("The array of parameter '%s' must not contain null values.",
                        parameterName);
            }
        }

        return array;
    }

    /**
     * Checks whether an array is not empty (has at least one element).
     * 
     * @param <E>           the type of the array's elements
     * @param array         the array (<code>null</code> is rejected)
     * @param parameterName the name of the parameter to check, for error reporting
     * @return the given <code>array</code>
     * @throws NullArgumentException    if the <code>array</code> is <code>null</code>
     * @throws IllegalArgumentException if the <code>array</code> is empty
     */
    public static <E> E[] notEmpty(E[] array, String parameterName) {

        notNull(array, parameterName);

        // Only the length is checked, and null elements count. An array holding just one null
        // passes.
        if (array.length == 0) {
            throwIllegalArgumentException("The array of parameter '%s' must not be empty.", parameterName);
        }

        return array;
    }

    /**
     * Checks whether an array have at least <code>minLength</code> elements.
     * 
     * @param <E>           the type of the array's elements
     * @param array         the array (<code>null</code> is rejected)
     * @param minLength     the expected minimum length of the array
     * @param parameterName the name of the parameter to check, for error reporting
     * @return the given <code>array</code>
     * @throws NullArgumentException    if the <code>array</code> is <code>null</code>
     * @throws IllegalArgumentException if the <code>array</code> is shorter than <code>minLength</code>
     */
    public static <E> E[] minLength(E[] array, int minLength, String parameterName) {
        return length(array, minLength, Integer.MAX_VALUE, parameterName);
    }

    /**
     * Checks whether an array have at most <code>maxLength</code> elements.
     * 
     * @param <E>           the type of the array's elements
     * @param array         the array (<code>null</code> is rejected)
     * @param maxLength     the expected maximum length of the array
     * @param parameterName the name of the parameter to check, for error reporting
     * @return the given <code>array</code>
     * @throws NullArgumentException    if the <code>array</code> is <code>null</code>
     * @throws IllegalArgumentException if the <code>array</code> is longer than <code>maxLength</code>
     */
    public static <E> E[] maxLength(E[] array, int maxLength, String parameterName) {
        return length(array, 0, maxLength, parameterName);
    }

    /**
     * Checks whether array's length is within the given range.
     * 
     * @param <E>           the type of the array's elements
     * @param array         the array (<code>null</code> is rejected)
     * @param minLength     the expected minimum length of the array
     * @param maxLength     the expected maximum length of the array
     * @param parameterName the name of the parameter to check, for error reporting
     * @return the given <code>array</code>
     * @throws NullArgumentException    if the <code>array</code> is <code>null</code>
     * @throws IllegalArgumentException if the <code>array</code> is shorter than <code>minLength</code>
     *                                  of longer than <code>maxLength</code>
     */
    public static <E> E[] length(E[] array, int minLength, int maxLength, String parameterName) {
        // arrayLength returns nothing, so the typed array is returned here to allow inline use.
        arrayLength(array, minLength, maxLength, parameterName);
        return array;
    }

    /**
     * Checks whether array's length is equal to the given length.
     * 
     * @param <E>           the type of the array's elements
     * @param array         the array (<code>null</code> is rejected)
     * @param length        the expected length of the array
     * @param parameterName the name of the parameter to check, for error reporting
     * @return the given <code>array</code>
     * @throws NullArgumentException    if the <code>array</code> is <code>null</code>
     * @throws IllegalArgumentException if the <code>array</code>'s length is not equal <code>length</code>
     */
    public static <E> E[] length(E[] array, int length, String parameterName) {
        // Delegates like the range variant and returns the same array reference.
        arrayLength(array, length, parameterName);
        return array;
    }

    /**
     * Checks whether an array's length is within the given range.
     * 
     * @param array         the array (<code>null</code> is rejected)
     * @param minLength     the expected minimum length of the array
     * @param maxLength     the expected maximum length of the array
     * @param parameterName the name of the parameter to check, for error reporting
     * @throws NullArgumentException    if the <code>array</code> is <code>null</code>
     * @throws IllegalArgumentException if the <code>array</code> is shorter than <code>minLength</code>
     *                                  of longer than <code>maxLength</code>
     */
    public static void arrayLength(Object array, int minLength, int maxLength, String parameterName) {

        notNull(array, parameterName);

        // Array.getLength also accepts arrays of primitives, so int[] or byte[] can be checked
        // here. A non-array object makes it throw IllegalArgumentException before any bound is
        // checked.
        int actLength = Array.getLength(array);
        // Bounds are inclusive and the minimum is tested first, as in the string version.
        if (actLength < minLength) {
            throwIllegalArgumentException("The array of parameter '%s' must have at least %d elements (has %d).",
                    parameterName, minLength, actLength);
        } else if (actLength > maxLength) {
            throwIllegalArgumentException("The array of parameter '%s' must have at most %d elements (has %d).",
                    parameterName, maxLength, actLength);
        }
    }

    /**
     * Checks whether an array's length equals the given length.
     * 
     * @param array         the array (<code>null</code> is rejected)
     * @param length        the expected length of the array
     * @param parameterName the name of the parameter to check, for error reporting
     * @throws NullArgumentException    if the <code>array</code> is <code>null</code>
     * @throws IllegalArgumentException if the <code>array</code>'s length is not equal to <code>length</code>
     */
    public static void arrayLength(Object array, int length, String parameterName) {

        notNull(array, parameterName);

        int actLength = Array.getLength(array);
        // Works for primitive arrays as well, for the same reason as the range variant.
        if (actLength != length) {
            throwIllegalArgumentException("The array of parameter '%s' must have exactly %d elements (has %d).",
                    parameterName, length, actLength);
        }
    }

    /**
     * Checks whether an index is within the bounds of an enumerated object.
     * 
     * @param index         the index to check
     * @param length        the number of elements of the enumerated object
     * @param parameterName the name of the parameter to check, for error reporting
     * @throws IllegalArgumentException if the index is negative or not less than length
     */
    public static void index(long index, long length, String parameterName) {
        // Valid indexes are 0 to length - 1. With length 5, index 5 fails; with length 0, every
        // index fails. Both parameters are primitives, so there is no null check.
        if (index < 0 || index >= length) {
            throwIllegalArgumentException("The index of parameter '%s' is out of bounds: %d, size: %d", parameterName,
                    index, length);
        }
    }

    /**
     * Checks whether a collection does not contain <code>null</code> values.
     * 
     * @param <E>           the type of the collection elements
     * @param collection    the collection (<code>null</code> is rejected)
     * @param parameterName the name of the parameter to check, for error reporting
     * @return the given <code>collection</code>
     * @throws NullArgumentException    if the <code>collection</code> is <code>null</code>
     * @throws IllegalArgumentException if the <code>collection</code> contains at least one <code>null</code> element
     */
    public static <E> Collection<E> noNulls(Collection<E> collection, String parameterName) {

        notNull(collection, parameterName);

        // The first null element ends the check with an exception. An empty collection passes.
        for (E elem : collection) {
            if (elem == null) {
                throwIllegalArgumentException("The collection of parameter '%s' must not contain null values.",
                        parameterName);
            }
        }

        return collection;
    }

    /**
     * Checks whether a collection is not empty (has at least one element).
     * 
     * @param <E>           the type of the collection elements
     * @param collection    the collection (<code>null</code> is rejected)
     * @param parameterName the name of the parameter to check, for error reporting
     * @return the given <code>collection</code>
     * @throws NullArgumentException    if the <code>collection</code> is <code>null</code>
     * @throws IllegalArgumentException if the <code>collection</code> is empty
     */
    public static <E> Collection<E> notEmpty(Collection<E> collection, String parameterName) {

        notNull(collection, parameterName);

        // Only emptiness is checked, so a collection holding only null elements passes.
        if (collection.isEmpty()) {
            throwIllegalArgumentException("The collection of parameter '%s' must not be empty.", parameterName);
        }

        return collection;
    }

    /**
     * Checks whether a collection have at least <code>minSize</code> elements.
     * 
     * @param <E>           the type of the collection elements
     * @param collection    the collection (<code>null</code> is rejected)
     * @param minSize       the expected minimum size of the collection
     * @param parameterName the name of the parameter to check, for error reporting
     * @return the given <code>collection</code>
     * @throws NullArgumentException    if the <code>collection</code> is <code>null</code>
     * @throws IllegalArgumentException if the <code>collection</code> is smaller than <code>minSize</code>
     */
    public static <E> Collection<E> minSize(Collection<E> collection, int minSize, String parameterName) {
        // Sizes are ints, so Integer.MAX_VALUE as the upper bound leaves only the minimum in
        // effect.
        return size(collection, minSize, Integer.MAX_VALUE, parameterName);
    }

    /**
     * Checks whether a collection have at most <code>maxSize</code> elements.
     * 
     * @param <E>           the type of the collection's elements
     * @param collection    the collection (<code>null</code> is rejected)
     * @param maxSize       the expected maximum size of the collection
     * @param parameterName the name of the parameter to check, for error reporting
     * @return the given <code>collection</code>
     * @throws NullArgumentException    if the <code>collection</code> is <code>null</code>
     * @throws IllegalArgumentException if the <code>collection</code> is larger than <code>maxSize</code>
     */
    public static <E> Collection<E> maxSize(Collection<E> collection, int maxSize, String parameterName) {
        // A size is never negative, so only the maximum takes effect.
        return size(collection, 0, maxSize, parameterName);
    }

    /**
     * Checks whether collection's size is within the given range.
     * 
     * @param <E>           the type of the collection's elements
     * @param collection    the collection (<code>null</code> is rejected)
     * @param minSize       the expected minimum size of the ollection
     * @param maxSize       the expected maximum size of the ollection
     * @param parameterName the name of the parameter to check, for error reporting
     * @return the given <code>collection</code>
     * @throws NullArgumentException    if the <code>collection</code> is <code>null</code>
     * @throws IllegalArgumentException if the <code>collection</code> is smaller than <code>minSize</code>
     *                                  of larger than <code>maxSize</code>
     */
    public static <E> Collection<E> size(Collection<E> collection, int minSize, int maxSize, String parameterName) {

        notNull(collection, parameterName);

        int actSize = collection.size();
        // Bounds are inclusive and the minimum is tested first. If minSize exceeds maxSize, every
        // size fails.
        if (actSize < minSize) {
            throwIllegalArgumentException("The collection of parameter '%s' must have at least %d elements (has %d).",
                    parameterName, minSize, actSize);
        } else if (actSize > maxSize) {
            throwIllegalArgumentException("The collection of parameter '%s' must have at most %d elements (has %d).",
                    parameterName, maxSize, actSize);
        }

        return collection;
    }

    /**
     * Checks whether collection's size is equal to the given size.
     * 
     * @param <E>           the type of the collection's elements
     * @param collection    the collection (<code>null</code> is rejected)
     * @param size          the expected size of the collection
     * @param parameterName the name of the parameter to check, for error reporting
     * @return the given <code>collection</code>
     * @throws NullArgumentException    if the <code>collection</code> is <code>null</code>
     * @throws IllegalArgumentException if the <code>collection</code> size is not equal to <code>size</code>
     */
    public static <E> Collection<E> size(Collection<E> collection, int size, String parameterName) {

        notNull(collection, parameterName);

        int actSize = collection.size();
        // Only an exact size passes. A negative expected size rejects every collection.
        if (actSize != size) {
            throwIllegalArgumentException("The collection of parameter '%s' must have exactly %d elements (has %d).",
                    parameterName, size, actSize);
        }

        return collection;
    }

    /**
     * Checks whether a map does not contain <code>null</code> keys or values.
     * 
     * @param <K>           the type of the map's keys
     * @param <V>           the type of the map's values
     * @param map           the map (<code>null</code> is rejected)
     * @param parameterName the name of the parameter to check, for error reporting
     * @return the given <code>map</code>
     * @throws NullArgumentException    if the <code>map</code> is <code>null</code>
     * @throws IllegalArgumentException if the <code>map</code> contains at least one <code>null</code> key or value
     */
    public static <K, V> Map<K, V> noNulls(Map<K, V> map, String parameterName) {
        // The key check runs first, so a map with both a null key and a null value is reported for
        // its key. Each check repeats the null test on the map itself.
        noNullKey(map, parameterName);
        noNullValues(map, parameterName);
        return map;
    }

    /**
     * Checks whether a map is not empty (has at least one entry).
     * 
     * @param <K>           the type of the map's keys
     * @param <V>           the type of the map's values
     * @param map           the map (<code>null</code> is rejected)
     * @param parameterName the name of the parameter to check, for error reporting
     * @return the given <code>map</code>
     * @throws NullArgumentException    if the <code>map</code> is <code>null</code>
     * @throws IllegalArgumentException if the <code>map</code> is empty
     */
    public static <K, V> Map<K, V> notEmpty(Map<K, V> map, String parameterName) {

        notNull(map, parameterName);

        // Only emptiness is checked; entries with null keys or values still count.
        if (map.isEmpty()) {
            throwIllegalArgumentException("The map of parameter '%s' must not be empty.", parameterName);
        }

        return map;
    }

    /**
     * Checks whether a map does not contain a <code>null</code> key.
     * 
     * @param <K>           the type of the map's keys
     * @param <V>           the type of the map's values
     * @param map           the map (<code>null</code> is rejected)
     * @param parameterName the name of the parameter to check, for error reporting
     * @return the given <code>map</code>
     * @throws NullArgumentException    if the <code>map</code> is <code>null</code>
     * @throws IllegalArgumentException if the <code>map</code> contains a <code>null</code> key
     */
    public static <K, V> Map<K, V> noNullKey(Map<K, V> map, String parameterName) {

        notNull(map, parameterName);

        // Keys are found by iterating rather than by containsKey(null). This also works for maps
        // whose lookup rejects a null key.
        for (K key : map.keySet()) {
            if (key == null) {
                throwIllegalArgumentException("The map of parameter '%s' must not contain a null key!", parameterName);
            }
        }

        return map;
    }

    /**
     * Checks whether a map does not contain <code>null</code> values.
     * 
     * @param <K>           the type of the map's keys
     * @param <V>           the type of the map's values
     * @param map           the map (<code>null</code> is rejected)
     * @param parameterName the name of the parameter to check, for error reporting
     * @return the given <code>map</code>
     * @throws NullArgumentException    if the <code>map</code> is <code>null</code>
     * @throws IllegalArgumentException if the <code>map</code> contains at least one <code>null</code> value
     */
    public static <K, V> Map<K, V> noNullValues(Map<K, V> map, String parameterName) {

        notNull(map, parameterName);

        // The first null value found ends the check with an exception. An empty map passes.
        for (V val : map.values()) {
            if (val == null) {
                throwIllegalArgumentException("The map of parameter '%s' must not contain null values!", parameterName);
            }
        }

        return map;
    }

    /**
     * Checks whether a map have at least <code>minSize</code> entries.
     * 
     * @param <K>           the type of the map's keys
     * @param <V>           the type of the map's values
     * @param map           the map (<code>null</code> is rejected)
     * @param minSize       the expected minimum size of the map
     * @param parameterName the name of the parameter to check, for error reporting
     * @return the given <code>map</code>
     * @throws NullArgumentException    if the <code>map</code> is <code>null</code>
     * @throws IllegalArgumentException if the <code>map</code> is smaller than <code>minSize</code>
     */
    public static <K, V> Map<K, V> minSize(Map<K, V> map, int minSize, String parameterName) {
        // Only the minimum takes effect, since no map size exceeds Integer.MAX_VALUE.
        return size(map, minSize, Integer.MAX_VALUE, parameterName);
    }

    /**
     * Checks whether a map have at most <code>maxSize</code> entries.
     * 
     * @param <K>           the type of the map's keys
     * @param <V>           the type of the map's values
     * @param map           the map (<code>null</code> is rejected)
     * @param maxSize       the expected maximum size of the map
     * @param parameterName the name of the parameter to check, for error reporting
     * @return the given <code>map</code>
     * @throws NullArgumentException    if the <code>map</code> is <code>null</code>
     * @throws IllegalArgumentException if the <code>map</code> is larger than <code>maxSize</code>
     */
    public static <K, V> Map<K, V> maxSize(Map<K, V> map, int maxSize, String parameterName) {
        // Only the maximum takes effect, since a map size is never negative.
        return size(map, 0, maxSize, parameterName);
    }

    /**
     * Checks whether a map's size is within the given range.
     * 
     * @param <K>           the type of the map's keys
     * @param <V>           the type of the map's values
     * @param map           the map (<code>null</code> is rejected)
     * @param minSize       the expected minimum size of the map
     * @param maxSize       the expected maximum size of the map
     * @param parameterName the name of the parameter to check, for error reporting
     * @return the given <code>map</code>
     * @throws NullArgumentException    if the <code>map</code> is <code>null</code>
     * @throws IllegalArgumentException if the <code>map</code> is smaller than <code>minSize</code>
     *                                  of larger than <code>maxSize</code>
     */
    public static <K, V> Map<K, V> size(Map<K, V> map, int minSize, int maxSize, String parameterName) {

        notNull(map, parameterName);

        int actSize = map.size();
        // Bounds are inclusive and the minimum is tested first, as for collections.
        if (actSize < minSize) {
            throwIllegalArgumentException("The map of parameter '%s' must have at least %d elements (has %d).",
                    parameterName, minSize, actSize);
        } else if (actSize > maxSize) {
            throwIllegalArgumentException("The map of parameter '%s' must have at most %d elements (has %d).",
                    parameterName, maxSize, actSize);
        }

        return map;
    }

    /**
     * Checks whether a map's size is equal to the given size.
     * 
     * @param <K>           the type of the map's keys
     * @param <V>           the type of the map's values
     * @param map           the map (<code>null</code> is rejected)
     * @param size          the expected size of the map
     * @param parameterName the name of the parameter to check, for error reporting
     * @return the given <code>map</code>
     * @throws NullArgumentException    if the <code>map</code> is <code>null</code>
     * @throws IllegalArgumentException if the <code>map</code>'s size is not equal to <code>size</code>
     */
    public static <K, V> Map<K, V> size(Map<K, V> map, int size, String parameterName) {

        notNull(map, parameterName);

        int actSize = map.size();
        // Only an exact size passes. A negative expected size rejects every map.
        if (actSize != size) {
            throwIllegalArgumentException("The map of parameter '%s' must have exactly %d elements (has %d).",
                    parameterName, size, actSize);
        }

        return map;
    }

    /**
     * This never returns normally; callers still write a return after it because the compiler
     * cannot see that. The message is built with String.format, so the placeholders must match the
     * args in number and type. A %d needs an integral argument, and a missing argument throws a
     * format exception instead of the IllegalArgumentException.
     */
    private static void throwIllegalArgumentException(String msg, Object... args) {
        msg = String.format(msg, args);
        throw new IllegalArgumentException(msg);
    }

    /**
     * This never returns normally. The parameter name is the only format argument, so the template
     * may hold exactly one %s.
     */
    private static void throwNullArgumentException(String msg, String parameterName) {
        msg = String.format(msg, parameterName);
        throw new NullArgumentException(msg);
    }

    /**
     * A private constructor, so this static-only class is never instantiated.
     */
    private ArgChecks() {
    }
}
