package android.ext;

/** MainService's link to the memory daemon: ready once a daemon is connected through its frame link. */
public class Controller {
    InOut link;

    public boolean isReady() {
        return link != null;
    }

    /** A script acts on the process through the daemon: it runs once the daemon is connected. */
    public boolean canRunScript() {
        return isReady();
    }
}
