package android.ext;

/** Decimal text of a value held in the low bits of a long, read as the given value type. */
public class BitPacking {
    /** The value as a signed integer of the type's size (byte, word, dword and xor-dword, qword). */
    public static String format(long value, int type) {
        switch (type & 0x7f) {
            case 1:
                return Long.toString((byte) value);
            case 2:
                return Long.toString((short) value);
            case 4:
            case 8:
                return Long.toString((int) value);
            default:
                return Long.toString(value);
        }
    }

    /** As {@link #format}, and when {@code typed} float and double bits are shown as those numbers. */
    public static String formatTyped(long value, int type, boolean typed) {
        if (typed && (type & 0x7f) == 16) {
            return SpeedConfig.formatFloatBits(value);
        }
        if (typed && ((type & 0x7f) == 64 || (type & 0x7f) == 80)) {
            return SpeedConfig.formatDoubleBits(value);
        }
        return format(value, type);
    }
}
