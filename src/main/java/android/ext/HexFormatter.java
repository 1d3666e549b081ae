package android.ext;

/** Upper-case hexadecimal text of numbers, zero-padded. */
public class HexFormatter {
    public static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /** Appends the low {@code digits} hex digits of {@code value}, most significant first. */
    public static void appendHex(StringBuilder out, int digits, int value) {
        char[] hex = HEX_DIGITS;
        for (int shift = (digits - 1) * 4; shift >= 0; shift -= 4) {
            out.append(hex[(value >>> shift) & 15]);
        }
    }

    /** The value in hex, at least {@code digits} digits long (zero-padded), at most 16. */
    public static String format(int digits, long value) {
        char[] hex = HEX_DIGITS;
        int n = Math.max(digits, (64 - Long.numberOfLeadingZeros(value) + 3) / 4);
        char[] out = new char[n];
        for (int i = n - 1; i >= 0; i--) {
            out[i] = hex[(int) (value & 15)];
            value >>>= 4;
        }
        return new String(out);
    }
}
