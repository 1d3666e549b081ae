/*
 * One navigation history record holding an address, a title, the owning package name and a kind,
 * as stored by NavigationHistory. getDisplayTitle joins the address in hex, colored from a
 * resource color, with the title text colored -1 for the history list.
 */
package android.ext;

import obfuse.NPStringFog;

public class HistoryEntry
{
	long address = 0l;
	private CharSequence title = null;
	String packageName = null;
	int kind = 0;

	public HistoryEntry(long address, CharSequence title, String packageName, int kind)
	{
		this.address = address;
		this.title = title;
		this.packageName = packageName;
		this.kind = kind;
	}

	public CharSequence getDisplayTitle()
	{
		return Tools.concat(new CharSequence[] {
			Tools.colorize(NumericValue.formatHex(this.address, 0), Tools.getColor(2131361795)),
			Tools.colorize(NPStringFog.decode("") + this.title, -1)
		});
	}
}
