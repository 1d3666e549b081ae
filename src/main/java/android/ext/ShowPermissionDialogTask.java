/*
 * Main-thread task that creates a dialog from a prepared builder, shows it and then applies
 * Tools.configureDialog. Creation and showing happen on the thread that runs the task, and any
 * throwable is only logged.
 */
package android.ext;

import android.app.AlertDialog;

import obfuse.NPStringFog;

class ShowPermissionDialogTask implements Runnable {
    final TouchOverlay owner;
    private final AlertDialog.Builder builder;

    ShowPermissionDialogTask(TouchOverlay overlay, AlertDialog.Builder builder) {
        this.owner = overlay;
        this.builder = builder;
    }

    @Override
    public void run() {
        try {
            AlertDialog dialog = this.builder.create();
            DialogHelper.showSafely(dialog);
            Tools.configureDialog(dialog);
        } catch (Throwable th) {
            DebugLog.warning(NPStringFog.decode(""), th);
        }
    }
}
