package android.ext;

import android.content.SharedPreferences;

import java.io.File;

import obfuse.NPStringFog;

public class PathUtils
{

	public static String getPrefOrDefault(String s, String s1)
	{
		String s2 = (new StringBuilder(String.valueOf(Tools.getStoragePath()))).append(NPStringFog.decode("")).toString();
		String s3;
		if (s == null)
			s3 = Tools.getPreferences().getString(s1, s2);
		else
		{
			(new PrefsEditor()).put(s1, s, s2).commit();
			s3 = null;
		}
		return s3;
	}

	public static void storeFile(String s, String s1, String s2, String s3)
	{
		File file = new File(s.trim());
		String s4 = file.getParent();
		if (s1 != null && s4 != null && s4.length() > 0)
			getPrefOrDefault(s4, s1);

		ServerConfig ap;
		String s8;
		String s9;
		ap = MainService.instance.serverConfig;
		if (ap == null)
			return;
		s8 = ap.name;
		s9 = (new StringBuilder(String.valueOf(getPrefOrDefault(null, s1)))).append('/').append(s8).append(s3).toString();
		(new PrefsEditor()).put((new StringBuilder(String.valueOf(s8))).append(s2).toString(), file.getAbsolutePath(), s9).commit();
	}

	public static String resolvePath(String s, String s1, String s2)
	{
		ServerConfig ap;
		String s3;
		String s4;
		ap = MainService.instance.serverConfig;
		if (ap == null)
		{
			s4 = (new StringBuilder(String.valueOf(getPrefOrDefault(null, s)))).append(NPStringFog.decode("")).append(s2).toString();
			return s4;
		}
		String s5 = ap.name;
		SharedPreferences sharedpreferences = Tools.getPreferences();
		s3 = sharedpreferences.getString((new StringBuilder(String.valueOf(s5))).append(s1).toString(), null);
		if (s3 == null)
		{
			String s6 = (new StringBuilder(String.valueOf(getPrefOrDefault(null, s)))).append('/').append(s5).append(s2).toString();
			s3 = s6;
		}
		return s3;
	}
}
