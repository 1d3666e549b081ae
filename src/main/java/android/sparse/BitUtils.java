package android.sparse;

import java.lang.reflect.Array;

/** Inserts an element into the first {@code size} entries of an array, growing it when it is full. */
class BitUtils {
    private static int grownSize(int size) {
        return size <= 4 ? 8 : size * 2;
    }

    /** Hands back {@code array}, or a grown copy of it, with the entries from {@code index} on moved up by one. */
    private static Object openGap(Object array, int size, int index) {
        Object target = array;
        if (size + 1 > Array.getLength(array)) {
            target = Array.newInstance(array.getClass().getComponentType(), grownSize(size));
            System.arraycopy(array, 0, target, 0, index);
        }
        System.arraycopy(array, index, target, index + 1, size - index);
        return target;
    }

    static long[] insert(long[] array, int size, int index, long value) {
        long[] result = (long[]) openGap(array, size, index);
        result[index] = value;
        return result;
    }

    static Object[] insert(Object[] array, int size, int index, Object value) {
        Object[] result = (Object[]) openGap(array, size, index);
        result[index] = value;
        return result;
    }

    static boolean[] insert(boolean[] array, int size, int index, boolean value) {
        boolean[] result = (boolean[]) openGap(array, size, index);
        result[index] = value;
        return result;
    }
}
