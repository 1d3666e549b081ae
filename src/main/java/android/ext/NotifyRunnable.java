/*
 * Runnable that shows a one-message alert unless the given bit is already set in Config.flags. The
 * positive button only closes the dialog, and the neutral button gets its listener from
 * AppLauncher.createClickListener for the same bit.
 */
package android.ext;

import android.app.AlertDialog;
import android.content.Context;

/** Shows a notice unless its bit in {@link Config#flags} turned it off; its neutral button turns it off for good. */
class NotifyRunnable implements Runnable {
    private final Context context;
    private final String message;
    private final long bit;
    private final boolean overlay;

    NotifyRunnable(Context context, String message, long bit, boolean overlay) {
        this.context = context;
        this.message = message;
        this.bit = bit;
        this.overlay = overlay;
    }

    @Override
    public void run() {
        // The bit is tested when the runnable runs, not when it is built, so a bit set in between
        // still suppresses the dialog.
        if ((Config.flags & bit) != 0) {
            return;
        }
        // With a null context the builder comes from DialogHelper.newBuilder, so callers without a
        // context can still use this class.
        AlertDialog.Builder builder = (context != null ? DialogHelper.createBuilder(context) : DialogHelper.newBuilder())
                .setMessage(message)
                .setPositiveButton(ResourceStrings.getString2(R.string.ok), null)
                .setNeutralButton(ResourceStrings.getString2(2131165369), AppLauncher.createClickListener(bit));
        // In overlay mode the builder goes to DialogHelper.prepareBuilder and is not created or
        // shown here.
        if (overlay) {
            DialogHelper.prepareBuilder(builder);
        } else {
            DialogHelper.showSafely(builder.create());
        }
    }
}
