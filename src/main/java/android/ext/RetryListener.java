package android.ext;

import android.content.DialogInterface;

/** "Ignore" on the message of a known error: notes which one the user lets pass. */
class RetryListener implements DialogInterface.OnClickListener
{
	private final String[] keywords;
	private final int id;

	RetryListener(String[] keywords, int id)
	{
		this.keywords = keywords;
		this.id = id;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		DebugLog.verbose(keywords[id * 2]);
	}
}
