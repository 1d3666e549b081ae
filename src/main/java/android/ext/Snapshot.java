/*
 * Mutable holder of a long value, a negative flag and int flags, all zero or false when
 * constructed; toString appends the value and the flags in hex to the default object string.
 */
package android.ext;

import obfuse.NPStringFog;

public class Snapshot
{
	public long value;
	public boolean negative;
	public int flags;

	@Override
	public String toString()
	{
		return super.toString() + NPStringFog.decode("") + value + NPStringFog.decode("") + Integer.toHexString(flags);
	}

	public Snapshot()
	{
		this.value = 0l;
		this.negative = false;
		this.flags = 0;
	}
}
