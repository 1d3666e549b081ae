/*
 * Runs an edit dialog for either one memory value or a batch of selected values, and writes the
 * results into the saved list. show() gathers NumericValue items from the current selection, which
 * may be hex-view row flags, a map or a flagged list. When baseIndex or typeFilter is still zero,
 * it opens a ChoiceDialog and returns. The fields items, mode, baseIndex and typeFilter keep their
 * values until the next call to show(), so that call resumes the collection. Once a type is known,
 * show() builds a RuleEditorPanel inside an AlertDialog. onClick(View) applies the input to one
 * Rating or to one Rating per item, then hands off to writeScript, which logs a script record when
 * a log writer exists.
 */
package android.ext;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.fix.IntArrayMap;
import android.sparse.LongIntBoolList;
import android.sparse.LongObjectMap;
import android.text.SpannableString;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import obfuse.NPStringFog;

class EntryEditDialog implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener, DialogInterface.OnShowListener, View.OnClickListener, AdapterView.OnItemClickListener {
	private AlertDialog dialog;
	private RuleEditorPanel panel;
	final EditorListener listener;
	/**
	 * creating is true when show() receives no start value and more than one item is left after
	 * filtering. reusing is true when a saved entry with the same address and normalized type is
	 * duplicated instead of wrapped.
	 */
	private  boolean reusing, creating;
	/**
	 * mode is 3 for hex-view flags, 2 for a map selection and 1 for a list selection. It is 0
	 * after a reset, and writeScript may overwrite it based on the current page.
	 */
	private  int mode;
	/**
	 * items keeps the collected NumericValue objects across the return to ChoiceDialog, so a later
	 * call to show() skips collecting them again.
	 */
	private  List/*<NumericValue>*/ items;
	 /**
	  * baseIndex is the format given to hex-view rows, and typeFilter is the format to keep. A
	  * zero in either one makes show() ask for a type.
	  */
	 int baseIndex, typeFilter;
	EntryEditDialog(EditorListener listener) {
		this.listener = listener;
		reusing = false;
		mode = 0;
		items = null;
		baseIndex = typeFilter = 0;
	}

