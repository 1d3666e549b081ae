package android.ext;

/** A background thread with a name; it never keeps the process alive on its own. */
public class NamedThread extends Thread {
    public NamedThread(Runnable task, String name) {
        super(task, name);
        setDaemon(true);
    }

    /** A thread that runs its own run(). */
    public NamedThread(String name) {
        super(name);
        setDaemon(true);
    }
}
