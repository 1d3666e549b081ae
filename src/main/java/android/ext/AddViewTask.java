/*
 * Posted to the main thread, this task adds one view to the window manager with the given layout
 * parameters. If that fails, it logs the window type, flags, view and parameters. Either way it
 * then notifies whatever thread waits on the task's own monitor.
 */
package android.ext;

import android.view.View;
import android.view.WindowManager;

import obfuse.NPStringFog;

class AddViewTask implements Runnable {
    final TouchOverlay owner;
    private final View view;
    private final WindowManager.LayoutParams params;

    AddViewTask(TouchOverlay overlay, View view, WindowManager.LayoutParams layoutParams) {
        this.owner = overlay;
        this.view = view;
        this.params = layoutParams;
    }

    @Override
    public void run() {
        try {
            Tools.addView(this.view, this.params);
        } catch (Throwable th) {
            DebugLog.warning(new StringBuilder(NPStringFog.decode("")).append(this.params.type).append(NPStringFog.decode("")).append(this.params.flags).append(NPStringFog.decode("")).append(this.view).append(NPStringFog.decode("")).append(this.params).toString(), th);
        }
        // Notify runs even when adding failed, so a thread blocked in wait() on this task is
        // always released.
        synchronized (this) {
            notify();
        }
    }
}
