package android.ext;

import java.util.UUID;

/** What the app tells about its user in a report: a random tag made once and kept in the preferences. */
public class AppLauncher {
    private static final String USER_TAG = "user_tag";

    public static String getUserTag() {
        try {
            android.content.SharedPreferences prefs = Tools.getPreferences();
            String tag = prefs.getString(USER_TAG, null);
            if (tag == null) {
                tag = UUID.randomUUID().toString();
                prefs.edit().putString(USER_TAG, tag).commit();
            }
            return tag;
        } catch (Throwable e) {
            DebugLog.verbose(e);
            return "";
        }
    }

    /** A "don't show again" button for the notice whose bit in Config.flags is bit. */
    public static android.content.DialogInterface.OnClickListener createClickListener(long bit) {
        return new FlagSetListener(bit);
    }

    /** A notice the user can turn off (bit in Config.flags); overlay: shown over other apps, else on the given context. */
    public static Runnable createNotifyRunnable(android.content.Context context, String message, long bit, boolean overlay) {
        return new NotifyRunnable(context, message, bit, overlay);
    }
}
