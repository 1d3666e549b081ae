/*
 * Collects a search value through one shared Searcher view and then lets the user pick a value
 * type. A click on a view tagged with a BitFlagButton builds the input dialog and registers this
 * object as its button, show and dismiss listener. A positive or neutral press comes back into
 * onClick(View) with a null view. That call either evaluates the text and opens a ChoiceDialog,
 * or, when the searcher's mode is nonzero, passes the mode straight to onClick(DialogInterface,
 * int). There the code applies the mode or selection to the searcher and hands it to the
 * subclass's onChoose.
 */
package android.ext;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.fix.IntArrayMap;
import android.view.View;
import android.widget.EditText;

import java.lang.ref.WeakReference;

import obfuse.NPStringFog;

public abstract class BaseDialog extends BitFlagButton implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener, DialogInterface.OnShowListener {
	/**
	 * Created by the first onClick(View) whose tag is a BitFlagButton, then reused; the button and
	 * selection paths use it without a null check, so that click must come first.
	 */
	protected Searcher searcher;
	/**
	 * String content of dialog.
	 * This is the value from edit field or unchanged after creation.
	 */
	protected String text = NPStringFog.decode("");
	/**
	 * Given to searcher.setBase each time the dialog opens; a subclass may store the searcher's
	 * options back here.
	 */
	protected int flags = 536870912;
	/**
	 * Pushed to the searcher only when this object is a ConfigDialog.
	 */
	protected String suffix = NPStringFog.decode("");
	/**
	 * -1 means no positive or neutral press yet; it is reset every time a dialog is built, so each
	 * dialog starts without a remembered button.
	 */
	protected int lastButton = -1;
	/**
	 * Weak so this object does not keep a closed dialog alive; it starts empty and is replaced for
	 * every dialog built.
	 */
	protected WeakReference dialogRef = new WeakReference(null);
	
	public BaseDialog(int form, int icon) {
		super(form, icon);
	}
	
	/**
	 * Runs after searcher.apply with the same index; a NumberFormatException thrown here keeps the
	 * dialog open and shows the error.
	 */
	public abstract void onChoose(DialogInterface dialog, int selection);
	
	/**
	 * Calculate value from string expression that starts with '=' sign.
	 */
	public static String evaluate(String input) throws NumberFormatException {
		if (input != null) {
			String content = input.trim();
			if (content.length() > 0 && content.charAt(0) == '=') { // the trimmed input: " =1+2" is an expression too
				// Drops the '=' so only the expression goes to the script.
				content = content.substring(1);
				if (content.indexOf(NPStringFog.decode("")) < 0) {
					content = NPStringFog.decode("") + content;
				}
				try {
					DebugLog.verbose(NPStringFog.decode("") + content + NPStringFog.decode(""));
					// The script's result replaces the input and is returned; input that is null
					// or does not start with '=' after trimming comes back unchanged.
					input = Script.run(content);
					DebugLog.verbose(NPStringFog.decode("") + input + NPStringFog.decode(""));
				} catch (Throwable any) {
					DebugLog.verbose(NPStringFog.decode(""), any);
					// Every failure becomes a NumberFormatException with the original as its
					// cause, so callers need only one catch.
					NumberFormatException ex = new NumberFormatException(any.getMessage());
					ex.initCause(any);
					throw ex;
				}
			}
		}
		return input;
	}
	
	public static void showError(NumberFormatException e, EditText text) {
		DebugLog.error(NPStringFog.decode(""), e);
		// Only an InputException with an EditText gets an apply button, which ErrorFixListener
		// handles with both of them; any other case shows a plain acknowledge button.
		if (text == null || !(e instanceof InputException)) {
			DialogHelper.prepareBuilder(DialogHelper.newBuilder().setCustomTitle(Tools.getCustomTitle(R.string.error)).setMessage(e.getMessage()).setPositiveButton(ResourceStrings.getString2(R.string.xv_error_ok), null));
		} else {
			final InputException ex = (InputException)e;
			DialogHelper.prepareBuilder(DialogHelper.newBuilder().setCustomTitle(Tools.getCustomTitle(R.string.error)).setMessage(e.getMessage()).setPositiveButton(ResourceStrings.getString2(R.string.apply_changes), new ErrorFixListener(text, ex)).setNegativeButton(ResourceStrings.getString2(2131165340), null));
		}
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Positive and neutral are routed through onClick(View) with a null view, so the text is
		// evaluated or the mode applied before any type is chosen.
		if (which == DialogInterface.BUTTON_POSITIVE || which == DialogInterface.BUTTON_NEUTRAL) {
			lastButton = which;
			onClick(null);
		} else if (which != DialogInterface.BUTTON_NEGATIVE) {
			try {
				searcher.apply(which);
				onChoose(dialog, which);
				// The dialog is dismissed only when apply and onChoose both succeed.
				Tools.dismiss(dialogRef);
			} catch (NumberFormatException e) {
				showError(e, searcher.getEditText());
				// Returning before the release keeps the dialog and its reference, so the user can
				// correct the input.
				return;
			} catch (Throwable any) {
				// Other failures are only logged; the reference is still released below.
				DebugLog.warning(NPStringFog.decode(""), any);
			}
			Tools.release(dialogRef);
		}
	}
	
