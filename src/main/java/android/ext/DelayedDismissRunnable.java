/*
 * When the dialog is dismissed, removes the pending timeout task from the main handler, so it does
 * not fire later.
 */
package android.ext;

import android.content.DialogInterface;

class DelayedDismissRunnable implements DialogInterface.OnDismissListener {
	private final Runnable timeout;

	DelayedDismissRunnable(Runnable timeout) {
		this.timeout = timeout;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		MainHandler.getHandler().removeCallbacks(timeout);
	}
}
