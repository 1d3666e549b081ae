package android.ext;

import android.widget.Toast;

import obfuse.NPStringFog;

class ToastMessageTask implements Runnable
{
	public void run()
	{
		try {
			Toast toast = Toast.makeText(ToastHelper.getToastContext(), ResourceStrings.resolveText(this.message != null ? this.message : NPStringFog.decode("")), duration);
			ToastHelper.showToast(toast);
		} catch (Throwable ex) {
			DebugLog.error(NPStringFog.decode(""), ex);
		}
	}

	ToastMessageTask(String message, int duration)
	{
		this.message = message;
		this.duration = duration;
	}

	private final String message;
	private final int duration;
}
