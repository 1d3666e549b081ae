/*
 * Dialog button listener that starts a view of its stored address, logging any failure instead of
 * throwing.
 */
package android.ext;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** Opens its address in the browser. */
class LinkListener implements DialogInterface.OnClickListener
{
	private final String url;

	LinkListener(String url)
	{
		this.url = url;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		try
		{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Tools.removeNewLinesChars(url)));
			// A new task is needed because the starting context may not be an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Tools.getContext().startActivity(intent);
		}
		catch (Throwable e)
		{
			DebugLog.error(url, e);
		}
	}
}
