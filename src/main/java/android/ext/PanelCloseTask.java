/*
 * Runnable that logs a line and then closes the given FloatPanel unless the panel's keepOpen flag
 * is set when it runs.
 */
package android.ext;

import obfuse.NPStringFog;

class PanelCloseTask implements Runnable {

    final FloatPanel panel;

    PanelCloseTask(FloatPanel p) {
        super();
        panel = p;
    }

    @Override
    public void run() {
        Logger.verbose(panel.describe(NPStringFog.decode("")));
        if (!panel.keepOpen) {
            panel.close();
        }
    }
}
