package android.ext;

import android.view.View;
import android.view.WindowManager;

import obfuse.NPStringFog;

class WindowViewTask implements Runnable
{
	public void run()
	{
		Tools.beforeWindowUpdate();
		try
		{
			if (addNew) MainService.instance.windowManager.addView(view, params);
			else MainService.instance.windowManager.updateViewLayout(view, params);
		} catch (WindowManager.BadTokenException ex) {
			String message = ex.getMessage();
			if (!AdsState.enabled || message == null || !message.contains(NPStringFog.decode(""))) throw ex;
			if (params.type == AdsState.getWindowType()) throw ex;
			//try replacing window type
			int originalType = params.type;
			params.type = AdsState.getWindowType();
			try
			{
				if (addNew) MainService.instance.windowManager.addView(view, params);
				else MainService.instance.windowManager.updateViewLayout(view, params);
			} catch (WindowManager.BadTokenException ex2) {
				params.type = originalType;
				throw ex2;
			}
		} catch (IllegalArgumentException ex) {
			DebugLog.error(NPStringFog.decode(""), ex);
		} catch (NullPointerException npe) {
			DebugLog.verbose(npe);
		} catch (Throwable ex) {
			DebugLog.error(NPStringFog.decode(""), ex);
		}
		if (addNew) Tools.onViewAdded(view);
	}

	WindowViewTask(boolean addNew, WindowManager.LayoutParams params, View view)
	{
		this.addNew = addNew;
		this.params = params;
		this.view = view;
	}


	private final boolean addNew;
	private final WindowManager.LayoutParams params;
	private final View view;
}
