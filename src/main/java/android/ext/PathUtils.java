/*
 * Saves and resolves per-process file paths in shared preferences. getPrefOrDefault reads or
 * writes a folder preference. storeFile records a chosen file's folder and its full path under the
 * current server config name plus keySuffix. resolvePath reads that path back and, if none is
 * stored, builds folder + '/' + name + fileSuffix.
 */
package android.ext;

import android.content.SharedPreferences;

import java.io.File;

import obfuse.NPStringFog;

public class PathUtils
{

	/**
	 * With a null value it reads the key, defaulting to a path under the storage path. Otherwise
	 * it writes the value through PrefsEditor, which is also given that default, and returns null.
	 */
	public static String getPrefOrDefault(String value, String key)
	{
		String defaultFolder = (new StringBuilder(String.valueOf(Tools.getStoragePath()))).append(NPStringFog.decode("")).toString();
		String result;
		if (value == null)
			result = Tools.getPreferences().getString(key, defaultFolder);
		else
		{
			(new PrefsEditor()).put(key, value, defaultFolder).commit();
			result = null;
		}
		return result;
	}

	public static void storeFile(String path, String folderKey, String keySuffix, String fileSuffix)
	{
		File file = new File(path.trim());
		String folder = file.getParent();
		// The folder is saved only when a key is given and the path has a non-empty parent.
		if (folderKey != null && folder != null && folder.length() > 0)
			getPrefOrDefault(folder, folderKey);

		ServerConfig process;
		String processName;
		String defaultPath;
		process = MainService.instance.serverConfig;
		// Without a server config only the folder is saved, because the path key needs the process
		// name.
		if (process == null)
			return;
		processName = process.name;
		defaultPath = (new StringBuilder(String.valueOf(getPrefOrDefault(null, folderKey)))).append('/').append(processName).append(fileSuffix).toString();
		(new PrefsEditor()).put((new StringBuilder(String.valueOf(processName))).append(keySuffix).toString(), file.getAbsolutePath(), defaultPath).commit();
	}

	public static String resolvePath(String folderKey, String keySuffix, String fileSuffix)
	{
		ServerConfig process;
		String result;
		process = MainService.instance.serverConfig;
		if (process == null)
		{
			// Without a config the folder is followed by a fixed string and fileSuffix.
			return (new StringBuilder(String.valueOf(getPrefOrDefault(null, folderKey)))).append(NPStringFog.decode("")).append(fileSuffix).toString();
		}
		String processName = process.name;
		SharedPreferences sharedpreferences = Tools.getPreferences();
		result = sharedpreferences.getString((new StringBuilder(String.valueOf(processName))).append(keySuffix).toString(), null);
		if (result == null)
		{
			// Example: folder /sdcard/F, process game and suffix .txt give /sdcard/F/game.txt.
			result = (new StringBuilder(String.valueOf(getPrefOrDefault(null, folderKey)))).append('/').append(processName).append(fileSuffix).toString();
		}
		return result;
	}
}
