package android.ext;

import java.io.IOException;

/** Runs a command in the shell. */
public class Shell
{
	/** Runs the command and waits at most seconds for it; throws when it fails or takes longer. */
	public static void execute(String command, int seconds) throws IOException
	{
		Process process = Tools.startProcess(new String[] { "sh", "-c", command });
		if (!Tools.waitForProcess(process, seconds) || process.exitValue() != 0)
			throw new IOException(command);
	}
}
