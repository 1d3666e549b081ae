package android.data;

/**
 * The locales the app's resources are translated to, offered when reading them from the resource package failed
 * before. This build ships only the default resources (res/values), so there are none beyond the default.
 */
public class LocaleNames {
    public static final String[] BUILT_IN = new String[0];
}
