package android.ext;

import android.content.DialogInterface;

/** Confirmed: the selection becomes the results in place of those there are. */
class ReplaceConfirmListener implements DialogInterface.OnClickListener {
    final ReplaceSelectionButton button;

    ReplaceConfirmListener(ReplaceSelectionButton button) {
        this.button = button;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        button.collectAskingType();
    }
}
