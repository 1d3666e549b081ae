/*
 * Builds and drives a dialog that picks a script file and its arguments and then starts the
 * script. A click with a null view, or on a view tagged with a BitFlagButton, inflates the layout
 * and fills it from stored paths and the LuaRunAction statics. It then shows the dialog through
 * DialogHelper, registering this object as both show and dismiss listener. onShow passes the
 * button id -1 to Tools.setButtonListener with this object, and the default branch of
 * onClick(View) forwards to onClick(DialogInterface, int). That method validates the input and
 * either runs the script or asks for confirmation. The view fields are set only by the inflating
 * branch, so the other callbacks depend on it having run.
 */
package android.ext;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import app.crypto.NPFog;

import obfuse.NPStringFog;

class PathDialogListener implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener, DialogInterface.OnShowListener, View.OnClickListener, View.OnLongClickListener {
	private AlertDialog dialog;
	final LuaRunAction owner;
	private CheckBox checkBox1, checkBox2, checkBox3;

	private android.widget.EditText secondPathField;

	private android.widget.EditText firstPathField;

	private View optionsContainer;

	private Button toggleButton;

	PathDialogListener(LuaRunAction owner) {this.owner = owner;}

	@Override
	public void onShow(DialogInterface p1) {
		Tools.setButtonListener(p1,-1, null, this);
	}

	@Override
	public void onClick(DialogInterface self, int id) {
		// Type 4 is the history category used for both the arguments and the file path.
		int dataType = 4;
		LuaRunAction.confirmBeforeRun = checkBox1.isChecked();
		LuaRunAction.showOutput = (checkBox2.isChecked());
		
		LuaRunAction.logOutput =(checkBox3.isChecked());
		String args = secondPathField.getText().toString().trim();
		int scriptFlag = 0;
		// Only in extended mode must the arguments be non-empty, and only then are flags encoded:
		// confirm is 1, show is 2 and log is 4. With all three boxes checked the value is 7; with
		// the options hidden it stays 0 whatever the boxes show.
		if(LuaRunAction.extendedOptions) {
			if(!Tools.checkNotEmpty(args)) {
				return;
			}
			if(LuaRunAction.confirmBeforeRun) {
				scriptFlag |= 1;
			}
			if(LuaRunAction.showOutput) {
				scriptFlag |= 2;
			}	
			if(LuaRunAction.logOutput) {
				scriptFlag |= 4; 
			}
		}

		// The arguments are recorded in history before the file is checked, even when empty in
		// non-extended mode.
		HistoryStore.add(args, dataType);
		if(firstPathField != null) {
			String file = firstPathField.getText().toString().trim();
			// Returns with the dialog still open when the path is empty or fails the file check.
			if(!Tools.checkNotEmpty(file) || !Tools.checkFile(file)) {
				return;
			} else {
				HistoryStore.add(file, dataType);
				// When a script is already current, a confirmation dialog is shown whose positive
				// button gets a DialogInstaller holding this object and the button id. Otherwise
				// the script runs at once, the dialog is dismissed and the path is written to the
				// log writer if one exists.
				if(MainService.instance.currentScript != null) {
					DialogHelper.prepareBuilder(DialogHelper.newBuilder().setCustomTitle(Tools.getCustomTitle(2131165358)).setMessage(ResourceStrings.getString2(2131165720)).setPositiveButton(ResourceStrings.getString2(2131165721), new DialogInstaller(this, id)).setNegativeButton(ResourceStrings.getString2(2131165340), null));
				} else {
					MainService.instance.runScript(file, scriptFlag, args);
					Tools.dismiss(dialog);
					LogFileWriter writer=MainService.instance.logWriter;
					if(writer != null) {
						writer.write(NPStringFog.decode(""));
						Script.Consts.writeString(writer, file);
						writer.write(NPStringFog.decode(""));					
					}
				}
			}
		}
	}

