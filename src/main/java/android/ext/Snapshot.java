package android.ext;

import obfuse.NPStringFog;

public class Snapshot
{
	public long lastSeen;
	public boolean enabled;
	public int count;

	@Override
	public String toString()
	{
		return super.toString() + NPStringFog.decode("") + lastSeen + NPStringFog.decode("") + Integer.toHexString(count);
	}

	public Snapshot()
	{
		this.lastSeen = 0l;
		this.enabled = false;
		this.count = 0;
	}
}
