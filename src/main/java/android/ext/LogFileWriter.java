package android.ext;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.app.res.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import obfuse.NPStringFog;

public class LogFileWriter extends ScriptRecorder
{
	final String path;

	private final Writer writer;

	public LogFileWriter(String path) throws IOException
	{
		super(Script.create((ArrayList)null));
		File f = new File(path);
		File parentFolder = f.getParentFile();
		if(parentFolder != null) { parentFolder.mkdirs(); }

		this.path = path;
		writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
				f)));
		writeHeader();
	}

	@Override
	public void write(char[] buffer, int offset, int len)
	{}

	@Override
	public void flush()
	{}

	@Override
	public void close()
	{}

	@Override
	public void write(String str)
	{
		try
		{
			writer.write(str);
		}
		catch(Throwable t)
		{
			logWriteError(str, t);
		}
	}

	public void closeLog()
	{
		MainService.instance.unregisterWriter(this);
		
		try
		{
			writer.close();
		}
		catch(IOException e)
		{
			DebugLog.error(new StringBuilder(NPStringFog.decode("")).append(
					path).toString(), e);
		}

		Tools.showToast(new StringBuilder(String.valueOf(Tools.getString(R
				.string.log_created))).append(NPStringFog.decode(""))
				.append(path).toString());
	}

	public String getPath()
	{
		return path;
	}

	private void logWriteError(String message, Throwable t)
	{
		DebugLog.error(new StringBuilder(NPStringFog.decode("")).append(
				path).append('\n').append(message).toString(), t);

		closeLog();

		MainHandler.post(new ErrorDialogTask(this, t));
	}

	// Writes the header with its placeholders filled from the selected process
	private void writeHeader() throws IOException
	{
		String s = NPStringFog.decode("").replace("\r", NPStringFog
				.decode("")).replace(NPStringFog.decode(""),
						"" + (114.5F * 1 - 13.5F))
				.replace(NPStringFog.decode(""), Integer
						.toString((int)(16234.6F * 1 - 95.6F
								+ 0.5F)))
				.replace(NPStringFog.decode(""), new SimpleDateFormat(NPStringFog
						.decode(""), Locale.US).format(new Date()));

		ProcessItem pi = MainService.instance.selectedProcess;

		if(pi != null)
		{
			String packageName = pi.packageName;
			s = s.replace(NPStringFog.decode(""), packageName);

			try
			{
				PackageInfo pakInfo = Tools.getPackageInfo(packageName, 0);

				if(pakInfo != null)
				{
					if(pakInfo.versionName != null) {
						s = s.replace(NPStringFog.decode(""), pakInfo.versionName);
					}

					s = s.replace(NPStringFog.decode(""),
							Integer.toString(pakInfo.versionCode));

					ApplicationInfo ai = pakInfo.applicationInfo;

					if(ai != null)
					{
						String label = Tools.getApplicationLabel(ai);

						if(label != null)
						{
							s = s.replace(NPStringFog.decode(""), label);
						}
					}
				}
			}
			catch(PackageManager.NameNotFoundException e)
			{
				DebugLog.error(new StringBuilder(NPStringFog.decode("")).append(
						packageName).toString(), e);
			}
		}

		writer.write(s);
	}
}
