/*
 * Dialog listener that runs a fixed shell command with a limit of 15, then toasts keywords[8]
 * joined with the Close text. If either step throws, it logs and toasts keywords[8] with a
 * different resource string.
 */
package android.ext;

import android.content.DialogInterface;

import obfuse.NPStringFog;

class ReportClickListener implements DialogInterface.OnClickListener
{
	/**
	 * The array from getKeywords; only index 8 is read.
	 */
	private final String[] values;

	ReportClickListener(String[] values)
	{
		this.values = values;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		try
		{
			Shell.execute(NPStringFog.decode(""), 15);
			Tools.showToast(ResourceStrings.resolveText(values[8] + NPStringFog.decode("") +
				ResourceStrings.getString(R.string.close)));
		}
		catch (Throwable e)
		{
			DebugLog.error(NPStringFog.decode("") + values[8]);
			Tools.showToast(ResourceStrings.resolveText(values[8] + NPStringFog.decode("") +
				ResourceStrings.getString(R.string.endofapp)));
		}
	}
}
