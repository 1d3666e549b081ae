package android.ext;

/** The Lua side of the app; here only the naming that error messages use. */
public class Script
{
	/** The name a script writes for an internal name; the two are the same here. */
	public static String translate(String name)
	{
		return name;
	}
}
