/*
 * Adapts CountedLabel items into plain-text list rows for a ChoiceDialog, and appends each label's
 * count in parentheses.
 */
package android.ext;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/** The rows of a {@link ChoiceDialog}: each label (its colours kept) with its count. */
class ChoiceAdapter extends ArrayAdapter<CountedLabel>
{
	final ChoiceDialog owner;

	ChoiceAdapter(ChoiceDialog owner, Context context, CountedLabel[] items)
	{
		super(context, android.R.layout.simple_list_item_1, items);
		this.owner = owner;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The base adapter inflates or reuses the simple_list_item_1 TextView, and its text is
		// then replaced below.
		TextView view = (TextView) super.getView(position, convertView, parent);
		CountedLabel item = getItem(position);
		// A count of 0 or less shows the bare label; for example, a count of 3 gives the label
		// followed by " (3)", joined with Tools.concat.
		view.setText(item.count > 0 ? Tools.concat(item.label, " (" + item.count + ')') : item.label);
		return view;
	}
}
