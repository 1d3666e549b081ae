package android.ext;

/** Builds the grid of overlay test buttons off the main thread (it waits for each window to be added). */
class StartTouchRunnable implements Runnable {
    final TouchOverlay owner;

    StartTouchRunnable(TouchOverlay overlay) {
        this.owner = overlay;
    }

    @Override
    public void run() {
        this.owner.createOverlays();
    }
}