	@Override
	public void onShow(DialogInterface dlg) {
		// An AlertDialog's buttons exist only after it is shown, so the positive button's listener
		// is attached here together with the value field.
		Tools.setButtonListener(dlg, DialogInterface.BUTTON_POSITIVE, null, this, panel.getValueField());
	}
	/**
	 * Clears the collected items and every earlier choice so that show() starts a fresh
	 * collection.
	 */
	void resetAndShow(NumericValue start) {
		items = null;
		baseIndex = typeFilter = mode = 0;
		show(start);
	}
	void show(NumericValue start) {
		creating = reusing = false;
		int size = 0;
		if (start == null) {
			creating = true;
			Object selected = MainService.instance.getSelection();
			if (Tools.countSelected(selected) == 0) {
				Tools.showToast(R.string.err_no_addresses);
				return;
			}
			// The labeled loop runs its body at most once. After filling items, "continue items"
			// jumps back to the top, where the now non-null list triggers the break. A call to
			// show() that finds items already set skips collection entirely.
			items:
			for (;;) {
				if (items != null) break items;
				items = new ArrayList();
				if (selected instanceof boolean[]) {
					mode = 3;
					// With no base type yet, items is set back to null so the next call collects
					// again. computeMask fills res with per-type counts for the chosen rows, and
					// the ChoiceDialog offers those types.
					if (baseIndex == 0) {
						items = null;
						SparseIntArray res = new SparseIntArray();
						IntArrayMap types = NumericValue.getFilteredLabels(MainService.instance.hexAdapter.computeMask((boolean[]) selected, res));
						new ChoiceDialog(types, res, NPStringFog.decode(""), ResourceStrings.getString2(R.string.title_select_type), new SelectionCallback(this));
						return;
					}
					HexViewAdapter adapter = MainService.instance.hexAdapter;
					boolean[] bb = (boolean[]) selected;
					// Index 0 and the last index are never examined. For a 5-element array, only
					// indices 1 to 3 are checked. Only aligned values are kept, and each value is
					// read from memory at that point.
					for (int r = bb.length-1, i = 1; i < r; i++) {
						if (!bb[i]) continue;
						NumericValue q = new NumericValue(adapter.getItemAddress(i), 0, baseIndex);
						if (q.isAligned()) {
							q.value = MainService.instance.readValue(q.address, q.format);
							items.add(q);
						}
					}
					// Clearing baseIndex here makes a later fresh collection ask for the type
					// again.
					baseIndex = 0;
				} else if (selected instanceof LongObjectMap) {
					mode = 2;
					LongObjectMap m = (LongObjectMap)selected;
					for (int i = 0, r = m.size();; i++) {
						if (i == r) continue items;
						if (m.flagAt(i)) {
							items.add(m.valueAt(i));
						}
					}
				} else if (selected instanceof LongIntBoolList) {
					mode = 1;
					LongIntBoolList arr = (LongIntBoolList)selected;
					for (int i = 0, r = arr.size();; i++) {
						if (i == r) continue items;
						if (arr.getFlag(i)) {
							items.add(arr.getEntry(i, null));
						}
					}
				} else throw new IllegalArgumentException(NPStringFog.decode("") + selected);
			}
			if (items == null) {
				size = 0;
			} else {
				if (items.size() == 0) {
					Tools.showToast(R.string.err_no_addresses);
					DebugLog.verbose(NPStringFog.decode(""));
					return;
				}
				// Counts items per format and ORs the formats together to build the choice list.
				// For formats 4, 4 and 16, c becomes {4:2, 16:1} and flags becomes 20. items is
				// kept for the next call to show().
				if (typeFilter == 0) {
					SparseIntArray c = new SparseIntArray();
					int flags = 0;
					for (Iterator it = items.iterator(); it.hasNext();) {
						int t = ((NumericValue)it.next()).format;
						c.put(t, c.get(t) + 1);
						flags |= t;
					}
					IntArrayMap map = NumericValue.getFilteredLabels(flags);
					new ChoiceDialog(map, c, NPStringFog.decode(""), ResourceStrings.getString2(R.string.title_select_type), new TypeFilterCallback(this));
					return;
				}
				for (int i = 0; i < items.size(); i++) {
					if (((NumericValue)items.get(i)).format != typeFilter) {
						// Stepping i back after a removal keeps the element that shifted into slot
						// i from being skipped.
						items.remove(i);
						i--;
					}
				}
				if (items.size() == 0) {
					Tools.showToast(R.string.err_addresses_filtered);
					DebugLog.verbose(NPStringFog.decode("") + typeFilter);
					// Resetting the filter while keeping items lets the next call offer the type
					// choice again without collecting anew.
					typeFilter = 0;
					return;
				}
				typeFilter = 0;
				// A copy of the first remaining item becomes the template for the panel. When only
				// one item survives, it is edited as a single entry.
				start = ((NumericValue)items.get(0)).copy();
				size = items.size();
				if (size == 1) creating = false;
			}
			if (start == null) throw new NullPointerException(NPStringFog.decode(""));
		}
		if (!creating) {
			// An existing saved entry with a matching normalized type is duplicated, so its
			// settings are kept while the new value is used. Any other entry is wrapped in a fresh
			// Rating instead.
			Rating old = MainService.instance.savedList.findByAddress(start.address);
			if (old == null || old.getNormalizedType() != start.getNormalizedType()) {
				start = new Rating(start);
			} else {
				Rating _start = old.duplicate();
				_start.value = start.value;
				reusing = true;
				start = _start;
			}
		}
		if (creating) start.format = start.getNormalizedType();
		int cv = 1;
		// The panel variant passed to RuleEditorPanel is 2 for a batch, 0 for a reused entry and 1
		// otherwise.
		if (creating) cv = 2; else if (reusing) cv = 0;
		panel = new RuleEditorPanel(cv, start);
		if (creating) {
			String s = ValueDialog.lastInput;
			// The last input from ValueDialog is offered only for a list selection (mode 1). Every
			// other case starts from the template's display string.
			if (s == null || mode != 1) s = start.getDisplayString();
			panel.setValue(s);
			panel.setRowListener(this);
		} else if (reusing) {
			panel.checkBasic();
		}
		CharSequence desc = start.getDescription();
		// The batch title shows the item count in size, while the single-entry title shows the hex
		// address.
		panel.setTitle(Tools.colorize(new SpannableString(creating? Tools.format(ResourceStrings.getString2(R.string.title_edit_multiple_entries), size, desc) : Tools.format(ResourceStrings.getString2(R.string.title_edit_entry), start.getHexString(), desc)), desc, start.getCachedSize()));
		dialog = DialogHelper.newBuilder().setView(panel.getKeyboardView()).setPositiveButton(ResourceStrings.getString2(R.string.command_apply), this).setNegativeButton(ResourceStrings.getString2(R.string.command_cancel), null).create();
		// The Replace button is offered only when editing a single entry.
		if (!creating) dialog.setButton(DialogInterface.BUTTON_NEUTRAL, ResourceStrings.getString2(R.string.command_replace), this);
		DialogHelper.addShowListener(dialog, this);
		DialogHelper.addDismissListener(dialog, this);
		DialogHelper.prepareDialogWithEditor(dialog, panel.getValueField());
	}
	@Override
	public void onClick(DialogInterface dlg, int command) {
		switch (command) {
			case DialogInterface.BUTTON_POSITIVE:
			case DialogInterface.BUTTON_NEGATIVE: break;
			case DialogInterface.BUTTON_NEUTRAL: {
				// Replace applies only to a single entry. The address is sent only when the
				// listener asks for it through withAddress.
				if (creating) break;
				NumericValue nv = panel.getEntry();
				MainService.instance.notifyChange(listener.withAddress ? Long.valueOf(nv.address) : null, nv.getHexString(), Tools.getString(R.string.msg_element_was_replaced_with) + NPStringFog.decode("") + nv + ')');
			}
		}
	}

