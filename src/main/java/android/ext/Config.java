package android.ext;

public class Config {
    /** UI switches: bit 1 the app's own keyboard instead of the system one, bit 2 hardware acceleration of dialogs. */
    public static int uiFlags = 0;
    /** Set when the app runs inside a virtual space, where contexts are given the package name below. */
    public static boolean vSpaceReal = false;
    public static boolean skipContextWrap = false;
    /** Number options: bit 0x1000 strips the grouping separators from typed numbers (NumberParser). */
    public static int options = 0;
    /** The package name the app shows to the system (CustomPackageContext). */
    public static String packageName = BuildConstants.packageName;

    public static android.content.Context wrapContext(android.content.Context context) {
        return new CustomPackageContext(context);
    }
}
