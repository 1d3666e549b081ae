package android.ext;

import java.util.Comparator;

/** Longest name first, so that a name is replaced before any shorter name inside it. */
class ScriptNameComparator implements Comparator<String>
{
	private final ScriptErrorException owner;

	ScriptNameComparator(ScriptErrorException owner)
	{
		this.owner = owner;
	}

	@Override
	public int compare(String a, String b)
	{
		return (b == null ? 0 : b.length()) - (a == null ? 0 : a.length());
	}
}
