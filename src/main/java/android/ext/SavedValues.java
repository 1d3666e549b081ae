package android.ext;

import java.util.LinkedHashMap;

/** Values kept by address and type (MainService.savedValues: what the app found there before it first wrote). */
class SavedValues {
    private final LinkedHashMap<NumericValue, NumericValue> values = new LinkedHashMap<>();

    synchronized void get(long address, int type, SavedValue out) {
        NumericValue v = values.get(new NumericValue(address, 0L, type));
        out.found = v != null;
        out.value = v == null ? 0L : v.value;
    }

    synchronized void put(long address, int type, long value) {
        NumericValue v = new NumericValue(address, value, type);
        values.put(v, v);
    }

    synchronized int size() {
        return values.size();
    }

    /** Writes each value back to its address, not frozen. */
    void apply() {
        NumericValue[] all;
        synchronized (this) {
            all = values.values().toArray(new NumericValue[0]);
        }
        for (NumericValue v : all) {
            v.applyState(0);
        }
        MainService.instance.refreshUi();
    }
}
