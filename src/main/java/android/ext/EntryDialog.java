/*
 * Builds and runs a dialog that shifts the addresses of the selected saved entries by an entered
 * offset and adds the shifted copies to the saved list. onClick(View) serves two roles: called
 * with null or an IgnoredTag-tagged view, it inflates the layout, tallies the selection's
 * alignment and low address bits and builds the dialog; called with the positive button, it parses
 * the offset and applies it. Text, checkbox and spinner listeners all call updateCount, which uses
 * those tallies to warn how many entries the offset would misalign.
 */
package android.ext;

import android.app.AlertDialog;
import android.sparse.LongObjectMap;
import android.content.DialogInterface;
import android.fix.TextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.crypto.NPFog;

import obfuse.NPStringFog;

class EntryDialog implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener, DialogInterface.OnShowListener, TextWatcher, View.OnClickListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {
	/**
	 * Remembered across dialogs by onDismiss, only when no prefix is set, and restored the next
	 * time the dialog opens.
	 */
	private static String lastInput = NPStringFog.decode("");
	private static boolean lastHexChecked = true;

	private final String prefix;
	private EditText input;
	private SystemSpinner typeSpinner;
	private CheckBox hexCheckBox;
	private CheckBox baseCheckBox;
	private TextView countLabel;
	private AlertDialog dialog;
	/**
	 * Selected entries counted by alignment state: state 1 goes to index 0, state 2 to index 1,
	 * any other state to index 2.
	 */
	private final int[] typeCounts = new int[3];
	/**
	 * Selected entries counted by the low two bits of their address, so index 0 to 3.
	 */
	private final int[] maskCounts = new int[4];

	EntryDialog(String prefix) {
		this.prefix = prefix;
	}

	@Override
	public void onClick(DialogInterface di, int which) {
		// Refreshes the warning label, then hands the positive button to onClick(View) so both
		// paths share the apply logic.
		updateCount();
		if ( which == DialogInterface.BUTTON_POSITIVE ) {
			onClick(((AlertDialog) di).getButton(which));
		}
	}

	@Override
	public void onShow(DialogInterface di) {
		// Routes the positive button to onClick(View) so a parse error can keep the dialog open
		// instead of closing it.
		Tools.setButtonListener(di, DialogInterface.BUTTON_POSITIVE, null, this, input);
	}

	@Override
	public void onClick(View v) {
		Object entries = MainService.instance.getSelection();
		int entryCount = Tools.countSelected(entries);
		// An empty selection only shows a toast; neither branch below runs.
		if (entryCount == 0) {
			Tools.showToast(2131165500);
		} else if (entries instanceof LongObjectMap) {
			// A null view or an IgnoredTag tag means the dialog is being opened; any other view is
			// treated as the positive button.
			if ( v == null || v.getTag() instanceof IgnoredTag ) {
				View layout = android.fix.ViewInflater.inflate(2130968599, null);
				input = (EditText) layout.findViewById(NPFog.d(2131231581));
				hexCheckBox = (CheckBox) layout.findViewById(NPFog.d(2131231568));
				baseCheckBox = (CheckBox) layout.findViewById(NPFog.d(2131231582));
				baseCheckBox.setChecked(lastHexChecked);
				baseCheckBox.setOnCheckedChangeListener(this);
				countLabel = (TextView) layout.findViewById(NPFog.d(2131231569));
				typeSpinner = (SystemSpinner) layout.findViewById(NPFog.d(2131231583));
				typeSpinner.setData(NumericValue.getLabelsWithDefault(127, true));
				typeSpinner.setSelected(127);
				typeSpinner.setOnItemSelectedListener(this);
				LongObjectMap rm = (LongObjectMap) entries;
				// The tallies are reused fields, so they are zeroed before each new dialog is set
				// up.
				Arrays.fill(typeCounts, 0);
				Arrays.fill(maskCounts, 0);
				for (int i = 0, count = rm.size(); i < count; ++i) {
					if (rm.flagAt(i)) {
						Object value = rm.valueAt(i);
						if (value instanceof Rating) {
							Rating rating = (Rating) value;
							int state = rating.getAlignment();
							int index;
							if (state == 1) {
								index = 0;
							} else if (state == 2) {
								index = 1;
							} else {
								index = 2;
							}
							++typeCounts[index];
							// The mask 3 keeps the address's offset within a 4-byte boundary, so
							// an address ending in 0x...6 lands in maskCounts[2].
							++maskCounts[(int) (rating.address & 3)];
						}
					}
				}
				input.setDataType(1);
				input.addTextChangedListener(this);
				// With a prefix, the input is read as hex and taken relative to the prefix, so the
				// base checkbox is hidden and the last input is not restored.
				if ( prefix != null ) {
					((LinearLayout) layout.findViewById(NPFog.d(2131231580))).setOrientation(LinearLayout.VERTICAL);
					((TextView) layout.findViewById(NPFog.d(2131231593))).setText(new StringBuilder(String.valueOf(Tools.getText(2131166023))).append(NPStringFog.decode("")).toString());
					baseCheckBox.setVisibility(View.GONE);
				} else {
					input.setText(lastInput);
				}
				updateCount();
				AlertDialog.Builder builder = DialogHelper.newBuilder().setView(InternalKeyboard.wrap(layout)).setPositiveButton(ResourceStrings.getString2(2131165341), this).setNegativeButton(ResourceStrings.getString2(2131165345), null);
				dialog = builder.create();
				DialogHelper.addDismissListener(dialog, this);
				DialogHelper.addShowListener(dialog, this);
				DialogHelper.prepareDialogWithEditor(dialog, input);
			} else {
				try {
					// If the dialog was never built there is nothing to parse, and the dialog is
					// simply dismissed.
					if ( input != null ) {
						long value = parseInput(true);
						List<Rating> list = new ArrayList<Rating>();
						LongObjectMap rm = (LongObjectMap) entries;
						for (int i = 0, count = rm.size(); i < count; ++i) {
							if (rm.flagAt(i)) {
								Object item = rm.valueAt(i);
								if (item instanceof Rating) {
									// Copies are collected first so the originals can be removed
									// from the adapter without affecting this loop.
									list.add(((Rating) item).duplicate());
								}
							}
						}
						MainService.instance.setMode(0);
						boolean hexDump = this.hexCheckBox.isChecked();
						SavedListAdapter adapter = MainService.instance.savedList;
						// With the box unchecked the originals are replaced; with it checked they
						// stay and the shifted copies get a new name.
						if (!hexDump) {
							adapter.removeItems(list);
						}
						int type = typeSpinner.getSelected();
						for (Rating e : list) {
							Rating dup = e.duplicate();
							if ( hexDump ) {
								dup.name = new StringBuilder(String.valueOf(dup.getDisplayLabel())).append(NPStringFog.decode("")).toString();
							}
							// 127 is the spinner's default entry, which keeps each entry's own
							// format.
							if ( type != 127 ) {
								dup.format = type;
							}
							dup.address += value;
							// An entry that ends up misaligned gets a format recomputed from its
							// new address.
							if (!dup.isAligned()) {
								dup.format = NumericValue.computeFlags(dup.address, true);
							}
							adapter.add(dup, (byte) 1, false);
						}
						adapter.notifyDataSetChanged();
						adapter.refresh();
						LogFileWriter lfw = MainService.instance.logWriter;
						if ( lfw != null ) {
							lfw.write(NPStringFog.decode(""));
							lfw.write(hexDump ? NPStringFog.decode("") : NPStringFog.decode(""));
							lfw.write(NPStringFog.decode(""));
							lfw.write(NPStringFog.decode(""));
							lfw.write(NPStringFog.decode(""));
							lfw.write(NPStringFog.decode(""));
							lfw.write(NPStringFog.decode(""));
							// The offset is logged in decimal only when decimal input was used;
							// otherwise it is written through Script.Consts.writeValue.
							if ( prefix == null && !this.baseCheckBox.isChecked() ) {
								lfw.write(Long.toString(value));
							} else {
								Script.Consts.writeValue(lfw, value);
							}
							lfw.write(NPStringFog.decode(""));
							lfw.write(NPStringFog.decode(""));
							lfw.write(NPStringFog.decode(""));
							lfw.write(NPStringFog.decode(""));
							lfw.write(NPStringFog.decode(""));
							lfw.write(NPStringFog.decode(""));
						}
					}
					Tools.dismiss(dialog);
				} catch(NumberFormatException e) {
					BaseDialog.showError(e, input);
				}
			}
		}
	}

