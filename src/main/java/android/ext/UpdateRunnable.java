package android.ext;

/** Shows the progress dialog once the work has run a moment, so that short work shows none. */
class UpdateRunnable implements Runnable {
    private final ProgressDialogHelper owner;

    UpdateRunnable(ProgressDialogHelper owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.show(false);
    }
}
