package android.ext;

import java.io.IOException;

/** The native daemon's own processes, which the process list leaves out: its service and its helper. */
public class DaemonManager {
    /** The pids the daemon reports once started; 0 (no process) while none runs. */
    int servicePid, helperPid;

    public int getServicePid() throws IOException {
        return servicePid;
    }

    public int getHelperPid() throws IOException {
        return helperPid;
    }
}
