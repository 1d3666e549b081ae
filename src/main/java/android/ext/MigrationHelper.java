package android.ext;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.sparse.FileProvider;
import android.webkit.MimeTypeMap;

import java.io.File;

/** Hands files and saved intents over to other apps. */
class MigrationHelper
{
	/** Opens the file in the app the system picks for its type (guessed from its extension when mimeType is null). */
	static void launchFile(File file, String mimeType)
	{
		try
		{
			if (mimeType == null)
			{
				String name = file.getName();
				mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
			}
			Uri uri = FileProvider.getUri(Tools.getContext(), Tools.getPackageName() + ".files", file);
			Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, mimeType == null ? "*/*" : mimeType);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			Tools.getContext().startActivity(intent);
		} catch (Throwable ex) {
			DebugLog.warning("launchFile " + file, ex);
		}
	}

	/** Starts each intent saved (as intent URIs, one a line) in the preferences under the tag. */
	static void launchIntents(String tag)
	{
		String saved = PreferenceManager.getDefaultSharedPreferences(Tools.getContext()).getString(tag, null);
		if (saved == null) return;
		for (String line : saved.split("\n"))
		{
			try
			{
				Intent intent = Intent.parseUri(line, 0);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Tools.getContext().startActivity(intent);
			} catch (Throwable ex) {
				DebugLog.warning("launchIntents " + line, ex);
			}
		}
	}
}
