/*
 * Copies the difference string of the pair the user picks in the comparison list, by posting a
 * clipboard copy task to the main handler.
 */
package android.ext;

import android.content.DialogInterface;

/** A pair picked in the comparison: its difference is copied. */
class CompareResultListener implements DialogInterface.OnClickListener {
    final CompareSelectionButton button;
    private final String[] diffs;

    CompareResultListener(CompareSelectionButton button, String[] diffs) {
        this.button = button;
        this.diffs = diffs;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which indexes diffs, so the list's items must follow the array's order.
        MainHandler.post(new ClipboardCopyTask(diffs[which], true));
    }
}
