package android.ext;

import android.app.AlertDialog;

class ShowRunnable implements Runnable {
	private final AlertDialog dialog;

	ShowRunnable(AlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		try {
			DialogHelper.showDialog(dialog);
		} catch(Throwable e) {
			DebugLog.warning("", e);
		}
	}
}
