package android.ext;

import android.view.View;

import obfuse.NPStringFog;

class RemoveViewTask implements Runnable
{
	public void run()
	{
		try
		{
			MainService.instance.windowManager.removeView(view);
		} catch (Throwable ex) {
			//we can do nothing, just log it (if it happens)
			DebugLog.warning(NPStringFog.decode("") + view, ex);
		}
	}

	RemoveViewTask(View view)
	{
		this.view = view;
	}

	private final View view;
}
