package android.ext;

import android.view.View;

/** A toolbar button's click: marks the button's flag as used, then runs the button. */
class DelegatingClickListener implements View.OnClickListener {
    private final BitFlagButton button;

    DelegatingClickListener(BitFlagButton button) {
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        button.onFlagClick(view);
    }
}
