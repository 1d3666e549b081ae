package android.ext;

import android.content.ClipData;
import android.os.Build;
import android.text.ClipboardManager;

import obfuse.NPStringFog;

class ClipboardCopyTask implements Runnable
{
	public void run()
	{
		String text = this.text.replace(NPStringFog.decode(""), " ");
		if (doHistory) HistoryStore.add(text, 1);
		try
		{
			Object clipboard = MainService.context.getSystemService(NPStringFog.decode(""));
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) ((ClipboardManager)clipboard).setText(text);
			else ((android.content.ClipboardManager)clipboard).setPrimaryClip(ClipData.newPlainText(text, text));
			Tools.showToast(2131165437);
		} catch (Throwable ex) {
			DebugLog.warning(NPStringFog.decode(""), ex);
			//failsafe
			DebugLog.verbose(NPStringFog.decode("") + text);
			Tools.showErrorToast(ResourceStrings.getString(2131165436) + ' ' + ex.getMessage());
		}
	}

	ClipboardCopyTask(String text, boolean doHistory)
	{
		this.text = text;
		this.doHistory = doHistory;
	}

	private final String text;
	private final boolean doHistory;
}
