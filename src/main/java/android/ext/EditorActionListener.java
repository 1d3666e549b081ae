/*
 * Lets the keyboard's Done action in a text field press the positive button of the dialog it was
 * built with, so one key both ends typing and confirms.
 */
package android.ext;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

class EditorActionListener implements TextView.OnEditorActionListener {
	private final AlertDialog dialog;

	EditorActionListener(AlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		if(actionId != EditorInfo.IME_ACTION_DONE) {
			return false;
		}
		Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		// False when the dialog has no positive button, so the field handles Done itself.
		return button != null && button.performClick();
	}
}
