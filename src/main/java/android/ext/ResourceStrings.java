/*
 * Looks up app strings by resource id through a cache map. Missing strings are loaded from a
 * Resources object that is held only weakly, and placeholders in them that name other string
 * resources are expanded. When those resources are collected, getResources fetches them again,
 * refreshes the locale and starts a new cache seeded with fixed entries. trimCache shrinks the
 * cache back to the ids in resourceIds.
 */
package android.ext;

import android.config.Settings;
import android.content.res.Resources;
import android.fix.IntArrayMap;

import com.app.res.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import obfuse.NPStringFog;

public class ResourceStrings
{
	/**
	 * Held weakly so the Resources can be collected; getResources notices the null and reloads
	 * them.
	 */
	private static volatile WeakReference resourcesRef;

	static volatile IntArrayMap stringCache;

	static int[] resourceIds = Settings.KEPT_STRING_IDS;

	/**
	 * Set by lookupString each time it adds a string; trimCache resets it to 0.
	 */
	static volatile long cacheTimestamp = 0L;

	private static final Runnable refreshTask;

	private static Pattern placeholderPattern;

	static
	{
		resourcesRef = new WeakReference(null);
		stringCache = new IntArrayMap();
		refreshTask = new ResourceRefresher();
		placeholderPattern = Pattern.compile(
				NPStringFog.decode(""));
	}

	// Keeps only the cached strings whose ids are listed in resourceIds
	public static void trimCache()
	{
		IntArrayMap cache = stringCache;

		// Nothing is trimmed when the cache holds no more entries than there are kept ids, e.g. 3
		// cached strings with 4 kept ids.
		if(cache.size() <= resourceIds.length) { return; }

		IntArrayMap newCache = new IntArrayMap();
		int i = 0;

		for(int resourceIds[] = ResourceStrings.resourceIds; i < resourceIds.length; i++)
		{
			int j = resourceIds[i];
			String s = (String)cache.get(j);

			if(s != null)
			{
				newCache.put(j, s);
			}
		}

		stringCache = newCache;
		cacheTimestamp = 0L;
	}

	// Reloads the resources when they were collected and seeds a new cache with fixed entries
	private static Resources getResources()
	{
		Resources resources = (Resources)resourcesRef.get();

		if(resources == null)
		{
			resources = Tools.getContext().getResources();
			// The reference is set before the lookupString call below, so that nested lookup finds
			// resources and does not reload again.
			resourcesRef = new WeakReference(resources);
			refreshTask.run();
			IntArrayMap newCache = new IntArrayMap();
			// A collector exists only when no ids are kept yet; the seeded ids then become
			// resourceIds, so later trims keep them.
			ArrayList<Integer> collector = resourceIds.length == 0 ? new ArrayList<>(): null;
			int id = ResourceStrings.resolveResourceId(Tools.removeNewLinesChars(NPStringFog.decode("")),
					R.string.class);
			String s = Tools.removeNewLinesChars(NPStringFog.decode("")).intern();

			if(collector != null) { collector.add(Integer.valueOf(id)); }

			newCache.put(id, s);

			try
			{
				// A trial format of the tooltip text with 1000; if its pattern fails for the
				// locale, a fixed text is cached under that id instead.
				String.format(LocaleManager.getLocale(),
						ResourceStrings.lookupString(R.string.lb_label_tooltip),
						Integer.valueOf(1000));
			}
			catch(Exception e)
			{
				DebugLog.warning(NPStringFog.decode(""), e);
				if(collector != null) { collector.add(Integer.valueOf(R.string.lb_label_tooltip)); }

				newCache.put(R.string.lb_label_tooltip, NPStringFog.decode(""));
			}

			id = R.string.blk_modify;
			s = Tools.removeNewLinesChars(NPStringFog.decode(""));
			if(collector != null) { collector.add(Integer.valueOf(id)); }

			newCache.put(id, s);
			id = R.string.lb_popup_decimal;

			if(collector != null) { collector.add(Integer.valueOf(id)); }

			// The number separators are cached under these ids, so lookups return NumberParser's
			// separators rather than resource text.
			newCache.put(id, String.valueOf(NumberParser.decimalSeparator));
			id = R.string.lb_popup_double;

			if(collector != null) { collector.add(Integer.valueOf(id)); }

			newCache.put(id, NumberParser.groupingSeparator);

			if(collector != null) { resourceIds = Tools.toIntArray(collector); }

			stringCache = newCache;
		}

		return resources;
	}

