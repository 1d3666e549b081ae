/*
 * Runs the given task on the main listener call for each dismissal of the dialog.
 */
package android.ext;

import android.content.DialogInterface;

class DismissRunner implements DialogInterface.OnDismissListener {
	private final Runnable task;

	DismissRunner(Runnable task) {
		this.task = task;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		task.run();
	}
}
