package android.ext;

/** MainService's link to the memory daemon: ready once a daemon is connected through its frame link. */
public class Controller {
    InOut link;

    public boolean isReady() {
        return link != null;
    }
}