	private void updateLabels() {
		boolean hidden=!LuaRunAction.extendedOptions;
		toggleButton.setText(ResourceStrings.getString2(hidden ? 2131165526 : 2131165527));
		optionsContainer.setVisibility(hidden ?View.GONE: View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// A null view is handled in this branch, so the switch below never receives null.
		if(v == null|| v.getTag() instanceof BitFlagButton) {
			// Nothing is built while the controller is not ready.
			if(MainService.instance.controller.isReady()){
				int layoutId=2130968579;
				View view = android.fix.ViewInflater.inflate(layoutId,null);
				((TextView)view.findViewById(NPFog.d(2131231542))).setText(ResourceStrings.getString2(2131165718));
				EditTextPath scriptPath = (EditTextPath) view.findViewById(NPFog.d(2131231543));
				firstPathField = scriptPath;
				scriptPath.setText(PathUtils.resolvePath(NPStringFog.decode(""), "", NPStringFog.decode("")));
				scriptPath.setDataType(4);
				scriptPath.setPathType(1);
				// The view is tagged with the script field so that its handler can find the field
				// it works on.
				view.findViewById(NPFog.d(2131231528)).setTag(scriptPath);
				Config.tintIcon((ImageView) view.findViewById(NPFog.d(2131231529))).setOnClickListener(this);
				view.findViewById(NPFog.d(2131231530)).setOnClickListener(new ConfigActionListener(NPStringFog.decode("")));
				view.findViewById(NPFog.d(2131231531)).setOnClickListener(new ConfigActionListener(NPStringFog.decode("")));
				view.findViewById(NPFog.d(2131231532)).setOnClickListener(this);
				optionsContainer = view.findViewById(NPFog.d(2131231533));
				EditTextPath argsPath = (EditTextPath) view.findViewById(NPFog.d(2131231538));
				secondPathField = argsPath;
				argsPath.setText(PathUtils.getPrefOrDefault(null, NPStringFog.decode("")));
				argsPath.setDataType(4);
				argsPath.setPathType(0);
				view.findViewById(NPFog.d(2131231539)).setTag(argsPath);
				checkBox1 = (CheckBox) view.findViewById(NPFog.d(2131231534));
				checkBox1.setChecked(LuaRunAction.confirmBeforeRun);
				Tools.underline(checkBox1);
				checkBox1.setOnLongClickListener(this);
				checkBox2 = (CheckBox) view.findViewById(NPFog.d(2131231535));
				checkBox2.setChecked(LuaRunAction.showOutput);
				checkBox3 = (CheckBox) view.findViewById(NPFog.d(2131231520));
				checkBox3.setChecked(LuaRunAction.logOutput);
				toggleButton = (Button) view.findViewById(NPFog.d(2131231521));
				toggleButton.setOnClickListener(this);
				updateLabels();
				AlertDialog dialog = DialogHelper.newBuilder().setView(InternalKeyboard.wrap(view, false)).setPositiveButton(ResourceStrings.getString2(2131165719), this).setNegativeButton(ResourceStrings.getString2(2131165345), null).create();
				// Registering through DialogHelper keeps its holders as the dialog's only show and
				// dismiss listeners.
				DialogHelper.addShowListener(dialog, this);
				DialogHelper.addDismissListener(dialog, this);
				this.dialog = dialog;
				// The script field gets an EditorActionListener bound to this dialog before the
				// show is posted.
				DialogHelper.prepareDialogWithEditor(dialog, scriptPath);
			}
		} else {
			switch(v.getId()) {
				case R.id.examples:
					new Script(NPStringFog.decode(""), 0, "").launch();
					break;
					
				case R.id.help_extract:
					int messageId;
					String doneMsg;
					File file = new File(Tools.getWorkDir(), NPStringFog.decode(""));
					try {
						Tools.copyAsset(NPStringFog.decode(""), file);
						doneMsg = null;
					}
					catch (RuntimeException e) {
						doneMsg = "" + e.getMessage();
					}
					String message = null;
					if(doneMsg == null) {
						messageId = 2131165766;
						message = Tools.format(ResourceStrings.getString2(messageId), new Object[] { file.getAbsolutePath() });
					} else {
						messageId = 2131165767;
						message = new StringBuilder(String.valueOf(Tools.getText(messageId))).append(NPStringFog.decode("")).append(doneMsg).toString();
					}
					DialogHelper.prepareBuilder(DialogHelper.newBuilder().setCustomTitle(Tools.getCustomTitle(2131165765)).setMessage(message).setNegativeButton(ResourceStrings.getString2(2131165341), null));
					break;
					
				case R.id.ext_btn:
					// Toggles extended mode and refreshes the button label and the options
					// visibility.
					LuaRunAction.extendedOptions =!LuaRunAction.extendedOptions;
					updateLabels();
					break;
					
				default:
					onClick(null, -1);
			}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		boolean consumed = false;
		if(v != null) {
			// Only the disassemble view consumes the long click, by showing its help; every other
			// view returns false.
			switch(v.getId()) {
				case R.id.disassemble:
					ConfigListAdapter.showHelp(2131166018);
					consumed = true;
					break;

			}
		}
		return consumed;
	}

	@Override
	public void onDismiss(DialogInterface p1) {
		// Both fields are saved on dismiss. The arguments go back through
		// PathUtils.getPrefOrDefault, the same call that filled the field when the dialog was
		// built.
		if(firstPathField != null) {
			PathUtils.storeFile(firstPathField.getText().toString(), NPStringFog.decode(""), "", NPStringFog.decode(""));
		}
		if(secondPathField != null) {
			String value = secondPathField.getText().toString().trim();
			PathUtils.getPrefOrDefault(value, NPStringFog.decode(""));
		}
	}

}
