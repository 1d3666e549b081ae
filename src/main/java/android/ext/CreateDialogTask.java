/*
 * Builds the progress dialog of a ProgressDialogHelper on the main thread. It resets the helper's
 * timing, creates a non-cancelable dialog around the helper's view with exit and cancel buttons,
 * and fills it through update. It then registers the helper as show listener.
 */
package android.ext;

import android.os.Handler;

import obfuse.NPStringFog;

class CreateDialogTask implements Runnable {
    final ProgressDialogHelper owner;

    CreateDialogTask(ProgressDialogHelper progressDialogHelper) {
        this.owner = progressDialogHelper;
    }

    @Override
    public void run() {
        this.owner.startTime = -1;
        this.owner.dialog = DialogHelper.newBuilder().setView(Tools.wrapView(this.owner.view)).setCancelable(false)
                .setPositiveButton(R.string.exit, null)
                .setNegativeButton(R.string.cancel, null).create();
        // update acts only once dialog is non-null, so it must follow the assignment; current -1
        // makes the bar indeterminate.
        this.owner.update(NPStringFog.decode(""), -1, 1, 0, 1, 0, NPStringFog.decode(""));
        DialogHelper.addShowListener(this.owner.dialog, this.owner);
        if (MainService.instance.mainView != null) {
            Handler handler = MainHandler.getHandler();
            // Removing before posting keeps a single pending updateRunnable, which runs after 100
            // ms only when the main view exists.
            handler.removeCallbacks(this.owner.updateRunnable);
            handler.postDelayed(this.owner.updateRunnable, 100L);
        }
    }
}
