package android.ext;

import android.widget.Toast;

/** Cancels a toast once its time on screen is over, so that none lingers. */
class ToastTimerTask implements Runnable
{
	public void run()
	{
		ToastHelper.cancelToast(toast);
	}

	ToastTimerTask(Toast toast)
	{
		this.toast = toast;
	}

	private final Toast toast;
}
