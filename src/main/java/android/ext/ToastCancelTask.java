package android.ext;

import android.widget.Toast;

import obfuse.NPStringFog;

class ToastCancelTask implements Runnable
{
	public void run()
	{
		try
		{
			toast.cancel();
		} catch (Throwable ex) {
			DebugLog.error(NPStringFog.decode(""), ex);
		}
	}

	ToastCancelTask(Toast toast)
	{
		this.toast = toast;
	}

	private final Toast toast;
}
