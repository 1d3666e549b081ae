/*
 * Parses search input and sends it to MainService's controller as a single value, a two-part
 * value, a group or a raw byte search. submit evaluates '=' expressions, lets sendValue choose a
 * path by the shape of the text, and then logs the call when MainService has a log writer. The
 * send paths check that the service is ready, clear results when a forced fresh search meets
 * active results, release the controller when no results are active, and mark the search as
 * started. They return true only when results were cleared instead of running a search. The dialog
 * part reads its arguments from the shared Searcher when a type is chosen and saves the text and
 * options on dismiss.
 */
package android.ext;

import android.content.DialogInterface;
import android.view.View;

import java.util.Arrays;

import obfuse.NPStringFog;

public class ValueDialog extends BaseDialog implements View.OnClickListener {
	
	/**
	 * Set only when input with a type prefix is sent as a byte search.
	 */
	public static String lastInput = null;
	
	/**
	 * Splits the input into at most two parts and parses them from the second to the first, then
	 * keeps only the types both parts accept. If the first separator is present, the flags
	 * argument switches between its two mode values and the result becomes value.mode.
	 */
	public static ParsedValue parseValue(Snapshot store, String input, int codes, int flags) throws NumberFormatException {
		ParsedValue value = new ParsedValue();
		input = input.trim();
		String sep = NPStringFog.decode("");
		if (input.contains(sep)) {
			if (flags == 536870912) {
				flags = 268435456;
			} else {
				flags = 536870912;
			}
		} else {
			// Without the first separator a second one is tried and the mode is kept.
			sep = NPStringFog.decode("");
		}
		String[] numbers = input.split(sep);
		String error = NPStringFog.decode("");
		// More than two parts is an error; a single part is padded with a null second part, which
		// is replaced by a default string below.
		if (numbers.length > 2) {
			throw new NumberFormatException(ResourceStrings.getString2(R.string.xv_error_input_cannot_contain_more_than) + NPStringFog.decode("") + sep + '\'');
		}
		if (numbers.length != 2) {
			numbers = Arrays.copyOf(numbers, 2);
		}
		long[] ll = new long[2];
		int[] ii = new int[2];
		// The second part is parsed with the caller's codes and the first with the flags the
		// second produced. Example: if the second yields flags 4, the first is parsed only as type
		// 4.
		int i = 2;
		while (--i >= 0) {
			String num = numbers[i];
			if (num == null) {
				num = NPStringFog.decode("");
			} else {
				num = num.trim();
			}
			store = NumberParser.parseTyped(store, num, i == 1 ? codes : ii[1], false);
			// Under codes 127, a part that parsed as 64 and does not end in one of a set of
			// characters also gets 0x10.
			if (codes == 127 && store.flags == 64 && NPStringFog.decode("").indexOf(num.charAt(num.length()-1)) == -1) {
				store.flags |= 0x10;
			}
			ll[i] = store.value;
			ii[i] = store.flags;
			
		}
		// Only types valid for both parts survive; if none overlap, the input is rejected.
		value.flags = ii[0] & ii[1];
		if (value.flags == 0) {
			error +=  ResourceStrings.getString2(R.string.xv_error_unsupported_combination_of_values) + '\n';
		}
		if (error.length() > 0) {
			throw new NumberFormatException(error);
		}
		// When the shared type lacks 0x20, a part whose own flags had it is converted from long to
		// double and stored as raw double bits.
		if (codes == 127 && (value.flags & 0x20) == 0) {
			for (i = 0; i < 2; ++i) {
				if ((ii[i] & 0x20) != 0) {
					ll[i] = Double.doubleToRawLongBits(ll[i]);
				}
			}
		}
		value.first = ll[0];
		value.second = ll[1];
		value.mode = flags;
		normalizeSwap(value, input);
		return value;
	}
	
	private static void normalizeSwap(ParsedValue value, String input) {
		int type = value.flags & 0x7f;
		// Example: for a type of size 4, bits is 32 and sign is 1L << 31.
		int bits = NumericValue.sizeOfType(type) * Byte.SIZE;
		long sign = 1L << (bits-1);
		// Only a single type other than 16 or 64, typed without '-', qualifies; a clear top bit in
		// the first number and a set one in the second swaps them and flips the mode. Example:
		// first 5 and second 0xFFFFFFF0 become first 0xFFFFFFF0 and second 5.
		if (Integer.bitCount(type) == 1 && type != 16 && type != 64 &&
				input.indexOf('-') == -1 && (value.first & sign) == 0L && (value.second & sign) != 0L) {
			DebugLog.verbose(NPStringFog.decode("") + input + NPStringFog.decode("") + value.first + ' ' + value.second + ' ' + Integer.toHexString(type) + ' ' + Integer.toHexString(value.mode));
			long temp = value.second;
			value.second = value.first;
			value.first = temp;
			value.mode = value.mode == 536870912 ? 268435456 : 536870912;
			DebugLog.verbose(NPStringFog.decode("") + input + NPStringFog.decode("") + value.first + ' ' + value.second + ' ' + Integer.toHexString(type) + ' ' + Integer.toHexString(value.mode));
		}
	}
	
