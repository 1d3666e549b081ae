/*
 * Button that writes a fixed Lua script into the app's files directory and asks the service to run
 * it. A failed write is logged and shown as a message, and the script is not run.
 */
package android.ext;

import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import obfuse.NPStringFog;

public class LuaRunAction extends BitFlagButton
{
	static boolean extendedOptions = false;
	static boolean confirmBeforeRun = true;
	static boolean showOutput = true;
	static boolean logOutput = true;

	public LuaRunAction()
	{
		super(R.string.c_lua_run_title, R.drawable.ic_lua_run_action);
	}

	private String getLuaCode()
	{
		return NPStringFog.decode("");
	}

	@Override
	public void onClick(View b)
	{
		runScript();
	}

	void runScript()
	{
		final String code = getLuaCode();
		final File scriptFile = new File(Tools.getFilesDirectory(), NPStringFog.decode(""));
		try
		{
			final OutputStream o = new FileOutputStream(scriptFile);
			try
			{
				// getBytes uses the platform default charset for the script text.
				o.write(code.getBytes());
			}
			finally
			{
				// Closing in finally releases the file even when the write fails; the script runs
				// only after a successful write and close.
				o.close();
			}
			// MainService.instance is dereferenced directly, so it must be non-null here.
			MainService.instance.runScript(scriptFile.getAbsolutePath(), 0, NPStringFog.decode(""));
		}
		catch (IOException e)
		{
			DebugLog.error(NPStringFog.decode(""), e);
			Tools.showMessage(NPStringFog.decode(""));
		}
	}
}
