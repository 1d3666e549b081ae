package android.ext;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.CheckBox;

/** Typing in a fixed-value field checks its box, and the box of the value it depends on. */
class FieldTextWatcher implements TextWatcher {
    final ConfigDialogHandler owner;
    private final CheckBox box;
    private final CheckBox top;

    FieldTextWatcher(ConfigDialogHandler owner, CheckBox box, CheckBox top) {
        this.owner = owner;
        this.box = box;
        this.top = top;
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
        if (top != null) {
            top.setChecked(true);
        }
    }
}
