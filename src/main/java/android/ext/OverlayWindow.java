package android.ext;

/** Window type and flags for the app's own floating bars (the floating action mode). */
public class OverlayWindow {
    public static int getType() {
        return AdsState.getWindowType();
    }

    public static int getFlags() {
        return AdsState.getWindowFlags();
    }
}
