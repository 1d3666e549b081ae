/*
 * Holds one shared zero-length byte array for any caller that needs an empty one.
 */
package android.sparse;

public class ByteArrays {
    public static final byte[] EMPTY = new byte[0];
}
