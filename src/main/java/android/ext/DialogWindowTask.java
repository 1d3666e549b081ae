package android.ext;

import android.app.AlertDialog;

import obfuse.NPStringFog;

class DialogWindowTask implements Runnable
{
	public void run()
	{
		try
		{
			Tools.setupWindow(dialog.getWindow());
		} catch (Throwable ex) {
			DebugLog.warning(NPStringFog.decode(""), ex);
		}
	}

	DialogWindowTask(AlertDialog dialog)
	{
		this.dialog = dialog;
	}

	private final AlertDialog dialog;
}
