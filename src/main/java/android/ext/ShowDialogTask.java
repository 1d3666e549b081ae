/*
 * Main-thread task that shows one prepared dialog through DialogHelper.showSafely; any throwable
 * is logged with the dialog instead of being thrown.
 */
package android.ext;

import android.app.AlertDialog;

import obfuse.NPStringFog;

class ShowDialogTask implements Runnable {
    final TouchOverlay owner;
    private final AlertDialog dialog;

    ShowDialogTask(TouchOverlay overlay, AlertDialog alertDialog) {
        this.owner = overlay;
        this.dialog = alertDialog;
    }

    @Override
    public void run() {
        try {
            DialogHelper.showSafely(this.dialog);
        } catch (Throwable th) {
            DebugLog.warning(new StringBuilder(NPStringFog.decode("")).append(this.dialog).toString(), th);
        }
    }
}
