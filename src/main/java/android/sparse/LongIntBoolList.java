package android.sparse;

import android.ext.NumericValue;

import obfuse.NPStringFog;

public class LongIntBoolList {
    private boolean[] flags;
    private long[] ranges;
    private int[] intValues;
    int size;

    static IndexOutOfBoundsException indexOutOfBounds(int index, int size) {
        throw new IndexOutOfBoundsException(new StringBuilder(NPStringFog.decode("")).append(index).append(NPStringFog.decode("")).append(size).toString());
    }

    public LongIntBoolList() {
        this(0);
    }

    public LongIntBoolList(int capacity) {
        setCapacity(ArrayHelper.idealSize(capacity));
    }

    private void setCapacity(int capacity) {
        long[] newRanges;
        int[] newIntValues;
        boolean[] newFlags;
        if (capacity == 0) {
            newRanges = ArrayHelper.EMPTY_LONGS;
            newIntValues = ArrayHelper.EMPTY_INTS;
            newFlags = ArrayHelper.EMPTY_BOOLEANS;
        } else {
            // Each entry stores two longs: range start and range end
            newRanges = new long[(capacity * 2)];
            newIntValues = new int[capacity];
            newFlags = new boolean[capacity];
        }
        if (this.size != 0) {
            System.arraycopy(this.ranges, 0, newRanges, 0, this.size * 2);
            System.arraycopy(this.intValues, 0, newIntValues, 0, this.size);
            System.arraycopy(this.flags, 0, newFlags, 0, this.size);
        }
        this.ranges = newRanges;
        this.intValues = newIntValues;
        this.flags = newFlags;
    }

    private void grow() {
        setCapacity((this.size < 6 ? 12 : this.size >> 1) + this.size);
    }

    public void add(long startAddr, long endAddr, int value, boolean flag) {
        int n = this.size;
        if (n == this.intValues.length) {
            grow();
        }
        this.ranges[(n * 2) + 0] = startAddr;
        this.ranges[(n * 2) + 1] = endAddr;
        this.intValues[n] = value;
        this.flags[n] = flag;
        this.size = n + 1;
    }

    public void ensureCapacity(int minCapacity) {
        if (this.intValues.length < minCapacity) {
            setCapacity(minCapacity);
        }
    }

    public NumericValue getEntry(int i, NumericValue value) {
        if (i >= this.size) {
            indexOutOfBounds(i, this.size);
        }
        if (value == null) {
            return new NumericValue(this.ranges[(i * 2) + 0], this.ranges[(i * 2) + 1], this.intValues[i]);
        }
        value.address = this.ranges[(i * 2) + 0];
        value.value = this.ranges[(i * 2) + 1];
        value.format = this.intValues[i];
        return value;
    }

    public boolean getFlag(int i) {
        return this.flags[i];
    }

    public void setFlag(int i, boolean flag) {
        this.flags[i] = flag;
    }

    public void trimToSize() {
        if (this.size != this.flags.length) {
            setCapacity(this.size);
        }
    }

    public int size() {
        return this.size;
    }

    public void clear() {
        this.size = 0;
    }
}
