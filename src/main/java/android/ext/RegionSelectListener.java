/*
 * Handles a pick from a list of regions and writes one of the region's addresses, as hex, into a
 * text field. positions maps the clicked row to an index in items. useLowerBound chooses whether
 * the end or the start address is written.
 */
package android.ext;

import android.content.DialogInterface;
import android.util.SparseIntArray;

import java.util.List;

import obfuse.NPStringFog;

class RegionSelectListener implements DialogInterface.OnClickListener
{
	final RegionList regionList;

	private final EditText textField;
	
	private final boolean useLowerBound;
	
	private final List items;

	private final SparseIntArray positions;

	RegionSelectListener(RegionList regionList, EditText textField,
			boolean useLowerBound, List items, SparseIntArray positions)
	{
		this.regionList = regionList;
		this.textField = textField;
		this.useLowerBound = useLowerBound;
		this.items = items;
		this.positions = positions;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		try
		{
			// For a region from 0x1000 to 0x2000, useLowerBound writes 0x1FFF (end minus 1);
			// otherwise it writes 0x1000.
			textField.setText(NumericValue.formatHex(
					useLowerBound ? (((RegionEntry)items.get(positions.get(which))).end - 1): 
										((RegionEntry)items.get(positions.get(which))).start, 4));

			textField.requestFocus();
		}
		catch(Throwable t)
		{
			DebugLog.verbose(new StringBuilder(NPStringFog.decode("")).append(which).toString(), 
																	t);
		}

		// The dialog is closed even when filling the field failed.
		Tools.dismiss(dialog);
	}
}
