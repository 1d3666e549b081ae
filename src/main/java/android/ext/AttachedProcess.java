package android.ext;

/** The process the daemon works on, as the daemon tells it (Controller.attach). */
public class AttachedProcess {
    public final boolean is64Bit;
    public final String name;

    AttachedProcess(boolean is64Bit, String name) {
        this.is64Bit = is64Bit;
        this.name = name;
    }
}
