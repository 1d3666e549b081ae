/*
 * Dialog button listener that opens the app's files directory, and falls back to a fixed path when
 * the context or its files directory can't be resolved.
 */
package android.ext;

import android.content.DialogInterface;

import obfuse.NPStringFog;

class FilesDirListener implements DialogInterface.OnClickListener
{

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		String path;
		try
		{
			path = Tools.getContext().getFilesDir().getAbsolutePath();
		}
		catch (Throwable e)
		{
			path = NPStringFog.decode("");
			DebugLog.error(//
				"Failed get files dir", e);
		}
		ConfigListAdapter.openDirectory(path);
	}
}
