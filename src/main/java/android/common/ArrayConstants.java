/*
 * Holds one shared zero-length String array for callers that need an empty array.
 */
package android.common;

public class ArrayConstants {
    public static final String[] EMPTY_STRING_ARRAY = new String[0];
}
