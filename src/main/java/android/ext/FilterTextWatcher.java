package android.ext;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.CheckBox;

/** A filter field edited: its check box is ticked, so that the filter takes it. */
class FilterTextWatcher implements TextWatcher {
    final FilterDialog dialog;
    private final CheckBox box;

    FilterTextWatcher(FilterDialog dialog, CheckBox box) {
        this.dialog = dialog;
        this.box = box;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        box.setChecked(true);
    }
}
