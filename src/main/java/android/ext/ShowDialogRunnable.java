/*
 * Runnable that creates a dialog from the held builder when run, shows it through
 * DialogHelper.showSafely and logs any failure.
 */
package android.ext;

import android.app.AlertDialog;

import obfuse.NPStringFog;

class ShowDialogRunnable implements Runnable {
	private final AlertDialog.Builder builder;

	ShowDialogRunnable(AlertDialog.Builder builder) {
		this.builder = builder;
	}

	@Override
	public void run() {
		try {
			DialogHelper.showSafely(builder.create());
		} catch(Throwable e) {
			DebugLog.warning(NPStringFog.decode(""), e);
		}
	}
}
