package android.ext;

import android.view.View;
import android.view.Window;

import obfuse.NPStringFog;

class WindowFocusTask implements Runnable
{
	public void run()
	{
		try
		{
			View focused = window.getCurrentFocus();
			if (focused == null) focused = window.peekDecorView();
			if (focused != null) Tools.hideKeyboard(focused);
		} catch (Throwable ex) {
			DebugLog.warning(NPStringFog.decode(""), ex);
		}
	}

	WindowFocusTask(Window window)
	{
		this.window = window;
	}

	private final Window window;
}
