package android.ext;

/** Set to TRUE while the app is closing for a restart: then no report is sent. */
public class AppRestarter {
    public static volatile Boolean stateFlag = null;
}
