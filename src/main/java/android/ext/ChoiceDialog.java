package android.ext;

import android.content.DialogInterface;
import android.fix.IntArrayMap;
import android.util.SparseIntArray;

import obfuse.NPStringFog;

public class ChoiceDialog implements DialogInterface.OnClickListener
{
	public ChoiceDialog(IntArrayMap values, String valueName, String title, DialogInterface.OnClickListener returner)
	{
		this(values, null, valueName, title, returner);
	}

	public ChoiceDialog(IntArrayMap values, SparseIntArray hints, String valueName, String title, DialogInterface.OnClickListener returner)
	{
		this.items = NumericValue.buildEntries(values, hints);
		this.tag = valueName;
		this.listener = returner;
		if (values.size() == 1) onClick(null, 0); //if values consists of only one value - use it
		else DialogHelper.prepareBuilder(
			DialogHelper.createBuilder(Tools.getDialogContext())
			.setCustomTitle(Tools.makeTitle(title))
			.setAdapter(new ChoiceAdapter(this, MainService.context, items), this)
			.setNegativeButton(ResourceStrings.getString(2131165345), null));
	}

	final CountedLabel[] items;

	private final String tag;
	private final DialogInterface.OnClickListener listener;

	public void onClick(DialogInterface dialog, int which)
	{
		try
		{
			int returnValue = items[which].code;
			if (!NPStringFog.decode("").equals(tag)) NumericValue.encodeValue(0L, tag, returnValue);
			if (dialog != null) Tools.dismiss(dialog);
			listener.onClick(dialog, returnValue);
		} catch (NumberFormatException ex) {
			BaseDialog.showError(ex, null);
		}
	}
}
