/*
 * Searches for pointers: the user gives an address and an offset, and the search looks for
 * pointer-sized values between the address and the address minus the offset. showSearch builds the
 * dialog around one Searcher that is reused, and restores the last offset and its number base.
 * onClick parses both fields, formats the range and passes it to ValueDialog.submit. onDismiss
 * keeps the offset, its base and the value text for the next opening.
 */
package android.ext;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import java.lang.ref.WeakReference;

import obfuse.NPStringFog;

public class PointerSearchDialog extends BaseDialog {
	/**
	 * Static, so the offset and its base carry over to a new instance.
	 */
	private static String lastOffset = NPStringFog.decode("");
	private static boolean lastOffsetHex = true;

	public PointerSearchDialog() {
		super(2131165785, 2130837568);
	}

	public void onClick(View view) {
		// A view tagged with an Integer runs the search at once with that button code; any other
		// view opens the dialog.
		if (view != null && (view.getTag() instanceof Integer))
			onClick(null, ((Integer) view.getTag()).intValue());
		else
			showSearch(null);
	}

	private int pointerType() {
		ServerConfig ap = MainService.instance.serverConfig;
		// The pointer type follows the target's bitness as ServerConfig reports it, and is 4 when
		// there is no config.
		return ap != null && ap.is64Bit ? 36 : 4;
	}

	public void showSearch(String text) {
		if (!MainService.instance.controller.isReady())
			return;
		MainService service = MainService.instance;
		int type = pointerType();
		if (this.searcher == null)
			this.searcher = new Searcher(4, type);
		// Given text is shown without being selected; with none, the last value is restored and
		// selected.
		this.searcher.setSelectAll(text == null);
		this.searcher.setValue(text != null ? text : this.text);
		this.searcher.setHint(ResourceStrings.getString2(2131165693));
		this.searcher.setOffset(lastOffset);
		this.searcher.setOffsetHex(lastOffsetHex);
		this.searcher.setTypes(NumericValue.computeFlags(type,
				type != 4), type);

		AlertDialog.Builder builder = DialogHelper.newBuilder()
				.setView(this.searcher.getView())
				.setNegativeButton(ResourceStrings.getString2(2131165345), null);
		// With no results, or none of this type, a single button is offered. Otherwise the neutral
		// button is added, and onClick passes which == -3 to ValueDialog.submit as the same flag
		// that the no-results case sets.
		if (service.resultCount == 0 || (MainService.getResultTypes() & type) == 0) {
			builder.setPositiveButton(ResourceStrings.getString2(2131165602), this);
		} else
			builder.setPositiveButton(ResourceStrings.getString2(2131165599), this)
					.setNeutralButton(ResourceStrings.getString2(2131165602), this);

		AlertDialog dlg = builder.create();
		DialogHelper.addDismissListener(dlg, this);
		DialogHelper.addShowListener(dlg, this);
		// Held weakly so that this object does not keep a closed dialog alive.
		this.dialogRef = new WeakReference<>(dlg);
		DialogHelper.prepareDialogWithEditor(dlg,
				this.searcher.getInputView());
	}

	public void onChoose(DialogInterface dlg, int which) {
	}

	public void onClick(DialogInterface dlg, int which) {
		try {
			// The address is always read as hex; the offset is read as hex or decimal, as its
			// toggle says.
			long value1 = NumberParser.parseLong(
					this.evaluate(this.searcher.getValue()), 16);
			long value2 = NumberParser.parseLong(
					this.evaluate(this.searcher.getOffset()),
					!this.searcher.isOffsetHex() ? 10 : 16);

			int type = this.searcher.getType();
			final int sid = 536870912;
			// Example: address 1000h with offset 10h gives the range FF0h~1000h, offset -10h gives
			// 1000h~1010h, and offset 0 searches the address alone.
			String valueStr = NumericValue.formatHex(value1, type) + 'h',
					absDelta = NumericValue.formatHex(value1 - value2, type) + 'h',
					deltaStr = value2 > 0 ? (absDelta + '~' + valueStr)
							: (value2 < 0 ? (valueStr + '~' + absDelta)
									: valueStr);
			ValueDialog.submit(deltaStr, type, false, sid, searcher.getBound(0),
					searcher.getBound(1), which == -3 || (MainService.getResultTypes() & type) == 0,
					this.searcher.getOptions());
			MainService.instance.refresh(1);
			Tools.dismiss(this.dialogRef);
		} catch (NumberFormatException e) {
			// A bad number shows an error on the input and returns early, so the dialog stays open
			// and its reference is kept.
			BaseDialog.showError(e,
					this.searcher.getInputView());
			return;
		} catch (Throwable err) {
			// Any other failure is only logged, and the dialog reference is released below.
			Logger.warning(NPStringFog.decode(""), err);
		}
		Tools.release(this.dialogRef);
	}

	public void onDismiss(DialogInterface dlg) {
		if (this.searcher != null) {
			// Saved on every dismiss, whether or not a search ran.
			PointerSearchDialog.lastOffsetHex = this.searcher.isOffsetHex();
			PointerSearchDialog.lastOffset = this.searcher.getOffset();
			this.text = this.searcher.getValue();
		}
		super.onDismiss(dlg);
	}
}
