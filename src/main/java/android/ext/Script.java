package android.ext;

import android.content.DialogInterface;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.jse.JsePlatform;

/**
 * The Lua side of the app: a script file run with its options and argument (MainService.runScript), the naming that
 * error messages use, and the constants a recording writes.
 */
public class Script implements Runnable, DialogInterface.OnClickListener
{
	private final String path;
	/** 1 asks before running, 2 shows what the script printed when it ends, 4 puts that in the app's log. */
	private final int flags;
	private final String args;
	volatile boolean stopped = false;

	public Script(String path, int flags, String args)
	{
		this.path = path;
		this.flags = flags;
		this.args = args;
	}

	/** Runs the script in a thread of its own, after asking when flag 1 says so. */
	public void launch()
	{
		if ((flags & 1) == 0)
			onClick(null, DialogInterface.BUTTON_POSITIVE);
		else
			DialogHelper.prepareBuilder(DialogHelper.newBuilder().setCustomTitle(Tools.getCustomTitle(2131165718)).setMessage(path)
					.setPositiveButton(ResourceStrings.getString2(2131165719), this).setNegativeButton(ResourceStrings.getString2(2131165345), null));
	}

	/** The script starts: it is MainService.currentScript until it ends or is stopped. */
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		MainService.instance.currentScript = this;
		new NamedThread(this, path).start();
	}

	/** Ends the script at its next instructions; it is no longer the one running. */
	void stop()
	{
		stopped = true;
		if (MainService.instance.currentScript == this)
			MainService.instance.currentScript = null;
	}

	/** Runs the file, its argument given as the chunk's "..."; an error shows the message ScriptErrorException builds. */
	@Override
	public void run()
	{
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		try
		{
			Globals globals = JsePlatform.debugGlobals();
			globals.STDOUT = new PrintStream(output, true);
			globals.get("debug").get("sethook").call(new ScriptStopHook(this), LuaValue.valueOf(""), LuaValue.valueOf(100));
			globals.loadfile(path).invoke(LuaValue.valueOf(args));
		}
		catch (LuaError e)
		{
			if (!stopped)
			{
				ScriptErrorException error = new ScriptErrorException(e.getMessage());
				error.buildMessage();
				Tools.showMessage(error.getMessage());
			}
		}
		if ((flags & 4) != 0)
			DebugLog.log(output.toString());
		if ((flags & 2) != 0 && output.size() > 0)
			Tools.showMessage(output.toString());
		stop();
	}

	/** The name a script writes for an internal name; the two are the same here. */
	public static String translate(String name)
	{
		return name;
	}

	/** The constants a script writer (LogFileWriter) names in the script it writes. */
	public static class Consts
	{
		/** The script's names of the value types and of the search signs, by flag; a flag with no name is written as its number. */
		final android.fix.IntArrayMap typeNames = new android.fix.IntArrayMap();
		final android.fix.IntArrayMap signNames = new android.fix.IntArrayMap();
		/** The same names as the searches' writers call them. */
		final android.fix.IntArrayMap types = typeNames, signs = signNames, strategies = signNames;
		/** The script's names of the memory region flags (FlagsOption). */
		final android.fix.IntArrayMap regionNames = new android.fix.IntArrayMap();

		/** The text as a Lua string literal. */
		public static void writeString(ScriptRecorder writer, String text)
		{
			writer.write('"' + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r") + '"');
		}

		public static void writeLong(ScriptRecorder writer, long value)
		{
			writer.write(Long.toString(value));
		}

		/** The number as a Lua hex literal. */
		public static void writeValue(LogFileWriter writer, long value)
		{
			writer.write((value < 0 ? "-0x" : "0x") + Long.toHexString(Math.abs(value)).toUpperCase(java.util.Locale.US));
		}

		/** The flags as the names of those set, joined by " | "; the flags that have no name as one number. */
		public static void writeFlags(ScriptRecorder writer, android.fix.IntArrayMap names, int flags)
		{
			StringBuilder out = new StringBuilder();
			int rest = flags;
			for (int i = 0; i < names.size(); i++) {
				int flag = names.keyAt(i);
				if (flag != 0 && (rest & flag) == flag) {
					out.append(out.length() == 0 ? "" : " | ").append(names.valueAt(i));
					rest &= ~flag;
				}
			}
			if (rest != 0 || out.length() == 0) out.append(out.length() == 0 ? "" : " | ").append(rest);
			writer.write(out.toString());
		}

		public static void writeConst(ScriptRecorder writer, android.fix.IntArrayMap names, int value)
		{
			writeFlags(writer, names, value);
		}

		public static void writeNumber(ScriptRecorder writer, long value)
		{
			writeLong(writer, value);
		}
	}

	/** The constants for a new script writer; LogFileWriter passes no list of names. */
	public static Consts create(java.util.ArrayList names)
	{
		return new Consts();
	}

	/** Runs the Lua chunk and gives back its first result as text ("nil" when it gives none). */
	public static String run(String chunk)
	{
		return org.luaj.vm2.lib.jse.JsePlatform.standardGlobals().load(chunk).call().tojstring();
	}
}
