package android.ext;

import android.content.Context;
import android.fix.IntArrayMap;
import android.util.AttributeSet;
import android.widget.Spinner;

/** A drop-down list of labelled choices, each with its int key. */
public class SystemSpinner extends Spinner {
    private IntArrayMap data = new IntArrayMap();

    public SystemSpinner(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.spinnerStyle, MODE_DROPDOWN);
    }

    public void setData(IntArrayMap data) {
        this.data = data;
        Object[] labels = new Object[data.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = data.valueAt(i);
        }
        setAdapter(new android.widget.ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, labels));
    }

    public void setSelected(int key) {
        int i = data.indexOfKey(key);
        if (i >= 0) {
            setSelection(i);
        }
    }

    /** The key of the chosen item; 0 with none. */
    public int getSelected() {
        int i = getSelectedItemPosition();
        return i >= 0 && i < data.size() ? data.keyAt(i) : 0;
    }
}
