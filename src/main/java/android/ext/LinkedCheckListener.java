/*
 * Ties a dependent check box to the one it relies on: checking the dependent box also checks the
 * top one.
 */
package android.ext;

import android.widget.CheckBox;
import android.widget.CompoundButton;

/** Checking an increment checks the fixed value it adds to. */
class LinkedCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ConfigDialogHandler owner;
    private final CheckBox top;

    LinkedCheckListener(ConfigDialogHandler owner, CheckBox top) {
        this.owner = owner;
        this.top = top;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Unchecking leaves the top box as the user set it.
        if (isChecked) {
            top.setChecked(true);
        }
    }
}
