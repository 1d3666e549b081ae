/*
 * Decides whether root access is present and, when it is, sets AdsState.enabled to false. A stored
 * boolean preference is used when one exists; otherwise a process is started and its output
 * scanned line by line. The constructor runs this inline, or hands it to a NamedThread with
 * RootCheckCallback when async is true; setRootFlag writes the preference that loadRootFlag reads.
 */
package android.ext;

import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import obfuse.NPStringFog;

public final class RootChecker {

    public RootChecker(boolean async) {
        if (async) {
            new NamedThread(new RootCheckCallback(this), NPStringFog.decode("")).start();
        } else {
            loadRootFlag();
        }
    }

    public static void setRootFlag(boolean value) {
        new PrefsEditor().putBoolean(NPStringFog.decode(""), value, false).commit();
    }

    void loadRootFlag() {
        SharedPreferences prefs = Tools.getPreferences();
        // A stored key skips the process check entirely: a stored true calls onRootFound and a
        // stored false does nothing.
        if (prefs.contains(NPStringFog.decode(""))) {
            if (prefs.getBoolean(NPStringFog.decode(""), false)) {
                onRootFound(NPStringFog.decode(""));
            }
        } else {
            // With no stored key the process check runs again, since checkRootAccess does not
            // store its result.
            checkRootAccess();
        }
    }

    private void checkRootAccess() {
        try {
            Process p = Tools.startProcess(new String[]{NPStringFog.decode("")});
            String line;
            // read up to the first line that carries the marker
            BufferedReader buf = new BufferedReader(new InputStreamReader(p.getInputStream()));
            // Stops at the first line holding the first marker; onRootFound runs only if that same
            // line also holds the second marker, and later lines are never read.
            while ((line = buf.readLine()) != null) {
                if (line.contains(NPStringFog.decode(""))) {
                    Logger.verbose(NPStringFog.decode("") + line);
                    if (line.contains(NPStringFog.decode(""))) {
                        onRootFound(line);
                    }
                    break;
                }
            }
            buf.close();
        } catch (Throwable ex) {
            Logger.warning(NPStringFog.decode(""), ex);
        }
    }

    private void onRootFound(String line) {
        Logger.verbose(NPStringFog.decode("") + line);
        AdsState.enabled = false;
    }
}
