package android.ext;

import android.content.DialogInterface;

/** The type chosen for the selected memory rows: their old values of that type are looked up. */
class ScanTypeListener implements DialogInterface.OnClickListener {
    final ScanSelectionButton button;

    ScanTypeListener(ScanSelectionButton button) {
        this.button = button;
    }

    @Override
    public void onClick(DialogInterface dialog, int type) {
        button.pendingMode = type;
        button.restoreSelected();
    }
}
