/*
 * Holds one memory region: its start and end addresses, a name, an optional suffix, and a flags
 * word. The low byte of flags indexes the label and colour tables in RegionList. Bits 0x100 to
 * 0x800 select parts of the flag string and decide the colour kind. getColor lazily builds a
 * shared map from kind to colour resource and falls back to defaultColor.
 */
package android.ext;

import android.util.SparseIntArray;

import com.app.res.R;

import obfuse.NPStringFog;

public class RegionEntry
{	
	/**
	 * Low 8 bits are an index from 0 to 255 into RegionList.labels and RegionList.colors; bits
	 * 0x100, 0x200, 0x400 and 0x800 are attribute flags.
	 */
	final int flags;
	
	final long start;
	
	final long end;
	
	String name;
	
	String suffix;

	/**
	 * Built on the first getColor call and shared by all entries afterwards.
	 */
	private static SparseIntArray colorsByKind;
	
	/**
	 * Stays 0xffffff until getColor has loaded the resource colours.
	 */
	private static int defaultColor = 0xffffff;

	public RegionEntry(int flags, long start, long end)
	{
		this.flags = flags;
		this.start = start;
		this.end = end;
	}

	public String getFlagString()
	{
		// Four pieces are joined in bit order 0x100, 0x200, 0x400, 0x800, each chosen by whether
		// that bit is set.
		return new StringBuilder(String.valueOf((flags & 0x100) == 0x100 ? NPStringFog.decode(""):
				NPStringFog.decode("")))
		.append((flags & 0x200) == 0x200 ? NPStringFog.decode(""):
					NPStringFog.decode(""))
		.append((flags & 0x400) == 0x400 ? NPStringFog.decode(""):
					NPStringFog.decode(""))
		.append((flags & 0x800) == 0x800 ? NPStringFog.decode(""):
							NPStringFog.decode("")).toString();
	}

	public CharSequence getLabel()
	{
		return RegionList.labels[flags & 255];
	}

	public String getName()
	{
		return name;
	}

	public String getDisplayName()
	{
		// When a suffix is set, the name is not used at all.
		return suffix == null ? name : new StringBuilder(String.valueOf(suffix)).append(NPStringFog.decode("")).toString();
	}

	@Override
	public String toString()
	{
		return RegionList.labels[flags & 255] + NPStringFog.decode("") + NumericValue.formatHex(
																start, 4) + "" + NumericValue.formatHex(end, 4) + 
																						" " +
		getFlagString() + 
					NPStringFog.decode("") + name + "";
	}
	
	public CharSequence getSpannedText()
	{
		return Tools.colorize(toString(), RegionList.colors[flags & 255]);
	}
	
	// Region type key used to pick the color
	private int getColorKind()
	{
		// Checks run in order, so both bits win: flags 0x600 or 0x700 give kind 1, 0x500 gives 2,
		// 0x300 gives 16, and 0x100 alone gives 8.
		if((flags & 0x600) == 0x600)
		{
			return 1;
		}

		if((flags & 0x400) == 0x400)
		{
			return 2;
		}

		if((flags & 0x200) == 0x200)
		{
			return 16;
		}

		if((flags & 0x100) == 0x100)
		{
			return 8;
		}

		return 4;
	}
	
	public static int getColor(RegionEntry re)
	{
		try
		{
			SparseIntArray pTypes = colorsByKind;

			if(pTypes == null)
			{
				pTypes = new SparseIntArray(8);

				pTypes.append(4, Tools.getColor(R.color.region_default));

				pTypes.append(1, Tools.getColor(R.color.region_stack));
				
				pTypes.append(2, Tools.getColor(R.color.region_java));
				
				pTypes.append(16, Tools.getColor(R.color.region_ashmem));
				
				pTypes.append(8, Tools.getColor(R.color.region_code));

				colorsByKind = pTypes;

				defaultColor = Tools.getColor(R.color.region_default);
			}

			// A null entry gets defaultColor. Otherwise the kind is looked up; for example, flags
			// 0x400 give kind 2 and so the region_java colour.
			return (re != null ? pTypes.get(re.getColorKind()): 4) == 4 ?
																					defaultColor : pTypes.get(re.getColorKind());
		}
		catch(Throwable t)
		{
			// If the failure came before defaultColor was loaded, the result is still 0xffffff.
			DebugLog.warning(new StringBuilder(NPStringFog.decode("")).append(re).toString(), t);

			return defaultColor;
		}
	}
}
