/*
 * Asks for a log file path and starts writing the log there. onClick(View) either builds the input
 * dialog or, for other views, submits it through onClick(DialogInterface, int). That submit checks
 * the path. If a writer is already active it asks before replacing it. Otherwise it opens a
 * LogFileWriter, records the path in history, hands the writer to MainService and closes the
 * dialog. pathField and dialog are set only when the dialog is built, so a submit before that does
 * nothing.
 */
package android.ext;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.fix.ViewInflater;
import android.view.View;
import android.widget.TextView;

import com.app.res.R;

import app.crypto.NPFog;

import obfuse.NPStringFog;

class PathInputDialog implements DialogInterface.OnClickListener,
		DialogInterface.OnDismissListener,
		DialogInterface.OnShowListener,
		View.OnClickListener
{
	final PathOwner owner;

	private AlertDialog dialog;

	private android.widget.EditText pathField;

	PathInputDialog(PathOwner owner)
	{
		this.owner = owner;
	}

	@Override
	public void onShow(DialogInterface dialog)
	{
		// The positive button is given this View listener, so pressing Write goes through
		// onClick(View) and, unless that button's tag is a BitFlagButton, reaches the submit path.
		Tools.setButtonListener(dialog,
				DialogInterface.BUTTON_POSITIVE, null, this);
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// A null field means the input dialog was never built, so there is no path to read.
		if(pathField == null) { return; }

		String path = pathField.getText().toString().trim();

		// An invalid path is silently ignored, with no message shown.
		if(!Tools.isValidPath(path)) { return; }

		// An existing writer is not replaced here. The user must confirm first, and
		// PathConfirmListener gets this object and the button code to carry on.
		if(MainService.instance.logWriter != null)
		{
			AlertDialog.Builder builder = DialogHelper.newBuilder();
			builder.setCustomTitle(Tools.getCustomTitle(R.string.err_title_write));
			String s = ResourceStrings.getString2(R.string.err_log_in_use);
			builder.setMessage(s);
			s = ResourceStrings.getString2(R.string.err_log_overwrite);
			builder.setPositiveButton(s, new PathConfirmListener(this, which));
			s = ResourceStrings.getString2(2131165340);
			builder.setNegativeButton(s, null);
			DialogHelper.prepareBuilder(builder);

			return;
		}

		// Constructing the writer is where the file is opened. A failure shows the path and the
		// exception text, and it leaves the current state untouched.
		LogFileWriter writer = null;

		try
		{
			writer = new LogFileWriter(path);
		}
		catch(Throwable t)
		{
			AlertDialog.Builder builder = DialogHelper.newBuilder();
			builder.setCustomTitle(Tools.getCustomTitle(R.string.err_title_write));

			builder.setMessage(new StringBuilder(String.valueOf(path)).append(NPStringFog.decode("")).append(
					t.toString()).toString());
			String s = ResourceStrings.getString2(R.string.err_btn_cancel);
			builder.setPositiveButton(s, null);
			DialogHelper.prepareBuilder(builder);

			return;
		}

		// The path is remembered in history under type 4 only after the writer was created.
		HistoryStore.record(path, 4);

		MainService.instance.setWriter(writer);

		Tools.dismiss(this.dialog);
	}

	@Override
	public void onClick(View v)
	{
		// A null view or a BitFlagButton tag opens the input dialog; any other view counts as
		// pressing Write.
		if(v == null || v.getTag() instanceof BitFlagButton)
		{
			// No dialog is shown while the record button is disabled.
			if(MainService.instance.recordButton.isEnabled())
			{
				View v1 = ViewInflater.inflate(R.layout.input_filename,
						null);

				TextView tv = v1.findViewById(NPFog.d(
						2131231542));

				tv.setText(ResourceStrings.getString2(
						R.string.lb_log_enter_path));

				EditTextPath field = v1.findViewById(NPFog.d(
						2131231543));

				// Kept so the submit and dismiss handlers can read the entered text later.
				pathField = field;

				field.setText(PathUtils.resolvePath(NPStringFog.decode(""), "", NPStringFog.decode("")));
				field.setDataType(4);
				field.setPathType(2);
				v1.findViewById(NPFog.d(2131231539))
						.setTag(field);

				AlertDialog.Builder builder = DialogHelper.newBuilder().setView(
						InternalKeyboard.wrap(v1, false));

				String s = ResourceStrings.getString2(R.string.lb_btn_write);

				builder.setPositiveButton(s, this);

				s = ResourceStrings.getString2(R.string.lb_btn_cancel);

				builder.setNegativeButton(s, null);

				AlertDialog dialog = builder.create();

				// Both listeners are this object: onShow rewires the Write button, and onDismiss
				// saves the text.
				DialogHelper.addShowListener(dialog, this);

				DialogHelper.addDismissListener(dialog, this);

				this.dialog = dialog;

				DialogHelper.prepareDialogWithEditor(dialog, field);
			}
		}
		else
		{
			onClick(null, DialogInterface.BUTTON_POSITIVE);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		// Whatever text is in the field is stored on every close, including cancel and a
		// successful write.
		if(pathField != null)
		{
			PathUtils.storeFile(pathField.getText().toString(), NPStringFog.decode(""), "", NPStringFog
					.decode(""));
		}
	}
}
