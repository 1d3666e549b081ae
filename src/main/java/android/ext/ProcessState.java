/*
 * Static holders for two Instrumentation objects.
 */
package android.ext;

import android.app.Instrumentation;

public class ProcessState {
    public static Instrumentation instrumentation;
    public static Instrumentation connection;
}
