package android.sparse;

/** Shared empty arrays, capacity rounding and the binary search of the sorted sparse maps. */
class ArrayHelper {
    static final long[] EMPTY_LONGS = new long[0];
    static final int[] EMPTY_INTS = new int[0];
    static final boolean[] EMPTY_BOOLEANS = new boolean[0];
    static final Object[] EMPTY_OBJECTS = new Object[0];

    /** A capacity of at least {@code need}: the next power of two, at least 4. */
    static int idealSize(int need) {
        if (need <= 4) {
            return need == 0 ? 0 : 4;
        }
        return Integer.highestOneBit(need - 1) << 1;
    }

    /** Index of {@code key} among the first {@code size} sorted keys, or the bitwise complement of its insertion point. */
    static int binarySearch(long[] array, int size, long key) {
        int lo = 0;
        int hi = size - 1;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            long midVal = array[mid];
            if (midVal < key) {
                lo = mid + 1;
            } else if (midVal > key) {
                hi = mid - 1;
            } else {
                return mid;
            }
        }
        return ~lo;
    }
}