	/**
	 * Handles a single '~' value: any address offset is split off first, and the rest is parsed
	 * with the strategy as its mode.
	 */
	private static boolean sendText(byte event, String input, int config, boolean negative, int strategy, long from, long to, boolean first, long regions) throws NumberFormatException {
		input = input.trim();
		ParsedAddress address = parseAddress(input, true);
		int offset = 0;
		if (address != null) {
			offset = address.offset;
		}
		ParsedValue value = parseValue(null, address != null ? address.valueText : input, config, strategy);
		String error = NPStringFog.decode("");
		// A negative search and any strategy other than the two mode values are both collected
		// into one error message.
		if (negative) {
			error += Tools.format(ResourceStrings.getString2(2131165580), ResourceStrings.getString2(2131165578), ResourceStrings.getString2(2131165463)) + '\n';
		}
		if (strategy != 536870912 && strategy != 268435456) {
			error += Tools.format(ResourceStrings.getString2(2131165580), ResourceStrings.getString2(2131165578), NumericValue.getGroupNames().get(strategy)) + '\n';
		}
		if (error.length() > 0) {
			throw new NumberFormatException(error);
		}
		if (offset != 0) {
			// Marks an offset search with the same bit sendValue uses.
			value.flags |= 0x200000;
		}
		// The mode is combined into the flags so the controller receives one options word.
		return sendValues(event, value.first, value.second, offset, value.flags | value.mode, from, to, first, regions);
	}
	
	private static boolean sendValues(byte event, long first, long second, int at, int options, long from, long to, boolean force, long regions) throws NumberFormatException {
		final MainService inst = MainService.instance;
		if (!inst.isReady()) {
			throw new NumberFormatException(ResourceStrings.getString2(R.string.xv_error_controller_not_initialized));
		}
		// A forced search clears active results; with none active, bypass is reset and the
		// controller released before prepareSearch.
		if (inst.activeId != 0L && force) {
			inst.clearResults(event);
		}
		if (inst.activeId == 0L) {
			inst.bypass = false;
			inst.controller.release(event);
		}
		inst.prepareSearch(event);
		inst.searchDone = false;
		inst.controller.sendRange(event, first, second, at, options, from, to, regions);
		MainService.onSearchStarted(options, event);
		return false;
	}
	
	/**
	 * Parses a group: an optional size after a separator that depends on negative, then 2 to 64
	 * items, each either a '~' pair or a single typed value.
	 */
	private static ParsedRange parseRange(String input, int flags, boolean negative) throws NumberFormatException {
		input = input.trim();
		String s = negative ? NPStringFog.decode("") : NPStringFog.decode("");
		String[] words = input.split(s);
		if (words.length > 2) {
			throw new NumberFormatException(ResourceStrings.getString2(R.string.xv_error_input_cannot_contain_more_than) + NPStringFog.decode("") + s + '\'');
		}
		// Without a size part the size is 512; any size must lie in 2..65536.
		int size = 512;
		if (words.length == 1) {
			size = 512;
		} else {
			size = (int)NumberParser.parseValue(words[1]).value;
		}
		if (size < 2 || size > 65536) {
			RangeException ex = new RangeException(Tools.format(ResourceStrings.getString2(R.string.xv_error_size_must_be_between_0_1), 2, 65536) + ' ' + size);
			ex.addNumber(65536L);
			throw ex;
		}
		words = words[0].split(NPStringFog.decode(""));
		if (words.length < 2) {
			throw new NumberFormatException(ResourceStrings.getString2(R.string.xv_error_expected_at_least_one_range_symbol));
		} else if (words.length > 64) {
			throw new NumberFormatException(Tools.getText(R.string.xv_error_range) + NPStringFog.decode("") + 64);
		}
		ParsedRange values = new ParsedRange(words.length);
		// store carries parse state from one single item to the next; pair items read it but do
		// not update it.
		Snapshot store = null;
		for (int i = 0; i < words.length; ++i) {
			if (words[i].indexOf('~') != -1) {
				ParsedValue v = parseValue(store, words[i], flags, 536870912);
				values.first[i] = v.first;
				values.second[i] = v.second;
				values.flags[i] = v.flags | v.mode;
			} else {
				store = NumberParser.parseTyped(store, words[i], flags, false);
				values.first[i] = store.value;
				values.second[i] = 0L;
				values.flags[i] = store.flags;
			}
		}
		// The element arrays stay sized by the item count, and the parsed size goes into count.
		values.count = size;
		return values;
	}
	