	@Override
	public void onShow(DialogInterface dialog) {
		// Replaces the default button handling and passes each button's code, which onClick(View)
		// reads back from an Integer tag into lastButton.
		Tools.setButtonListener(dialog, DialogInterface.BUTTON_POSITIVE, Integer.valueOf(DialogInterface.BUTTON_POSITIVE), this);
		Tools.setButtonListener(dialog, DialogInterface.BUTTON_NEUTRAL, Integer.valueOf(DialogInterface.BUTTON_NEUTRAL), this);
		if (searcher != null) {
			searcher.onShown();
		}
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		if (searcher != null) {
			searcher.onHidden();
		}
	}
	
	@Override
	public void onClick(View view) {
		// An Integer tag marks a dialog button, and its value becomes lastButton.
		if (view != null && view.getTag() instanceof Integer) {
			lastButton = (Integer)view.getTag();
		}
		// ConfigDialog gets a different searcher setup, title and suffix, and a fixed default
		// instead of the typed text in the type chooser.
		boolean more = this instanceof ConfigDialog;
		
		if (view != null && view.getTag() instanceof BitFlagButton) {
			// Nothing is built while the controller is not ready.
			if (MainService.instance.controller.isReady()) {
				if (searcher == null) {
					if (more) {
						searcher = new Searcher(3, 127);
					} else {
						searcher = new Searcher(0, 127);
					}
				}
				searcher.setTitle(ResourceStrings.getString2(more ? R.string.xv_more : R.string.xv_enter_value));
				searcher.setBase(flags);
				searcher.setText(text);
				if (more) {
					searcher.setSuffix(suffix);
					searcher.getTagView().setTag(new InputTag(1));
				}
				searcher.setMask(127);
				AlertDialog.Builder builder = DialogHelper.newBuilder().setView(searcher.getView()).setNegativeButton(ResourceStrings.getString2(2131165345), null);
				// With no active results only a fresh-search button is shown; otherwise positive
				// keeps the results and neutral starts fresh, and subclasses tell them apart
				// through lastButton.
				if (MainService.instance.activeId == 0L) {
					builder.setPositiveButton(ResourceStrings.getString2(R.string.search_fresh), this);
				} else {
					builder.setPositiveButton(ResourceStrings.getString2(R.string.search_keep), this).setNeutralButton(ResourceStrings.getString2(R.string.search_fresh), this);
				}
				lastButton = -1;
				final AlertDialog dialog = builder.create();
				DialogHelper.addDismissListener(dialog, this);
				DialogHelper.addShowListener(dialog, this);
				dialogRef = new WeakReference(dialog);
				DialogHelper.prepareDialogWithEditor(dialog, searcher.getEditText());
			}
		} else {
			// A null view or a non-button tag lands here: mode 0 asks for a type, and any other
			// mode is used directly as the selection.
			int mode = searcher.getMode();
			if (mode == 0) {
				if (more) {
					IntArrayMap box = NumericValue.getLabelsWithDefault(127, true);
					new ChoiceDialog(box, NPStringFog.decode(""), ResourceStrings.getString2(R.string.xv_select_type), this);
				} else {
					String text = searcher.getText();
					try {
						text = evaluate(text);
					} catch (NumberFormatException e) {
						showError(e, searcher.getEditText());
						// An evaluation error is shown and stops before any type dialog opens.
						return;
					}
					// Text with ';', '~' or an x is a group, a pair or an address form, so the
					// evaluated text is not offered as the chooser's default.
					boolean multi = text.indexOf(';') != -1 || text.indexOf('~') != -1 || text.indexOf('X') != -1 || text.indexOf('x') != -1;
					IntArrayMap box = NumericValue.getLabelsWithDefault(127, true);
					new ChoiceDialog(box, multi ? NPStringFog.decode("") : text, ResourceStrings.getString2(R.string.xv_select_type), this);
				}
			} else {
				onClick(null, mode);
			}
		}
	}
}
