package android.sparse;

/** Inserts an element into the first {@code size} entries of an array, growing it when it is full. */
class BitUtils {
    private static int grownSize(int size) {
        return size <= 4 ? 8 : size * 2;
    }

    static long[] insert(long[] array, int size, int index, long value) {
        if (size + 1 <= array.length) {
            System.arraycopy(array, index, array, index + 1, size - index);
            array[index] = value;
            return array;
        }
        long[] grown = new long[grownSize(size)];
        System.arraycopy(array, 0, grown, 0, index);
        grown[index] = value;
        System.arraycopy(array, index, grown, index + 1, size - index);
        return grown;
    }

    static Object[] insert(Object[] array, int size, int index, Object value) {
        if (size + 1 <= array.length) {
            System.arraycopy(array, index, array, index + 1, size - index);
            array[index] = value;
            return array;
        }
        Object[] grown = new Object[grownSize(size)];
        System.arraycopy(array, 0, grown, 0, index);
        grown[index] = value;
        System.arraycopy(array, index, grown, index + 1, size - index);
        return grown;
    }

    static boolean[] insert(boolean[] array, int size, int index, boolean value) {
        if (size + 1 <= array.length) {
            System.arraycopy(array, index, array, index + 1, size - index);
            array[index] = value;
            return array;
        }
        boolean[] grown = new boolean[grownSize(size)];
        System.arraycopy(array, 0, grown, 0, index);
        grown[index] = value;
        System.arraycopy(array, index, grown, index + 1, size - index);
        return grown;
    }
}
