/*
 * Links two check boxes: when the watched box is unchecked, the second box is unchecked too, while
 * checking it leaves the second box unchanged.
 */
package android.ext;

import android.widget.CheckBox;
import android.widget.CompoundButton;

/** Unchecking a fixed value unchecks its increment, which needs it. */
class CheckboxListener implements CompoundButton.OnCheckedChangeListener {
    final ConfigDialogHandler owner;
    private final CheckBox bottom;

    CheckboxListener(ConfigDialogHandler owner, CheckBox bottom) {
        this.owner = owner;
        this.bottom = bottom;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Checking does nothing here, so the second box may stay unchecked.
        if (!isChecked) {
            bottom.setChecked(false);
        }
    }
}
