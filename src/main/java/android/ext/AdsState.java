package android.ext;

import android.os.Build;
import android.view.WindowManager;

/** The window type and flags of the app's overlay windows. */
public class AdsState {
    /** Whether a window refused under another type may be retried with {@link #getWindowType()}. */
    public static boolean enabled = true;

    public static int getWindowType() {
        return Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
    }

    public static int getWindowFlags() {
        return WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    }
}