	private long parseInput(boolean saveHistory) {
		String s = BaseDialog.evaluate(input.getText().toString().trim());
		if (s.length() == 0) {
			s = NPStringFog.decode("");
		}
		// Radix is 16 when a prefix is set or the base box is checked, else 10.
		long addr = NumberParser.parseLong(s, (prefix != null || baseCheckBox.isChecked()) ?  16 : 10);
		if (prefix != null) {
			// Turns an absolute address into an offset: prefix "1000" and input "1010" give 0x10.
			addr -= NumberParser.parseLong(prefix, 16);
		}
		if (saveHistory) {
			// Only the applying path records history; updateCount passes false so typing does not
			// fill it.
			HistoryStore.record(s, 1);
		}
		return addr;
	}

	@Override
	public void onDismiss(DialogInterface di) {
		if ( prefix == null && input != null ) {
			lastInput = input.getText().toString().trim();
			lastHexChecked = baseCheckBox.isChecked();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		updateCount();
	}

	@Override
	public void afterTextChanged(Editable s) {
		updateCount();
	}

	// Counts the entries whose alignment would be broken by the entered offset.
	private void updateCount() {
		// Listeners can fire before the dialog's views exist.
		if (input == null) {
			return;
		}
		int selected = typeSpinner.getSelected();
		int mask = 1;
		int count = 0;
		try {
			long value = this.parseInput(false);
			// With the default type, each alignment group i breaks when the offset is not a
			// multiple of 1 << i. For offset 6, 6 & 1 = 0 but 6 & 3 = 2, so only the third group
			// counts and mask becomes 4.
			if (selected == 127) {
				int[] a = typeCounts;
				for (int i = 0; i < a.length; ++i) {
					int mult = 1 << i;
					if (a[i] != 0 && (value & (mult - 1)) != 0) {
						count += a[i];
						mask = mult;
					}
				}
			} else {
				int[] a = maskCounts;
				mask = NumericValue.alignmentOf(selected);
				for (int i = 0; i < a.length; ++i) {
					// Adds the entry's low bits to the offset to get the new low bits: with mask
					// 4, i = 1 and offset 3 give 4 & 3 = 0, which stays aligned.
					if (a[i] != 0 && ((value + i) & (mask - 1)) != 0) {
						count += a[i];
					}
				}
			}
		} catch(Throwable e) {}
		countLabel.setText(Tools.format(ResourceStrings.getString2(selected == 127 ? 2131165289 : 2131165290), mask, count));
		countLabel.setVisibility( count > 0 ? View.VISIBLE : View.INVISIBLE );
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		updateCount();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		updateCount();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {}
}
