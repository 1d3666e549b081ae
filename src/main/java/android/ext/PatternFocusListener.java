package android.ext;

import android.view.View;

/** The memory filter's field takes the focus: its input kind follows the pattern option. */
class PatternFocusListener implements View.OnFocusChangeListener {
    final PatternEditButton button;

    PatternFocusListener(PatternEditButton button) {
        this.button = button;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus && view instanceof EditText) {
            ((EditText) view).setDataType(button.useRegex ? 2 : 3);
        }
    }
}
