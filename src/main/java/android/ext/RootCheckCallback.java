package android.ext;

/** Runs the root check off the main thread (it reads a command's output). */
class RootCheckCallback implements Runnable {
    final RootChecker owner;

    RootCheckCallback(RootChecker rootChecker) {
        this.owner = rootChecker;
    }

    @Override
    public void run() {
        this.owner.loadRootFlag();
    }
}
