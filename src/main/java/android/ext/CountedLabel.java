package android.ext;

/** A choice in a type list: its code, its label and how many entries have it (0: not counted). */
public class CountedLabel
{
	final int code;
	final CharSequence label;
	final int count;

	public CountedLabel(int code, CharSequence label, int count)
	{
		this.code = code;
		this.label = label;
		this.count = count;
	}

	@Override
	public String toString()
	{
		return count > 0 ? label + " (" + count + ')' : String.valueOf(label);
	}
}
