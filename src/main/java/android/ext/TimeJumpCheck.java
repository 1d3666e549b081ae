package android.ext;

/** The check before a time jump: the daemon must work on a process. Without one, the process list is shown and the jump waits for the pick. */
public class TimeJumpCheck {
    private TimeJumpCallback pending;

    /** True when the jump can be made now; else, unless quiet, the process list is shown and the jump made once one is picked. */
    public boolean check(boolean quiet, TimeJumpCallback callback) {
        MainService service = MainService.instance;
        if (service.isReady() && service.selectedProcess != null) {
            return true;
        }
        if (!quiet) {
            pending = callback;
            service.showProcesses();
        }
        return false;
    }

    /** A process has been picked: the jump that waited for it is made. */
    void onProcessSelected() {
        TimeJumpCallback callback = pending;
        pending = null;
        if (callback != null) {
            callback.run();
        }
    }
}
