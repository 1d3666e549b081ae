package android.ext;

import android.content.DialogInterface;

class TimeoutCancelListener implements DialogInterface.OnDismissListener {
	private final Runnable timeout;

	TimeoutCancelListener(Runnable timeout) {
		this.timeout = timeout;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		MainHandler.getHandler().removeCallbacks(timeout);
	}
}
