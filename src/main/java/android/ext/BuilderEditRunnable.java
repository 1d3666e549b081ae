package android.ext;

import android.app.AlertDialog;

/** Creates the builder's dialog on the main thread and shows it, Enter in the editor pressing its first button. */
class BuilderEditRunnable implements Runnable {
	private final AlertDialog.Builder builder;
	private final EditText editText;

	BuilderEditRunnable(AlertDialog.Builder builder, EditText editText) {
		this.builder = builder;
		this.editText = editText;
	}

	@Override
	public void run() {
		DialogHelper.prepareDialogWithEditor(builder.create(), editText);
	}
}