	// Fills the value field from the selected items in the format of the pressed button.
	private boolean applyFormat(View v) {
		StringBuilder sb;
		// Returns true only when the button's id is one of the format buttons and the value field
		// was filled. The caller then stops instead of applying the input.
		switch (v.getId()) {
			case 2131427577: {
				sb = new StringBuilder();
				for (int k = 0, r = items.size(); k < r; k++) {
					NumericValue nv = (NumericValue) items.get(k);
					// Joins every item's display string with ';', so the values 1 and 2 give
					// "1;2".
					if (k != 0) sb.append(';');
					sb.append(nv.getDisplayString());
				}
				break;
			}
			case R.id.dec_sep:
			case R.id.hex_sep: {
				sb = new StringBuilder();
				// dec_sep prefixes ':' and hex_sep prefixes ';'. The text is decoded with a
				// charset chosen by the negated flag.
				boolean p = v.getId() == R.id.dec_sep;
				sb.append(p ? ':': ';');
				if (p || panel.getEntry().format == 1) {
					long addr = 0;
					int n = items.size();
					byte[] b = new byte[n];
					for (int k = 0; k < n; k++) {
						NumericValue nv = (NumericValue) items.get(k);
						// Only the first run of consecutive addresses is used, because the addr !=
						// 0 test lets the first item start the run. For addresses 0x100, 0x101 and
						// 0x103, n becomes 2.
						if (addr != 0 && addr + 1 != nv.address) {
							n = k;
							break;
						}
						addr = nv.address;
						b[k] = (byte) nv.value;
					}
					sb.append(new String(b, 0, n, NumberParser.getCharset(!p)));
				} else if (panel.getEntry().format == 2) {
					long addr = 0;
					int n = items.size();
					char[] b = new char[n];
					for (int k = 0; k < n; k++) {
						NumericValue nv = (NumericValue) items.get(k);
						if (addr != 0 && addr + 2 != nv.address) {
							n = k;
							break;
						}
						addr = nv.address;
						b[k] = (char) nv.value;
					}
					sb.append(new String(b, 0, n));
				} else if (panel.getEntry().format == 4) {
					long addr = 0;
					int n = items.size();
					char[] b = new char[n * 2];
					for (int k = 0; k < n; k++) {
						NumericValue nv = (NumericValue) items.get(k);
						if (addr != 0 && addr + 4 != nv.address) {
							n = k;
							break;
						}
						addr = nv.address;
						b[k * 2] = (char) nv.value;
						b[k * 2 + 1] = (char) (nv.value >> 16);
					}
					sb.append(new String(b, 0, n * 2));
				}
				break;
			}
			case R.id.uppercase:
			case R.id.hexdump_data_only:
			case R.id.hexdump_extended: {
				sb = new StringBuilder();
				// Writes 'Q ' and then the bytes of the first contiguous run. uppercase and
				// hexdump_extended set the first formatter flag, while hexdump_data_only and
				// hexdump_extended set the second.
				sb.append('Q').append(' ');
				int id = v.getId();
				long addr = 0;
				int n = items.size();
				byte[] b = new byte[n];
				int i = 0;
				for (; i < n; i++) {
					NumericValue nv = (NumericValue)items.get(i);
					if (addr != 0 && addr + 1 != nv.address) break;
					addr = nv.address;
					b[i] = (byte) nv.value;
				}
				ByteDumpFormatter.appendBytes(sb, 0, b, i, id == R.id.uppercase || id == R.id.hexdump_extended, id == R.id.hexdump_data_only || id == R.id.hexdump_extended, null);
				break;
			}
			case R.id.text: {
				sb = new StringBuilder();
				sb.append('h');
				char[] digits = HexFormatter.HEX_DIGITS;
				long addr = 0;
				for (int k = 0, r = items.size(); k < r; k++) {
					NumericValue nv = (NumericValue)items.get(k);
					if (addr != 0 && addr + 1 != nv.address) break;
					addr = nv.address;
					int x = (int) nv.value;
					// Each byte of the first contiguous run becomes two digits from HEX_DIGITS.
					// For 0x3A, this uses the digits at index 3 and index 10.
					sb.append(' ').append(digits[(x & 0xF0) >> 4]).append(digits[x & 0xF]);
				}
				break;
			}
			default: sb = null;
		}
		if (sb != null) panel.setValue(sb.toString());
		return sb != null;
	}