	/**
	 * Returns one plus the type sizes of every item but the last, or 2 if parsing fails. Example:
	 * three items whose types are 4 bytes each give 4 + 4 + 1 = 9.
	 */
	public static int countItems(String input, int options, boolean custom) {
		int count = 2;
		try {
			ParsedRange r = parseRange(input, options, custom);
			int total = 0;
			// the last entry is not counted
			for (int i = 0, c = r.flags.length - 1; i < c; ++i) {
				total += NumericValue.sizeOfType(r.flags[i]);
			}
			return total + 1;
		} catch (NumberFormatException ex) {
		}
		return count;
	}
	
	private static boolean sendParsed(byte event, String input, int config, boolean size, boolean negative, int strategy, long from, long to, boolean first, long regions) throws NumberFormatException {
		ParsedRange values = parseRange(input.trim(), config, size);
		String error = NPStringFog.decode("");
		int flags = 0;
		// Here size is what parseRange calls negative, and it adds 4194304 to the group options.
		if (size) {
			flags = 4194304;
		}
		if (negative) {
			error += Tools.format(ResourceStrings.getString2(2131165580), ResourceStrings.getString2(R.string.bin_data), ResourceStrings.getString2(2131165463)) + '\n';
		}
		// Only the two mode values are accepted as a strategy, and they are added to the options.
		if (strategy != 536870912 && strategy != 268435456) {
			error += Tools.format(ResourceStrings.getString2(2131165580), ResourceStrings.getString2(R.string.bin_data), NumericValue.getGroupNames().get(strategy)) + '\n';
		} else {
			flags |= strategy;
		}
		if (error.length() > 0) {
			throw new NumberFormatException(error);
		}
		return sendArrays(event, values.first, values.second, values.flags, values.count, flags, from, to, first, regions);
	}
	
	private static boolean sendArrays(byte event, long[] first, long[] second, int[] flags, int size, int options, long from, long to, boolean force, long regions) throws NumberFormatException {
		final MainService inst = MainService.instance;
		if (!inst.isReady()) {
			throw new NumberFormatException(ResourceStrings.getString2(R.string.xv_error_controller_not_initialized));
		}
		// Follows the same readiness, clear and release order as sendValues.
		if (inst.activeId != 0L && force) {
			inst.clearResults(event);
		}
		if (inst.activeId == 0L) {
			inst.bypass = false;
			inst.controller.release(event);
		}
		inst.prepareSearch((byte) 0);
		inst.searchDone = false;
		inst.controller.sendGroup(event, options, size, flags, first, second, from, to, regions);
		int config = 0;
		// The started notice gets the union of all item flags rather than the group options.
		for (int i = 0; i < flags.length; ++i) {
			config |= flags[i];
		}
		MainService.onSearchStarted(config, event);
		return false;
	}
	
	public static ParsedAddress parseAddress(String input, boolean checkRange) {
		ParsedAddress address = null;
		// Only input without a type prefix or tilde type that contains an x is split into a value
		// and an offset; otherwise the result is null.
		if (!NumberParser.hasTypePrefix(input) && NumberParser.getTildeType(input) == 0 && (input.indexOf('X') != -1 || input.indexOf('x') != -1)) {
			address = new ParsedAddress();
			String[] parts = input.split(NPStringFog.decode(""));
			String s = parts.length == 2 ? parts[1] : NPStringFog.decode("");
			// A missing second part parses from a default string; the offset is parsed with type
			// 2.
			int offset = (int)NumberParser.parseTyped(null, s, 2, false).value;
			address.valueText = parts.length > 0 ? parts[0] : NPStringFog.decode("");
			// With checkRange on, the offset must lie in 1..4096.
			if (checkRange && (offset < 1 || offset > 4096)) {
				RangeException ex = new RangeException(Tools.format(ResourceStrings.getString2(R.string.xv_error_offset_1_is_outside_of_range), new Object[]{s}) + NPStringFog.decode(""));
				ex.addScriptName(s);
				throw ex;
			}
			address.offset = offset;
		}
		return address;
	}
	
