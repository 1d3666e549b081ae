/*
 * Drives a progress dialog built from one inflated layout. show posts a CreateDialogTask that
 * creates the dialog, update pushes values to the views on the main thread, and hide dismisses it.
 * The dialog field is the shared state: isShowing and update test it, so updates before creation
 * or after a clearing hide are dropped. Besides the main bar, the dialog shows an optional
 * secondary file counter, a size line and a remaining-time estimate. That estimate is measured
 * from the progress seen when the current max first appeared.
 */
package android.ext;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.fix.ViewInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import obfuse.NPStringFog;

public class ProgressDialogHelper
        implements DialogInterface.OnShowListener, View.OnClickListener {
    final View view;
    final TextView titleView;
    final ProgressBar progressBar;
    final TextView messageView;
    final View extraView;
    final ProgressBar secondaryProgress;
    final TextView countView;
    final TextView sizeView;
    final TextView speedView;
    /**
     * Volatile because show, hide and update may read it from other threads, while
     * CreateDialogTask assigns it on the main thread.
     */
    volatile AlertDialog dialog;
    /**
     * startTime, lastProgress and lastMax are the baseline for the time estimate; -1 means no
     * baseline yet.
     */
    long startTime = -1;
    long lastProgress = -1;
    long lastMax = -1;
    final Runnable updateRunnable;

    public ProgressDialogHelper() {
        this.updateRunnable = new UpdateRunnable(this);
        this.view = ViewInflater.inflate(R.layout.dialog_progress, null);
        // R.id values are real ids already: passing them through NPFog.d again gave wrong ids
        this.titleView = (TextView) this.view.findViewById(R.id.title);
        this.progressBar = (ProgressBar) this.view.findViewById(R.id.progress);
        this.messageView = (TextView) this.view.findViewById(R.id.message);
        this.extraView = this.view.findViewById(R.id.extra);
        this.secondaryProgress = (ProgressBar) this.view.findViewById(R.id.secondary_progress);
        this.countView = (TextView) this.view.findViewById(R.id.count);
        this.sizeView = (TextView) this.view.findViewById(R.id.size);
        this.speedView = (TextView) this.view.findViewById(R.id.speed);
        this.view.findViewById(R.id.toolbar).setOnClickListener(this);
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // Once the dialog is shown, both buttons go through Tools.setDialogButton with
        // MainService.instance; the negative one gets R.string.minimize instead of the cancel
        // label set at creation.
        Tools.setDialogButton(dialogInterface, DialogInterface.BUTTON_POSITIVE, Integer.valueOf(R.string.exit), MainService.instance);
        Tools.setDialogButton(dialogInterface, DialogInterface.BUTTON_NEGATIVE, Integer.valueOf(R.string.minimize), MainService.instance);
    }

    /**
     * Always returns true. An existing dialog is shown again. With forced and no dialog, creation
     * is posted to the main thread, so the dialog is not ready when this returns.
     */
    public boolean show(boolean forced) {
        AlertDialog localDialog = this.dialog;
        if (localDialog != null) {
            DialogHelper.showSafely(localDialog);
            if (forced) {
                DebugLog.verbose(NPStringFog.decode(""), new RuntimeException());
            }
        } else if (forced) {
            MainHandler.post(new CreateDialogTask(this));
        }
        return true;
    }

    /**
     * Also stops the periodic update. With clear false the dialog object is kept for a later show
     * to reuse; with clear true isShowing turns false and updates are ignored.
     */
    public void hide(boolean clear) {
        AlertDialog localDialog = this.dialog;
        if (localDialog != null) {
            MainHandler.getHandler().removeCallbacks(this.updateRunnable);
            Tools.dismiss(localDialog);
            if (clear) {
                this.dialog = null;
            }
        }
    }

    public boolean isShowing() {
        return this.dialog != null;
    }

    public void update(CharSequence title, long current, long max, int secondaryCurrent,
                       int secondaryMax, long total, String message) {
        if (isShowing()) {
            if (MainHandler.isMainThread()) {
                refreshViews(title, current, max, secondaryCurrent, secondaryMax, total, message);
            } else {
                // Off the main thread the values are captured in an UpdateProgressRunnable and
                // applied later, when the main thread runs it.
                MainHandler.post(new UpdateProgressRunnable(this, title, current, max, secondaryCurrent, secondaryMax, total, message));
            }
        }
    }

    void refreshViews(CharSequence title, long current, long max, int secondaryCurrent,
                      int secondaryMax, long total, String message) {
        if (title != null) {
            this.titleView.setText(title);
        }
        // A negative current or a zero max means no measurable progress, so the bar spins instead
        // of filling.
        if (current < 0 || max == 0) {
            this.messageView.setText(message);
            this.progressBar.setIndeterminate(true);
        } else {
            this.progressBar.setIndeterminate(false);
            this.progressBar.setMax((int) max);
            this.progressBar.setProgress((int) current);
            this.messageView.setText(message);
        }
        // A negative secondaryCurrent leaves the extra row as it was; a secondaryMax of 0 or 1
        // hides it, so a single file shows no counter.
        if (secondaryCurrent >= 0) {
            if (secondaryMax <= 1) {
                this.extraView.setVisibility(View.GONE);
            } else {
                this.secondaryProgress.setMax(secondaryMax);
                this.secondaryProgress.setProgress(secondaryCurrent);
                this.countView.setText(Tools.format(ResourceStrings.getString2(R.string.files_count), secondaryCurrent, secondaryMax));
                this.extraView.setVisibility(View.VISIBLE);
            }
        }
        this.sizeView.setText(Tools.format(ResourceStrings.getString2(R.string.size_count), total));
        long now = System.currentTimeMillis();
        // A negative current clears the baseline. A new max starts a fresh baseline at the current
        // progress, while the same max keeps the old one.
        if (current < 0) {
            this.startTime = -1;
            this.lastProgress = -1;
            this.lastMax = -1;
        } else if (this.lastMax != max) {
            this.startTime = now;
            this.lastProgress = current;
            this.lastMax = max;
        }
        // Estimated seconds left, only after two seconds of measurable progress
        long remaining;
        // Example: 10 s after a baseline at 100, current 300 of max 1300 gives 10000 * 1000 / 200
        // / 1000 = 50 seconds left.
        if (this.startTime >= 0 && now - this.startTime >= 2000 && current - this.lastProgress != 0) {
            remaining = Math.round((double) (now - this.startTime) * (max - current) / (current - this.lastProgress) / 1000.0d);
        } else {
            remaining = -1;
        }
        // Zero, or the -1 meaning no estimate, shows the placeholder text instead of an ETA.
        if (remaining <= 0) {
            this.speedView.setText(NPStringFog.decode(""));
        } else {
            this.speedView.setText(new StringBuilder(String.valueOf(Tools.getString(R.string.eta)))
                    .append(NPStringFog.decode(""))
                    .append(Tools.formatTime(remaining)).toString());
        }
    }

    @Override
    public void onClick(View view) {
        // A click on the toolbar row of the layout runs the manage action through
        // ConfigListAdapter.
        ConfigListAdapter.performAction(R.id.action_manage);
    }
}
