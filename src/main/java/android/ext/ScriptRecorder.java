package android.ext;

import java.io.Writer;

/** A script being recorded: the text written to it and the script's names of the constants (LogFileWriter is the one kind). */
public abstract class ScriptRecorder extends Writer
{
	final Script.Consts consts;

	ScriptRecorder(Script.Consts consts)
	{
		this.consts = consts;
	}

	/** Appends the text to the script; a failure is reported by the writer, not thrown. */
	@Override
	public abstract void write(String text);
}
