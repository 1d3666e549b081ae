package android.ext;

public class BuildConstants {
    public static final String packageName = "com.evmevo.e";

    /** Loads the class early, from MainApplication's static initializer. */
    public static void warmUp() {
    }
}
