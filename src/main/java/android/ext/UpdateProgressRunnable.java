/*
 * Holds one set of progress values, fixed at construction, and hands them unchanged to the owner's
 * refreshViews when run.
 */
package android.ext;

/** Puts a progress update into the dialog's views on the main thread. */
class UpdateProgressRunnable implements Runnable {
    private final ProgressDialogHelper owner;
    private final CharSequence title;
    private final long current;
    private final long max;
    private final int secondaryCurrent;
    private final int secondaryMax;
    private final long total;
    private final String message;

    UpdateProgressRunnable(ProgressDialogHelper owner, CharSequence title, long current, long max, int secondaryCurrent,
                           int secondaryMax, long total, String message) {
        this.owner = owner;
        this.title = title;
        this.current = current;
        this.max = max;
        this.secondaryCurrent = secondaryCurrent;
        this.secondaryMax = secondaryMax;
        this.total = total;
        this.message = message;
    }

    @Override
    public void run() {
        // The seven values go over in the order the constructor took them; the secondary pair are
        // ints, while the other counts are longs.
        owner.refreshViews(title, current, max, secondaryCurrent, secondaryMax, total, message);
    }
}
