package android.sparse;

import obfuse.NPStringFog;

public class LongLongMap implements Cloneable {
    private long[] keys;
    private int size;
    private long[] values;

    @Override
    public Object clone() {
        return copy();
    }

    public LongLongMap() {
        this(16);
    }

    public LongLongMap(int initialCapacity) {
        if (initialCapacity == 0) {
            this.keys = ArrayHelper.EMPTY_LONGS;
            this.values = ArrayHelper.EMPTY_LONGS;
        } else {
            initialCapacity = ArrayHelper.idealSize(initialCapacity);
            this.keys = new long[initialCapacity];
            this.values = new long[initialCapacity];
        }
        this.size = 0;
    }

    public LongLongMap copy() {
        LongLongMap clone;
        try {
            clone = (LongLongMap) super.clone();
            clone.keys = this.keys.clone();
            clone.values = this.values.clone();
        } catch (CloneNotSupportedException e) {
            clone = null;
        }
        return clone;
    }

    // Returns false only when the key already maps to the same value
    public boolean put(long key, long value) {
        int i = ArrayHelper.binarySearch(this.keys, this.size, key);
        if (i >= 0) {
            long[] currentValues = this.values;
            if (currentValues[i] == value) {
                return false;
            }
            currentValues[i] = value;
            return true;
        }
        i = ~i;
        this.keys = BitUtils.insert(this.keys, this.size, i, key);
        this.values = BitUtils.insert(this.values, this.size, i, value);
        this.size++;
        return true;
    }

    public long keyAt(int index) {
        return this.keys[index];
    }

    public long valueAt(int index) {
        return this.values[index];
    }

    public int indexOfKey(long key) {
        return ArrayHelper.binarySearch(this.keys, this.size, key);
    }

    public int size() {
        return this.size;
    }

    public void clear() {
        this.keys = new long[16];
        this.values = new long[16];
        this.size = 0;
    }

    public String toString() {
        if (size() > 0) {
            StringBuilder buffer = new StringBuilder(this.size * 28);
            buffer.append('{');
            int i = 0;
            while (i < this.size) {
                if (i > 0) {
                    buffer.append(NPStringFog.decode(""));
                }
                buffer.append(keyAt(i));
                buffer.append('=');
                buffer.append(valueAt(i));
                i++;
            }
            buffer.append('}');
            return buffer.toString();
        }
        return NPStringFog.decode("");
    }
}
