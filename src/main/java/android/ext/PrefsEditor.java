package android.ext;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** Chained edits of the app's default preferences. */
public class PrefsEditor
{
	private final SharedPreferences.Editor editor;

	public PrefsEditor()
	{
		this.editor = PreferenceManager.getDefaultSharedPreferences(Tools.getContext()).edit();
	}

	public PrefsEditor(SharedPreferences.Editor editor)
	{
		this.editor = editor;
	}

	public PrefsEditor putInt(String key, int value)
	{
		editor.putInt(key, value);
		return this;
	}

	public PrefsEditor put(String key, String value)
	{
		editor.putString(key, value);
		return this;
	}

	public PrefsEditor putString(String key, String value)
	{
		return put(key, value);
	}

	/** Keeps the value, or drops the key when the value is the default. */
	public PrefsEditor put(String key, String value, String def)
	{
		if (value.equals(def)) editor.remove(key);
		else editor.putString(key, value);
		return this;
	}

	public PrefsEditor putString(String key, String value, String def)
	{
		return put(key, value, def);
	}

	/** Keeps the value, or drops the key when the value is the default. */
	public PrefsEditor putInt(String key, int value, int def)
	{
		if (value == def) editor.remove(key);
		else editor.putInt(key, value);
		return this;
	}

	public boolean commit()
	{
		return editor.commit();
	}

	/** Keeps the value, or drops the key when the value is the default. */
	public PrefsEditor putLong(String key, long value, long def)
	{
		if (value == def) editor.remove(key);
		else editor.putLong(key, value);
		return this;
	}

	/** Keeps the value, or drops the key when the value is the default. */
	public PrefsEditor putBoolean(String key, boolean value, boolean def)
	{
		if (value == def) editor.remove(key);
		else editor.putBoolean(key, value);
		return this;
	}
}
