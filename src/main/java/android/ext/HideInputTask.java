package android.ext;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import obfuse.NPStringFog;

class HideInputTask implements Runnable
{
	public void run()
	{
		try
		{
			if (Tools.inputManager == null) Tools.inputManager = (InputMethodManager) MainService.context.getSystemService(NPStringFog.decode(""));
			if (view != null) Tools.inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		} catch (Throwable ex) {
			DebugLog.warning(NPStringFog.decode(""), ex);
		}
	}

	HideInputTask(View view)
	{
		this.view = view;
	}

	private final View view;
}
