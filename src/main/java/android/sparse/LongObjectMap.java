package android.sparse;

import obfuse.NPStringFog;

public class LongObjectMap implements Cloneable {
    // Marker for removed values until gc() compacts the arrays
    private final static Object DELETED = new Object();
    private boolean garbage = false;
    private boolean[] flags;
    private long[] keys;
    private int size;
    private Object[] values;

    @Override
    public Object clone() {
        return copy();
    }

    public LongObjectMap(int initialCapacity) {
        if (initialCapacity == 0) {
            this.keys = ArrayHelper.EMPTY_LONGS;
            this.values = ArrayHelper.EMPTY_OBJECTS;
            this.flags = ArrayHelper.EMPTY_BOOLEANS;
        } else {
            initialCapacity = ArrayHelper.idealSize(initialCapacity);
            this.keys = new long[initialCapacity];
            this.values = new Object[initialCapacity];
            this.flags = new boolean[initialCapacity];
        }
        this.size = 0;
    }

    public LongObjectMap() {
        this(16);
    }

    public LongObjectMap copy() {
        LongObjectMap clone;
        try {
            clone = (LongObjectMap) super.clone();
            clone.keys = this.keys.clone();
            clone.values = this.values.clone();
            clone.flags = this.flags.clone();
        } catch (CloneNotSupportedException e) {
            clone = null;
        }
        return clone;
    }

    public Object get(long key) {
        return getOrDefault(key, null);
    }

    public Object getOrDefault(long key, Object defValue) {
        int i = ArrayHelper.binarySearch(this.keys, this.size, key);
        return (i < 0 || this.values[i] == DELETED) ? defValue : this.values[i];
    }

    public Object remove(long key) {
        int i = ArrayHelper.binarySearch(this.keys, this.size, key);
        if (i >= 0) {
            Object oldValue = this.values[i];
            if (oldValue != DELETED) {
                this.values[i] = DELETED;
                this.garbage = true;
                return oldValue;
            }
        }
        return null;
    }

    public Object removeAt(int index) {
        Object oldValue = this.values[index];
        if (oldValue != DELETED) {
            this.values[index] = DELETED;
            this.garbage = true;
            return oldValue;
        }
        return null;
    }

    private void gc() {
        int n = this.size;
        long[] k = this.keys;
        Object[] v = this.values;
        boolean[] f = this.flags;
        int o = 0;
        for (int i = 0; i < n; i++) {
            Object val = v[i];
            if (val != DELETED) {
                if (i != o) {
                    k[o] = k[i];
                    v[o] = val;
                    f[o] = f[i];
                    v[i] = null;
                }
                o++;
            }
        }
        this.garbage = false;
        this.size = o;
    }

    // flagMode 0 leaves an existing flag unchanged, 1 sets it, other values clear it
    public Object put(long key, Object value, byte flagMode) {
        boolean flag;
        int i = ArrayHelper.binarySearch(this.keys, this.size, key);
        if (i >= 0) {
            Object oldValue = this.values[i];
            this.values[i] = value;
            if (oldValue == DELETED) {
                // a removed entry: the key starts afresh, as a new one does
                oldValue = null;
                this.flags[i] = false;
            }
            if (flagMode == 0) {
                return oldValue;
            }
            boolean[] flagArray = this.flags;
            if (flagMode != 1) {
                flag = false;
            } else {
                flag = true;
            }
            flagArray[i] = flag;
            return oldValue;
        }
        i = ~i;
        if (i < this.size && this.values[i] == DELETED) {
            this.keys[i] = key;
            this.values[i] = value;
            boolean[] flagArray = this.flags;
            if (flagMode != 1) {
                flag = false;
            } else {
                flag = true;
            }
            flagArray[i] = flag;
            return null;
        } else if (!this.garbage || this.size < this.keys.length) {
            this.keys = BitUtils.insert(this.keys, this.size, i, key);
            this.values = BitUtils.insert(this.values, this.size, i, value);
            boolean[] oldFlags = this.flags;
            int oldSize = this.size;
            if (flagMode != 1) {
                flag = false;
            } else {
                flag = true;
            }
            this.flags = BitUtils.insert(oldFlags, oldSize, i, flag);
            this.size++;
            return null;
        } else {
            int insertAt;
            gc();
            int found = ArrayHelper.binarySearch(this.keys, this.size, key);
            if (found < 0) {
                insertAt = ~found;
            } else {
                insertAt = found;
            }
            this.keys = BitUtils.insert(this.keys, this.size, insertAt, key);
            this.values = BitUtils.insert(this.values, this.size, insertAt, value);
            boolean[] oldFlags = this.flags;
            int oldSize = this.size;
            if (flagMode != 1) {
                flag = false;
            } else {
                flag = true;
            }
            this.flags = BitUtils.insert(oldFlags, oldSize, insertAt, flag);
            this.size++;
            return null;
        }
    }

    public int size() {
        if (this.garbage) {
            gc();
        }
        return this.size;
    }

    public long keyAt(int index) {
        if (this.garbage) {
            gc();
        }
        return this.keys[index];
    }

    public Object valueAt(int index) {
        if (this.garbage) {
            gc();
        }
        return this.values[index];
    }

    public boolean flagAt(int index) {
        if (this.garbage) {
            gc();
        }
        return this.flags[index];
    }

    public void setFlagAt(int index, boolean flag) {
        if (this.garbage) {
            gc();
        }
        this.flags[index] = flag;
    }

    public int indexOfKey(long key) {
        if (this.garbage) {
            gc();
        }
        return ArrayHelper.binarySearch(this.keys, this.size, key);
    }

    public void clear() {
        this.keys = new long[16];
        this.values = new Object[16];
        this.flags = new boolean[16];
        this.size = 0;
        this.garbage = false;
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
                Object value = valueAt(i);
                if (value != this) {
                    buffer.append(value);
                } else {
                    buffer.append(NPStringFog.decode(""));
                }
                buffer.append(NPStringFog.decode(""));
                buffer.append(flagAt(i));
                buffer.append(NPStringFog.decode(""));
                i++;
            }
            buffer.append('}');
            return buffer.toString();
        }
        return NPStringFog.decode("");
    }
}
