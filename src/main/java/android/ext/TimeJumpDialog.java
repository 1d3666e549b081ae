package android.ext;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.fix.ViewInflater;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.crypto.NPFog;

import obfuse.NPStringFog;

class TimeJumpDialog implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener, DialogInterface.OnShowListener, TextWatcher, View.OnClickListener
{
	EditText input;
	TextView hintView;
	TextView actionView;
	AlertDialog dialog;

	TimeJumpDialog(TimeJumpButton parent)
	{
		this.owner = parent;
	}

	public void onShow(DialogInterface dialog)
	{
		Tools.setButtonListener(dialog, DialogInterface.BUTTON_POSITIVE, null, this);
	}

	public void onClick(DialogInterface dialog, int which)
	{
		try {
			String value = BaseDialog.evaluate(input.getText().toString().trim());
			long time = TimeJumpButton.parseNanos(value);
			TimeJumpButton.applyTimeJump(time);
			HistoryStore.add(value, 1);
			Tools.dismiss(dialog);
		} catch (NumberFormatException ex) {
			BaseDialog.showError(ex, input);
		}
	}

	public void onClick(View caller)
	{
		if (caller == null || caller.getTag() instanceof BitFlagButton)
		{
			View v = ViewInflater.inflate(2130968617, null);
			Config.tintIcon((ImageView) v.findViewById(NPFog.d(2131231529))).setOnClickListener(this);
			hintView = (TextView)v.findViewById(NPFog.d(2131231508));
			actionView = (TextView) v.findViewById(2131427460);
			actionView.setOnClickListener(this);
			actionView.setText(Config.get(2131427460).toString());
			input = (EditText) v.findViewById(NPFog.d(2131231358));

			String savedTime = TimeJumpButton.savedTimeText;
			if (savedTime.length() == 0 || NPStringFog.decode("").equals(savedTime)) savedTime = Tools.formatNumber(Config.timeJumpMs / 1000d);
			input.setText(savedTime);
			input.addTextChangedListener(this);
			input.setDataType(1);
			updateHint();

			dialog = DialogHelper.newBuilder().setView(InternalKeyboard.wrap(v)).setPositiveButton(ResourceStrings.getString(2131165341), this).setNegativeButton(ResourceStrings.getString(2131165769), null).create();
			DialogHelper.addShowListener(dialog, this);
			DialogHelper.addDismissListener(dialog, this);
			DialogHelper.prepareDialogWithEditor(dialog, input);
		}
		else
		{
			switch (caller.getId())
			{
				case 2131427345:
					Searcher.openHelp(ResourceStrings.getString(2131165224));
					break;
				case 2131427460:
					OptionBase option = Config.get(2131427460);
					option.setListener(new PopupClickListener(this, option));
					option.show();
					break;
				default:
					onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					break;
			}
		}
	}

	public void updateHint()
	{
		String hint;

		if (input == null) hint = NPStringFog.decode("");
		else {
			try {
				hint = Tools.formatNumber(TimeJumpButton.parseNanos(input.getText().toString().trim()) / 1e9);
			} catch (NumberFormatException ex) {
				hint = NPStringFog.decode("");
			}
		}

		if (hintView != null) hintView.setText(hint);
	}

	public void onDismiss(DialogInterface dialog1)
	{
		String value = TimeJumpButton.savedTimeText = input.getText().toString().trim();

		try {
			long time = TimeJumpButton.parseNanos(BaseDialog.evaluate(value));
			TimeJumpButton.saveJumpTime(time);
		} catch (NumberFormatException ex) {
			//just do nothing
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		updateHint();
	}
	public void afterTextChanged(Editable e) {
		updateHint();
	}

	final TimeJumpButton owner;
}