	public static boolean submit(String input, int config, boolean size, int strategy, long from, long to, boolean force, long regions) throws NumberFormatException {
		// Evaluated first, so both the search and the log use the computed text.
		String text = evaluate(input);
		final boolean result = sendValue((byte) 0, text, config, size, strategy, from, to, force, regions);
		LogFileWriter writer = MainService.instance.logWriter;
		if (writer != null) {
			// A forced search writes an extra piece first, and the next piece depends on whether
			// existing results are kept.
			if (force) {
				writer.write(NPStringFog.decode(""));
			}
			if (!force && MainService.instance.activeId != 0L) {
				writer.write(NPStringFog.decode(""));
			} else {
				writer.write(NPStringFog.decode(""));
			}
			Script.Consts.writeString(writer, text);
			writer.write(NPStringFog.decode(""));
			Script.Consts.writeFlags(writer, writer.consts.types, config);
			writer.write(NPStringFog.decode(""));
			writer.write(Boolean.toString(size));
			writer.write(NPStringFog.decode(""));
			Script.Consts.writeFlags(writer, writer.consts.strategies, strategy);
			writer.write(NPStringFog.decode(""));
			Script.Consts.writeNumber(writer, from);
			writer.write(NPStringFog.decode(""));
			Script.Consts.writeNumber(writer, to);
			writer.write(NPStringFog.decode(""));
			writer.write(Long.toString(regions));
			writer.write(NPStringFog.decode(""));
		}
		return result;
	}
	
	public static boolean sendBytes(byte event, int options, byte[] bytes, long from, long to, boolean first, long regions) throws NumberFormatException {
		// Only the low seven bits count; a refining search, with results active and first false,
		// also intersects them with the current result types.
		int config = options & 0x7f;
		final MainService inst = MainService.instance;
		if (inst.activeId != 0L && !first) {
			config &= MainService.getResultTypes() & 0x7f;
		}
		final boolean result;
		// If no type is left, results are cleared and true is returned without searching.
		if (config == 0) {
			inst.clearResults(event);
			result = true;
		} else {
			if (!inst.isReady()) {
				throw new NumberFormatException(ResourceStrings.getString2(R.string.xv_error_controller_not_initialized));
			}
			if (inst.activeId != 0L && first) {
				inst.clearResults(event);
			}
			if (inst.activeId == 0L) {
				inst.bypass = false;
				inst.controller.release(event);
			}
			inst.prepareSearch(event);
			inst.searchDone = false;
			inst.controller.sendBytes(event, config, bytes, from, to, regions);
			MainService.onSearchStarted(config, event);
			result = false;
		}
		return result;
	}
	
	/**
	 * Unlike the other paths, this one searches only within active results; with none it just
	 * clears and returns true.
	 */
	public static boolean sendShort(byte event, short value, long from, long to, long regions) throws NumberFormatException {
		final MainService inst = MainService.instance;
		final boolean result;
		if (inst.activeId == 0L) {
			inst.clearResults(event);
			result = true;
		} else {
			if (!inst.isReady()) {
				throw new NumberFormatException(ResourceStrings.getString2(R.string.xv_error_controller_not_initialized));
			}
			inst.prepareSearch(event);
			inst.searchDone = false;
			int config;
			ProcessItem item = inst.selectedProcess;
			// The type is 32 when the selected process is marked top, and 4 otherwise.
			if (item != null && item.isTop) {
				config = 32;
			} else {
				config = 4;
			}
			inst.controller.sendShort(event, value, config, from, to, regions);
			MainService.onSearchStarted(config, event);
			result = false;
		}
		return result;
	}
	