	@Override
	public void onClick(View v) {
		// Taps on bit-flag buttons are ignored. A null view leads to the final else branch, which
		// restarts the batch flow from the current selection.
		if (v != null && !(v.getTag() instanceof BitFlagButton)) try {
			if (!creating) {
				String s = BaseDialog.evaluate(panel.getValue());
				ParsedAddress addr = ValueDialog.parseAddress(s, false);
				// An address suffix parsed from the input supplies the state flags through offset
				// and the value text through valueText. Without such a suffix, the flags are 0 and
				// the text is used whole.
				int flags = addr == null? 0: addr.offset;
				s = addr == null? s: addr.valueText;
				Rating nv = panel.getCurrent();
				nv.setValue(s);
				nv.applyState(flags);
				boolean continuation = panel.hasInput();
				// The single entry is saved only when the panel has input or an existing entry is
				// being reused.
				if (continuation || reusing) MainService.instance.savedList.save(nv);
				Tools.dismiss(dialog);
				writeScript(true, continuation, s);
				MainService.instance.refreshUi();
				return;
			}
			if (applyFormat(v)) return;
			String s;
			int ai;
			try {
				s = BaseDialog.evaluate(panel.getValue());
				ParsedAddress addr = ValueDialog.parseAddress(s, false);
				ai = addr == null? 0: addr.offset;
				String value = addr == null ? s : addr.valueText;
				boolean continuation = panel.hasInput();
				String detail = BaseDialog.evaluate(panel.getDetail());
				int k;
				boolean forceSeq = panel.isEnabled();
				int type = panel.getEntry().format;
				// For byte-typed values with a type prefix, the text is encoded to bytes. For
				// types 2 or 4, a prefixed value starting with ';' has its chars taken raw after
				// that ';'.
				boolean asFromText = type == 1 && NumberParser.hasTypePrefix(value);
				byte[] valuesBytes = asFromText ? NumberParser.encodeToBytes(value) : null;
				boolean asFromChars = (type & (2 | 4)) != 0 && NumberParser.hasTypePrefix(value) && value.charAt(0)==';';
				char[] valuesChars = asFromChars ? value.substring(1).toCharArray() : null;
				String[] ss;
				// A ';' list assigns its values to items cyclically through i % ss.length. Three
				// values over five items use the indices 0, 1, 2, 0 and 1.
				if (!asFromChars && !asFromText && value.indexOf(';') != -1) {
					ss = value.split(NPStringFog.decode(""));
					if (ss.length == 0) ss = null;
				} else ss = null;
				SavedListAdapter stats = MainService.instance.savedList;
				long lastAddr = 0;
				int vbi = 0, vci = 0;
				Snapshot sc = null;
				Snapshot[] sl = ss != null ? new Snapshot[ss.length] : null;
				Operand op = null;
				for (int r = items.size(), i = 0; i < r; i++) {
					NumericValue m = (NumericValue)items.get(i);
					Rating nv = MainService.instance.savedList.findByAddress(m.address);
					boolean exists = false;
					if (nv != null && nv.getNormalizedType() == m.getNormalizedType()) {
						exists = true;
					}
					Rating nv1 = panel.buildEntry(m);
					if (forceSeq) {
						if (valuesBytes != null) {
							// The byte index restarts at every break in the addresses, so each
							// contiguous run receives the text from its start. Items past the end
							// of the text get 0.
							if (lastAddr + 1 != m.address) vbi = 0;
							lastAddr = m.address;
							nv1.value = vbi < valuesBytes.length ? valuesBytes[vbi++]&255 : 0;
						} else if (valuesChars != null) {
							// A 2-byte format takes one char. Any other format combines two chars,
							// low half first, into one value.
							int ver = m.format == 2 ? 2 : 4;
							if (lastAddr + ver != m.address) vci = 0;
							lastAddr = m.address;
							nv1.value = vci < valuesChars.length ? valuesChars[vci++]&65535 : 0;
							if (ver==4){nv1.value |= vci < valuesChars.length ? (valuesChars[vci++]&0xFFFFL)<<16 : 0;}
						} else {
							String ss1;
							if (ss != null) {
								k = i % ss.length;
								ss1 = ss[k];
								sc = sl[k];
								// Each distinct list value is parsed once and cached in sl, and a
								// single value is cached in sc. The result is reused for every
								// later item.
								if (sc == null) sl[k] = sc = NumericValue.parseValue(null, ss1, nv1.format, R.string.info_input_values, m.address);
							} else {
								ss1 = value;
								if (sc == null) sc = NumericValue.parseValue(null, ss1, nv1.format, R.string.info_input_values, m.address);
							}
							// op is passed from item to item, and vci supplies a running index to
							// addScaled.
							op = nv1.addScaled(op, sc, ss1, m.address, detail, vci++);
						}
						nv1.applyState(ai);
					}
					// A built entry is stored only when the panel has input or a matching saved
					// entry already exists.
					if (continuation || exists) stats.add(nv1, (byte) 0, false);
				}
				stats.notifyDataSetChanged();
				MainService.instance.refreshUi();
				Tools.dismiss(dialog);
				// The last input is updated only for a list selection whose value was given as
				// byte or char text.
				if (ValueDialog.lastInput != null && mode == 1 && (valuesBytes != null || valuesChars != null)) ValueDialog.lastInput = s;
				writeScript(false, continuation, s);
			} catch (NumberFormatException e) {
				BaseDialog.showError(e, panel.getValueField());
			} catch (Throwable e) {
				DebugLog.warning(NPStringFog.decode(""), e);
			}
		} catch (NumberFormatException e) {
			BaseDialog.showError(e, panel.getValueField());
		} catch (Throwable e) {
			DebugLog.warning(NPStringFog.decode(""), e);
		} else resetAndShow(null);
	}

