package android.ext;

/** Greets a daemon just started, in the background: it is ready once it answers. */
class DaemonConnectTask implements Runnable {
    private final Controller owner;

    DaemonConnectTask(Controller owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.connect();
    }
}
