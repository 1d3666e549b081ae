package android.ext;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import obfuse.NPStringFog;

/** Saves a set of unique integer values to the preferences. */
public class IntSetStore {
    /** The suffix of the preference key that stores the list. */
    private final int key;
    
    /** The actual number of values that have been added. */ 
    private int count;
    
    /** The array of values. */ 
    private int[] values;
    
    public IntSetStore(int keyResourceId) {
        this.count = 0;
        this.key = keyResourceId;
        // the values saved before, with room for more
        final ByteBuffer saved = ByteBuffer.wrap(Base64.decode(Tools.getPreferences().getString(NPStringFog.decode("") + key, NPStringFog.decode("")), Base64.URL_SAFE));
        saved.order(ByteOrder.LITTLE_ENDIAN);
        this.values = new int[saved.remaining() / 4 + 0x20];
        while (saved.remaining() >= 4) {
            this.values[this.count++] = saved.getInt();
        }
    }
    
    /**
     * Adds and saves the value if it has not been added yet.
     * 
     * @param value
     *            the integer value to be checked.
     */
    public void add(int value) {
        final int n = this.count;
        int[] v = this.values;
        for (int i = 0; i < n; ++i) {
            if (v[i] == value) {
                return;
            }
        }
        if (n == v.length) {
            this.values = v = Arrays.copyOf(v, v.length + 0x20);
        }
        v[n] = value;
        this.count = n + 1;
        save();
    }
    
    /**
     * Saves the values to the preferences as a URL-safe Base64 string of little-endian integers.
     */
    private void save() {
        final int size = this.count;
        final int[] v = this.values;
        final ByteBuffer buffer = ByteBuffer.allocate(size * 4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < size; ++i) {
            buffer.putInt(v[i]);
        }
        final byte[] bytes = buffer.array();
        final String s = Base64.encodeToString(bytes, Base64.NO_PADDING|Base64.NO_WRAP|Base64.URL_SAFE);
        new PrefsEditor().putString(NPStringFog.decode("") + key, s).commit();
    }
}
