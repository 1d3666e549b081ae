package android.ext;

import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import obfuse.NPStringFog;

class ToastCreateTask implements Runnable
{
	public void run()
	{
		try
		{
			Toast toast = Toast.makeText(ToastHelper.getToastContext(), NPStringFog.decode(""), Toast.LENGTH_LONG);
			View toastView = toast.getView();
			toastView.setBackgroundColor(Color.TRANSPARENT);
			toast.setView(toastView);
			ToastHelper.patchToast(toast).show();

			synchronized (ToastHelper.toastLock)
			{
				ToastHelper.lastToast = toast;
			}
		} catch (Throwable ex) {
			DebugLog.error(NPStringFog.decode(""), ex);
		}
	}

	ToastCreateTask(ToastThreadTask parent)
	{
		this.owner = parent;
	}

	final ToastThreadTask owner;
}
