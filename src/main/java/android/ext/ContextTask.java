/*
 * Runnable that keeps the Context given at construction and does nothing when run.
 */
package android.ext;

import android.content.Context;

class ContextTask implements Runnable {
    private final Context context;

    ContextTask(Context context) {
        this.context = context;
    }

    @Override // java.lang.Runnable
    public void run() {
    }
}
