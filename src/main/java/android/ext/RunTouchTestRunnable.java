package android.ext;

/** Runs the overlay touch test off the main thread (it waits and sleeps). */
class RunTouchTestRunnable implements Runnable {
    final TouchOverlay owner;

    RunTouchTestRunnable(TouchOverlay overlay) {
        this.owner = overlay;
    }

    @Override
    public void run() {
        this.owner.runTouchTest();
    }
}
