package android.config;

/** Built-in settings. */
public class Settings {
    /** The string ids kept when the string cache is trimmed; empty: the ids seeded at load time are kept. */
    public static final int[] KEPT_STRING_IDS = new int[0];
}
