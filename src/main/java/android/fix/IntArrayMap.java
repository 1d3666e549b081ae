package android.fix;

import android.util.SparseArray;

/** An int to Object map (a {@link SparseArray}) as the app's code uses it. */
public class IntArrayMap extends SparseArray<Object> {
    public IntArrayMap() {
        super();
    }

    /** Same as {@link #put(int, Object)}. */
    public void putValue(int key, Object value) {
        put(key, value);
    }
}
