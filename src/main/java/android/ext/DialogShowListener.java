/*
 * Waits for the dialog's show event, then scrolls the given scroll view down to its bottom, so a
 * long message opens at its last lines.
 */
package android.ext;

import android.content.DialogInterface;
import android.fix.ScrollView;
import android.view.View;

/** Scrolls a shown message to its end. */
class DialogShowListener implements DialogInterface.OnShowListener
{
	private final MessageDialogTask owner;
	private final ScrollView scrollView;

	DialogShowListener(MessageDialogTask owner, ScrollView scrollView)
	{
		this.owner = owner;
		this.scrollView = scrollView;
	}

	@Override
	public void onShow(DialogInterface dialog)
	{
		scrollView.fullScroll(View.FOCUS_DOWN);
	}
}
