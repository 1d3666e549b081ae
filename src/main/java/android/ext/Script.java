package android.ext;

/** The Lua side of the app; here only the naming that error messages use. */
public class Script
{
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
		/** The script's names of the memory region flags (FlagsOption). */
		final android.fix.IntArrayMap regionNames = new android.fix.IntArrayMap();

		/** The text as a Lua string literal. */
		public static void writeString(LogFileWriter writer, String text)
		{
			writer.write('"' + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r") + '"');
		}

		public static void writeLong(LogFileWriter writer, long value)
		{
			writer.write(Long.toString(value));
		}

		/** The flags as the names of those set, joined by " | "; the flags that have no name as one number. */
		public static void writeFlags(LogFileWriter writer, android.fix.IntArrayMap names, int flags)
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
