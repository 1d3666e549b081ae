package android.ext;

import android.sparse.LongIntBoolList;

/**
 * The result list's filter (FilterDialog): address above / below, value above / below, type, fractional part and the
 * kind of memory a value points to; and the most results listed.
 */
class ScriptWriter {
    /** Pointer kinds by the memory the value points into: writable code, code, unknown (none), readable, writable. */
    static final int POINTS_CODE_WRITABLE = 1, POINTS_CODE = 2, POINTS_NOWHERE = 4, POINTS_READABLE = 8, POINTS_WRITABLE = 16;
    static int maxRows = 100;
    private static Long addressAbove, addressBelow;
    private static Double valueAbove, valueBelow;
    private static String fraction;
    private static int type, pointer;

    static int parseMaxRows(String text) {
        return Integer.parseInt(text);
    }

    /** Sets the filter; a null or 0 part is off. Addresses are hex, values decimal. */
    static void applySettings(String addrAbove, String addrBelow, String valAbove, String valBelow, int type, String fraction, int pointer) {
        addressAbove = addrAbove == null ? null : NumberParser.parseLong(addrAbove.trim(), 16);
        addressBelow = addrBelow == null ? null : NumberParser.parseLong(addrBelow.trim(), 16);
        valueAbove = valAbove == null ? null : Double.valueOf(valAbove.trim());
        valueBelow = valBelow == null ? null : Double.valueOf(valBelow.trim());
        ScriptWriter.type = type;
        ScriptWriter.fraction = fraction == null ? null : fraction.trim();
        ScriptWriter.pointer = pointer;
    }

    static void setMaxRows(int rows) {
        maxRows = rows;
    }

    /** The value as a number of its type (floats as they are, the others signed). */
    static double number(NumericValue v) {
        switch (v.format & 0x7f) {
            case 16: return Float.intBitsToFloat((int) v.value);
            case 64: return Double.longBitsToDouble(v.value);
            case 1: return (byte) v.value;
            case 2: return (short) v.value;
            case 32: return v.value;
            default: return (int) v.value;
        }
    }

    /** The kind of memory the value points into, by the regions (start, end, flags). */
    static int pointerKind(NumericValue v, LongIntBoolList regions) {
        int i = RegionListDialog.find(regions, (v.format & 0x7f) == 32 ? v.value : v.value & 0xFFFFFFFFL);
        if (i < 0) return POINTS_NOWHERE;
        int flags = regions.getEntry(i, null).format;
        if ((flags & 0x400) != 0) return (flags & 0x200) != 0 ? POINTS_CODE_WRITABLE : POINTS_CODE;
        return (flags & 0x200) != 0 ? POINTS_WRITABLE : POINTS_READABLE;
    }

    /** Whether the result passes the filter; regions are asked for only when the pointer kind is filtered. */
    static boolean accepts(NumericValue v, LongIntBoolList regions) {
        if (addressAbove != null && Long.compareUnsigned(v.address, addressAbove) <= 0) return false;
        if (addressBelow != null && Long.compareUnsigned(v.address, addressBelow) >= 0) return false;
        double n = number(v);
        if (valueAbove != null && !(n > valueAbove)) return false;
        if (valueBelow != null && !(n < valueBelow)) return false;
        if (type != 0 && (v.format & type) == 0) return false;
        if (fraction != null) {
            String s = (v.format & 0x7f) == 16 ? Float.toString(Math.abs((float) n)) : Double.toString(Math.abs(n));
            if (!s.substring(s.indexOf('.') + 1).equals(fraction)) return false;
        }
        return pointer == 0 || pointerKind(v, regions) == pointer;
    }

    static boolean needsRegions() {
        return pointer != 0;
    }
}