	private void writeScript(boolean single, boolean cont, String formatted) {
		if (single) {
			int imp = MainService.instance.getCurrentPage();
			// For a single entry, the mode is derived from the page. Page 1 with one found value
			// gives mode 1, and page 2 with one saved entry gives mode 2. Any other case writes
			// nothing.
			if (imp == 1 && MainService.instance.foundCount == 1) mode = 1; else if (imp == 2 && MainService.instance.savedList.getCount() == 1) mode = 2; else return;
		}
		if ((mode == 1 || mode == 2)) {
			LogFileWriter log = MainService.instance.logWriter;
			if (log != null) {
				Rating nv = panel.getCurrent();
				if (mode != 2 && !cont) {
					log.write(NPStringFog.decode(""));
					SpeedConfig.writeSettings(log, true);
					// The 0x40000000 bit is cleared in place on the panel's current Rating before
					// its type flags are written.
					if ((nv.format & 0x40000000) == 0x40000000) {
						nv.format &= 0xbfffffff;
						log.write(NPStringFog.decode(""));
						SpeedConfig.writeSettings(log, true);
						log.write(NPStringFog.decode(""));
						log.write(NPStringFog.decode(""));
						Script.Consts.writeFlags(log, log.consts.typeNames, nv.format);
						log.write(NPStringFog.decode(""));
						log.write(NPStringFog.decode(""));
						log.write(NPStringFog.decode(""));
						Script.Consts.writeString(log, formatted);
						log.write(NPStringFog.decode(""));
						log.write(NPStringFog.decode(""));
						log.write(NPStringFog.decode(""));
						log.write(NPStringFog.decode(""));
						log.write(NPStringFog.decode(""));
					} else {
						log.write(NPStringFog.decode(""));
						Script.Consts.writeString(log, formatted);
						log.write(NPStringFog.decode(""));
						Script.Consts.writeFlags(log, log.consts.typeNames, nv.format);
						log.write(NPStringFog.decode(""));
					}
				} else {
					log.write(NPStringFog.decode(""));
					if (mode == 1) {
						SpeedConfig.writeSettings(log, true);
					} else {
						log.write(NPStringFog.decode(""));
					}
					log.write(NPStringFog.decode(""));
					if (mode == 1) {
						SpeedConfig.writeSettings(log, true);
					} else {
						log.write(NPStringFog.decode(""));
					}
					log.write(NPStringFog.decode(""));
					log.write(NPStringFog.decode(""));
					Script.Consts.writeFlags(log, log.consts.typeNames, nv.format);
					log.write(NPStringFog.decode(""));
					log.write(NPStringFog.decode(""));
					if ((nv.format & 0x40000000) == 0x40000000) {
						nv.format &= 0xbfffffff;
						log.write(NPStringFog.decode(""));
					}
					Script.Consts.writeString(log, formatted);
					log.write(NPStringFog.decode(""));
					// The checked state is written always in mode 2, and otherwise only when it is
					// set. The level follows under the same rule with a nonzero level.
					if ((mode == 2 || nv.checked)) {
						log.write(NPStringFog.decode(""));
						log.write(Boolean.toString(nv.checked));
						log.write(NPStringFog.decode(""));
						if ((mode == 2 || nv.level != 0)) {
							String text;
							switch (nv.level) {
								case 0:
									text = NPStringFog.decode("");
									break;
								case 1:
									text = NPStringFog.decode("");
									break;
								case 2:
									text = NPStringFog.decode("");
									break;
								case 3:
									text = NPStringFog.decode("");
									break;
								default:
									// Levels above 3 are written as plain numbers.
									text = Integer.toString(nv.level);
									break;
							}
							log.write(NPStringFog.decode(""));
							log.write(text);
							log.write(NPStringFog.decode(""));
							// Level 3 also writes the entry's value formatted both with true and
							// with false.
							if (nv.level == 3) {
								log.write(NPStringFog.decode(""));
								Script.Consts.writeString(log, nv.formatValue(true));
								log.write(NPStringFog.decode(""));
								log.write(NPStringFog.decode(""));
								Script.Consts.writeString(log, nv.formatValue(false));
								log.write(NPStringFog.decode(""));
							}
						}
					}
					log.write(NPStringFog.decode(""));
					log.write(NPStringFog.decode(""));
					log.write(NPStringFog.decode(""));
					log.write(NPStringFog.decode(""));
				}
			}

		}
	}
	@Override
	public void onItemClick(AdapterView adapterView, View v, int i, long l) {
		Object item = adapterView.getItemAtPosition(i);
		// Clicking a header item only reports it as removed from the addresses.
		if (item instanceof HeaderItem) {
			MainService.instance.notifyChange(Long.valueOf(((HeaderItem)item).getAddress()), ((HeaderItem)item).getText(), Tools.getString(R.string.msg_element_was_removed_from_addresses));
			return;
		}
		NumericValue item1 = item instanceof NumericValue ? (NumericValue) item : null;
		if (item1 != null) {
			// In the R.id.del list, a type choice over collectEntries(127, address) is shown. The
			// exception is when config bit 0x400 is set and the item has exactly one format bit.
			// In that case, and in any other list, the item is edited directly.
			if (adapterView.getId() == R.id.del && ((Config.flags & 0x400) == 0 || Integer.bitCount(item1.format) != 1)) {
				IntArrayMap nt = NumericValue.collectEntries(127, item1.address);
				new ChoiceDialog(nt, NPStringFog.decode(""), ResourceStrings.getString2(R.string.title_select_type), new EntryTypeCallback(this, item1));
			} else {
				resetAndShow(item1);
			}
		}
	}

	@Override
	public void onDismiss(DialogInterface d) {
		try {
			// Errors raised while fetching the panel's content view on dismiss are only logged at
			// verbose level.
			panel.getContentView();
		} catch (Throwable t) {
			DebugLog.verbose(t);
		}
	}
}