	// Replaces each pattern match with the string of the resource it names
	private static String replacePlaceholders(String s)
	{
		if(s == null) { s = NPStringFog.decode(""); }

		// Only text containing an underscore is scanned for placeholders; other text is returned
		// unchanged.
		int i = s.indexOf('_');

		if(i >= 0)
		{
			String s2 = s;

			try
			{
				Matcher m = placeholderPattern.matcher(s);

				for(;m.find();)
				{
					try
					{
						// group(1) is taken as an R.string field name; an unknown name gives 0 and
						// the match stays in the text.
						i = ResourceStrings.resolveResourceId(m.group(1),
								R.string.class);

						if(i != 0)
						{
							// Replacements go into a copy, so the matcher keeps scanning the
							// original text; a failing match is logged and skipped.
							s2 = s2.replace(m.group(0),
									ResourceStrings.lookupString(i));
						}
					}
					catch(Throwable t)
					{
						DebugLog.warning(new StringBuilder(NPStringFog.decode(
								"")).append(s).toString(),
								t);
					}
				}

				s = s2;
			}
			catch(Throwable t)
			{
				DebugLog.warning(new StringBuilder(NPStringFog.decode("")).append(
						s).toString(), t);

				s = s2;
			}
		}

		return s;
	}

	public static int resolveResourceId(String fieldName, Class clazz)
	{
		try
		{
			// Reads the static field by reflection; a value that is not an Integer, or any
			// failure, gives 0.
			Object o = clazz.getDeclaredField(fieldName).get(null);

			if(o instanceof Integer) { return ((Integer)o).intValue(); }
		}
		catch(Throwable t)
		{
			DebugLog.error(new StringBuilder(NPStringFog.decode("")).append(
					fieldName).append(NPStringFog.decode("")).toString(), t);
		}

		return 0;
	}

	public static String getString2(int id)
	{
		return ResourceStrings.lookupString(id);
	}

	private static String lookupString(int id)
	{
		String text;

		// Ids 0 and -1 are never looked up; the result is built text containing the id, and
		// nothing is cached.
		if(id != 0 && id != -1)
		{
			IntArrayMap cache = stringCache;
			Object o = cache.get(id);
			text = o == null ? null: o.toString();

			if(text == null)
			{
				try
				{
					// On a cache miss the string is loaded from resources; if that throws, a text
					// holding the id in hex is expanded and cached instead.
					text = getResources().getString(id);

				}
				catch(Throwable t)
				{
					text = new StringBuilder(NPStringFog.decode(""))
							.append(HexFormatter.format(8, id))
							.append(NPStringFog.decode("")).toString();

					DebugLog.warning(text, t);
				}

				text = replacePlaceholders(text);

				try
				{
					// A failure to cache is only logged; the text is still returned.
					cache.putValue(id, text);
				}
				catch(Throwable t)
				{
					DebugLog.verbose(t);
				}

				cacheTimestamp = System.currentTimeMillis();
			}
		}
		else
		{
			text = new StringBuilder(NPStringFog.decode("")).append(id)
					.append(NPStringFog.decode("")).toString();
		}

		return text;
	}

	public static String resolveText(String s)
	{
		return replacePlaceholders(s);
	}

	// The same lookup as getString2, under the name most callers use
	public static String getString(int id)
	{
		return ResourceStrings.lookupString(id);
	}

	public static String getResourceName(int resid)
	{
		String s;

		try
		{
			// The name comes from resources each time and bypasses the string cache; on failure a
			// text holding the id in hex is returned.
			s = getResources().getResourceEntryName(resid);
		}
		catch(Throwable t)
		{
			s = new StringBuilder(NPStringFog.decode("")).append(
					HexFormatter.format(8, resid)).append(
					NPStringFog.decode("")).toString();

			DebugLog.warning(s, t);
		}

		return s;
	}
}