	public static boolean sendValue(byte event, String input, int config, boolean negative, int strategy, long from, long to, boolean force, long regions) throws NumberFormatException {
		// Keeps seven type bits and only the strategy bits in 0x3c000000.
		config &= 0x7f;
		strategy &= 0x3c000000;
		final MainService inst = MainService.instance;
		final boolean result;
		// The order matters: a type prefix beats ';', which beats '~', so a prefixed input
		// containing ';' still becomes a byte search.
		if (NumberParser.hasTypePrefix(input)) {
			// A leading ';' selects option 2, and otherwise option 1.
			result = sendBytes(event, input.charAt(0) == ';' ? 2 : 1, NumberParser.encodeToBytes(input), from, to, force, regions);
			lastInput = input;
		} else if (input.indexOf(';') != -1) {
			result = sendParsed(event, input, config, input.contains(NPStringFog.decode("")), negative, strategy, from, to, force, regions);
		} else if (input.indexOf('~') != -1 && NumberParser.getTildeType(input) == 0) {
			result = sendText(event, input, config, negative, strategy, from, to, force, regions);
		} else {
			// A refining search limits the types to those already in the results; an empty set
			// clears them.
			if (inst.activeId != 0L && !force) {
				config &= MainService.getResultTypes() & 0x7f;
			}
			if (config == 0) {
				inst.clearResults(event);
				result = true;
			} else {
				ParsedAddress address = parseAddress(input, true);
				int offset = 0;
				if (address != null) {
					offset = address.offset;
				}
				input = address != null ? address.valueText : input;
				Snapshot store = new Snapshot();
				long value = NumericValue.parseRaw(store, input, config);
				config = store.flags & config;
				// When several types remain, they are narrowed using the parsed value and its
				// sign.
				if (Integer.bitCount(config) > 1) {
					config = NumericValue.resolveFlags(config, value, store.negative);
				} else if (!negative && config != 16 && config != 64 && (strategy == 134217728 || strategy == 67108864) && input.indexOf('-') == -1 && (value & 1L << (NumericValue.sizeOfType(config) * Byte.SIZE - 1)) != 0L) {
					// top bit set without a minus sign: retry with a suffix and the other strategy
					DebugLog.verbose(NPStringFog.decode("") + input + NPStringFog.decode("") + Integer.toHexString(config) + ' ' + negative + ' ' + Integer.toHexString(strategy));
					String temp = input;
					if (strategy == 134217728) {
						temp += NPStringFog.decode("");
						strategy = 268435456;
					} else if (strategy == 67108864) {
						temp += NPStringFog.decode("");
						strategy = 536870912;
					}
					DebugLog.verbose(NPStringFog.decode("") + temp + NPStringFog.decode("") + Integer.toHexString(config) + ' ' + negative + ' ' + Integer.toHexString(strategy));
					// The retried strategy is one of the two mode values, so the retry cannot meet
					// this branch's strategy test again and recurses only once.
					return sendValue(event, temp, config, negative, strategy, from, to, force, regions);
				}
				// A negative search without an offset replaces the strategy with 33554432; a
				// negative search with an offset is rejected just below.
				int options = (negative && offset == 0 ? 33554432 : strategy) | config;
				if (offset != 0) {
					if (negative) {
						throw new NumberFormatException(Tools.format(ResourceStrings.getString2(2131165580), ResourceStrings.getString2(2131165732), ResourceStrings.getString2(2131165463)));
					}
					options |= 0x200000;
				}
				if (!inst.isReady()) {
					throw new NumberFormatException(ResourceStrings.getString2(R.string.xv_error_controller_not_initialized));
				}
				if (inst.activeId != 0L && force) {
					inst.clearResults(event);
				}
				if (inst.activeId == 0L) {
					inst.bypass = false;
					inst.controller.release(event);
				}
				inst.prepareSearch(event);
				inst.searchDone = false;
				inst.controller.sendValue(event, value, offset, options, from, to, regions);
				// The started notice gets the type bits only, without the strategy.
				MainService.onSearchStarted(config, event);
				result = false;
			}
		}
		return result;
	}
	
	public ValueDialog() {
		super(2131165442, R.drawable.xv_main_icon_c);
	}
	
	@Override
	public void onChoose(DialogInterface dialog, int selection) {
		// The chosen index is the type config, and a neutral press means a fresh search, passed as
		// force.
		submit(searcher.getText(), selection, searcher.isSigned(), searcher.getOptions(), searcher.getBound(0), searcher.getBound(1), lastButton == DialogInterface.BUTTON_NEUTRAL, searcher.getKey());
	}
	
	public void setInitialText(String text) {
		// Null becomes a default string; the text is stored before the click so the new dialog
		// shows it.
		if (text == null) {
			text = NPStringFog.decode("");
		}
		this.text = text;
		createView().performClick();
	}
	
	public void setAddress(String address) {
		View v = createView();
		v.performClick();
		// Reads the searcher only after the click, which creates it on first use.
		MemoryRange r = searcher.range;
		r.setType(2);
		r.setAddress(address);
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Saves the text, options and mode before the base class notifies the searcher, so the
		// next opening starts from them; the mode goes into a static field on MainService.
		text = searcher.getText();
		flags = searcher.getOptions();
		MainService.lastFlags = searcher.getMode();
		super.onDismiss(dialog);
	}
}
