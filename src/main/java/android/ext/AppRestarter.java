package android.ext;

/** Set to TRUE while the app is closing for a restart: then no report is sent; the Service's next start clears it. */
public class AppRestarter {
    public static volatile Boolean restarting = null;

    /** Starts still due when the app closes: 1 starts its Service again, 0 leaves it closed. */
    public static volatile int pendingCount = 0;

    /** Closes the app (its Service and the launcher), and starts the Service again while a start is due. */
    public static void prepareExit() {
        restarting = Boolean.TRUE;
        if (pendingCount > 0) {
            pendingCount--;
            BootstrapActivity.restartService();
        } else {
            android.content.Context context = Tools.getContext();
            context.stopService(new android.content.Intent(context, AppService.class));
            if (BootstrapActivity.instance != null) BootstrapActivity.instance.finish();
        }
    }

    /** Whether a dialog may open: not while the app is closing for a restart. */
    public static boolean canShowDialog() {
        return restarting == null;
    }
}
