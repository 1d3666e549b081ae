package android.ext;

import java.util.Collections;
import java.util.List;

/** The running processes the target is picked from, as the daemon last listed them (ProcessResolver). */
public class ProcessList {
    volatile List<ProcessItem> processes = Collections.emptyList();

    public void setProcesses(List<ProcessItem> processes) {
        this.processes = processes;
    }
}
