package android.ext;

/** The process the daemon works on, as the daemon tells it (Controller.attach). */
public class ServerConfig {
    public final boolean is64Bit;
    public final String name;

    ServerConfig(boolean is64Bit, String name) {
        this.is64Bit = is64Bit;
        this.name = name;
    }
}
