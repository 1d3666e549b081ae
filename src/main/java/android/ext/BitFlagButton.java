/*
 * Toolbar button base whose clicks, when routed through onFlagClick, set this button's bit in a
 * bit set shared by all instances and persist that set to preferences. buildView creates a
 * ToolbarButton that carries this object as its tag and as its click listener, wrapped in a
 * DelegatingClickListener when a dialog is requested. Subclasses supply onClick. serializeFlags
 * reads the persisted words, removes them from preferences and returns them as index=hex pairs.
 * The icon is loaded lazily and held only weakly.
 */
package android.ext;

import android.content.SharedPreferences;
import android.fix.ToolbarButton;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import obfuse.NPStringFog;

public abstract class BitFlagButton implements View.OnClickListener
{
	protected String label;
	private int iconResId = 0;
	/**
	 * Held weakly so the drawable can be reclaimed; getIcon reloads it whenever the reference has
	 * been cleared.
	 */
	private WeakReference cachedDrawable = new WeakReference(null);
	/**
	 * Global bit position across flagBits; -1 means no flag is assigned, and onFlagClick then only
	 * forwards the click.
	 */
	private int bitIndex;
	/**
	 * Three 64-bit words give bit positions 0 to 191.
	 */
	public static final long[] flagBits;

	static {
		flagBits = new long[3];
	}

	public BitFlagButton(int labelResource, int iconResId)
	{
		this.bitIndex = -1;
		this.label = ResourceStrings.getString2(labelResource);
		this.iconResId = iconResId;
	}

	public BitFlagButton(String label)
	{
		this.bitIndex = -1;
		this.label = label;
	}

	public ImageView buildView(boolean buildDialog)
	{
		ToolbarButton button = new ToolbarButton(Tools.getContext());
		button.setIcon(this.iconResId);
		button.setContentDescription(this.label);
		View.OnClickListener onClickListener = this;
		if (buildDialog)
			onClickListener = new DelegatingClickListener(this);
		button.setOnClickListener(onClickListener);
		button.setTag(this);
		return button;
	}

	public final ImageView createView()
	{
		return buildView(false);
	}

	public Drawable getIcon()
	{
		Drawable drawable = null;
		if (this.iconResId != 0) {
			drawable = (Drawable) this.cachedDrawable.get();
			if (drawable == null) {
				drawable = Tools.getDrawable(this.iconResId);
				this.cachedDrawable = new WeakReference(drawable);
			}
		}
		return drawable;
	}

	public abstract void onClick(View view);

	public void setBit(int array, int bit)
	{
		// Flattens (word, bit) into one index: setBit(1, 5) gives 69. Nothing is range-checked
		// here; onFlagClick ignores words outside flagBits.
		this.bitIndex = (bit + (array * 64));
	}

	private static void saveFlags()
	{
		PrefsEditor editor = new PrefsEditor();
		for (int array = 0; array < flagBits.length; array++) {
			// One preference per word, keyed by the word index.
			editor.putLong(NPStringFog.decode("") + array, flagBits[array], 0l);
		}
		editor.commit();
	}

	public static String serializeFlags()
	{
		SharedPreferences prefs = Tools.getPreferences();
		SharedPreferences.Editor editor = prefs.edit();
		StringBuilder buf = new StringBuilder();
		long bits;
		for (int array = 0; array < flagBits.length; array++) {
			String key = NPStringFog.decode("") + array;
			bits = prefs.getLong(key, 0l);
			// Keys are removed as they are read, so a second call returns an empty string until
			// saveFlags writes again.
			editor.remove(key);
			// Zero words are skipped, so nothing is emitted when no flag was ever saved.
			if (bits != 0l) {
				buf.append(NPStringFog.decode(""));
				buf.append(array);
				buf.append('=');
				buf.append(Long.toHexString(bits));
			}
		}
		editor.commit();
		return buf.toString();
	}

	public void onFlagClick(View view)
	{
		int bit = this.bitIndex;
		if (bit != -1) {
			// For bit 69 this gives word 1 and mask 1 << 5.
			int array = bit / 64;
			if ((array >= 0) && (array < flagBits.length)) {
				long mask = 1l << (bit % 64);
				// Preferences are written only when a bit goes from clear to set, not on every
				// click.
				if ((flagBits[array] & mask) == 0l) {
					flagBits[array] |= mask;
					BitFlagButton.saveFlags();
				}
			}
		}
		// The subclass handler runs whether or not a flag was recorded.
		this.onClick(view);
	}

	@Override
	public String toString()
	{
		return this.label;
	}
}
