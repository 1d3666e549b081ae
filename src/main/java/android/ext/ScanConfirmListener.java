/*
 * On confirmation, applies the SavedValues gathered by ScanSelectionButton, then logs the action
 * when a log writer exists.
 */
package android.ext;

import android.content.DialogInterface;

import obfuse.NPStringFog;

class ScanConfirmListener implements DialogInterface.OnClickListener {
    final ScanSelectionButton owner;
    private final SavedValues scan;

    ScanConfirmListener(ScanSelectionButton owner_, SavedValues scan_) {
        owner = owner_;
        scan = scan_;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Values are applied first, so the change happens even when no log is open.
        scan.apply();
        LogFileWriter writer = MainService.instance.logWriter;
        if (writer == null) {
            return;
        }
        writer.write(NPStringFog.decode(""));
    }
}
