/*
 * Writes the app's log messages to android.util.Log under one tag, at the level each method is
 * named for, and turns a throwable into its stack trace as text; scheduleUpload only raises the
 * volatile uploadScheduled flag.
 */
package android.ext;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class DebugLog {
    static final String TAG = "DebugLog";

    /** Set when a warning asks for the pending crash reports to be sent at the next start. */
    public static volatile boolean uploadScheduled;

    public static void verbose(Object message) {
        // A throwable passed as the message is logged with an empty text so its stack trace shows;
        // anything else, null included, is logged as its string value.
        if (message instanceof Throwable) {
            Log.v(TAG, "", (Throwable) message);
        } else {
            Log.v(TAG, String.valueOf(message));
        }
    }

    public static void verbose(String message, Throwable tr) {
        Log.v(TAG, message, tr);
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void warning(String message) {
        Log.w(TAG, message);
    }

    public static void warning(String message, Throwable tr) {
        Log.w(TAG, message, tr);
    }

    public static void error(Object message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void error(String message, Throwable tr) {
        Log.e(TAG, message, tr);
    }

    public static void scheduleUpload() {
        uploadScheduled = true;
    }

    public static String stackTraceOf(Throwable tr) {
        StringWriter out = new StringWriter();
        tr.printStackTrace(new PrintWriter(out));
        return out.toString();
    }
}
