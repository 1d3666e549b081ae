/*
 * Runnable that logs a line and restarts the given FloatPanel only while needsRestart is set,
 * clearing the flag first so a second run does nothing.
 */
package android.ext;

import obfuse.NPStringFog;

class PanelRestartTask implements Runnable {

    final FloatPanel panel;

    PanelRestartTask(FloatPanel p) {
        super();
        panel = p;
    }

    @Override
    public void run() {
        Logger.verbose(panel.describe(NPStringFog.decode("")));
        if (panel.needsRestart) {
            panel.needsRestart = false;
            panel.restart();
        }
    }
}
