/*
 * Wraps a dialog list's click listener so anything it throws is caught and logged with the dialog
 * instead of leaving the click.
 */
package android.ext;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class ItemClickWrapper implements AdapterView.OnItemClickListener {
	private final AlertDialog dialog;
	private final AdapterView.OnItemClickListener listener;

	ItemClickWrapper(AlertDialog dialog, AdapterView.OnItemClickListener listener) {
		this.dialog = dialog;
		this.listener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			listener.onItemClick(parent, view, position, id);
		} catch(Throwable e) {
			// Concatenation gives text even when the dialog is null.
			DebugLog.warning("" + dialog, e);
		}
	}
}
