package android.ext;

import obfuse.NPStringFog;

public class HistoryEntry
{
	long timestamp = 0l;
	private CharSequence title = null;
	String url = null;
	int kind = 0;

	public HistoryEntry(long timestamp, CharSequence title, String url, int kind)
	{
		this.timestamp = timestamp;
		this.title = title;
		this.url = url;
		this.kind = kind;
	}

	public CharSequence getDisplayTitle()
	{
		return Tools.concat(new CharSequence[] {
			Tools.colorize(NumericValue.formatHex(this.timestamp, 0), Tools.getColor(2131361795)),
			Tools.colorize(NPStringFog.decode("") + this.title, -1)
		});
	}
}
