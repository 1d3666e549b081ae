/*
 * Models one typed memory value: an address, a raw 64-bit value and a type flag whose single bits
 * 1, 2, 4, 16, 32 and 64 stand for byte, word, dword, float, qword and double, plus 8, another
 * four-byte type, with 127 as the all-types key. Most methods mask the flag with 0x7f first.
 * Static maps of full and short labels per type are filled by updateLocale at class load, and
 * display widths load lazily into cachedSizes. Type 8 values are kept XORed with their address:
 * encodeValue and addScaled apply the XOR, while formatValue and formatBytes remove it.
 */
package android.ext;

import android.fix.IntArrayMap;
import android.util.SparseIntArray;

import obfuse.NPStringFog;

@SuppressWarnings("all")
public class NumericValue {

	public long address;
	public long value;
	/**
	 * Type flag; only its low seven bits are read by the type helpers, equals and hashCode.
	 */
	public int format;

	/**
	 * Leaves address, value and format at zero for subclasses to fill in.
	 */
	protected NumericValue(){}

	public NumericValue(NumericValue other){
		this(other.address, other.value, other.format);
	}

	public NumericValue copy(){
		return new NumericValue(this);
	}

	public NumericValue(long address, long value, int type){
		super();
		this.address = address;
		this.value = value;
		this.format = type;
	}


	/**
	 * Full labels keyed by type flag, each built from a prefix, the type name and its value range
	 * by addEntry.
	 */
	private static IntArrayMap labels = null;

	/**
	 * Type names only, keyed the same way; read by getDescriptionFor.
	 */
	private static IntArrayMap shortLabels = null;
	/**
	 * Keyed by single bits above the 0x7f type range; altGroupNames holds two of the same keys.
	 */
	private static IntArrayMap groupNames = null;
	private static IntArrayMap altGroupNames = null;
	/**
	 * Display width per single type, loaded on first use by getCachedSizeFor.
	 */
	private static SparseIntArray cachedSizes = null;
	/**
	 * Width for unlisted types and for lookup failures; replaced by a resource integer once
	 * cachedSizes loads.
	 */
	private static int defaultSize = 16777215;
	static {
		IntArrayMap labels = new IntArrayMap();
		IntArrayMap shortLabels = new IntArrayMap();
		// The static fields must be set before updateLocale runs, because it appends to
		// NumericValue.labels and shortLabels, not to these locals.
		NumericValue.labels = labels;
		NumericValue.shortLabels = shortLabels;


		NumericValue.groupNames = new IntArrayMap();
		NumericValue.groupNames.append(536870912, NPStringFog.decode(""));
		NumericValue.groupNames.append(67108864, NPStringFog.decode(""));
		NumericValue.groupNames.append(134217728, NPStringFog.decode(""));
		NumericValue.groupNames.append(268435456, NPStringFog.decode(""));

		NumericValue.altGroupNames = new IntArrayMap();
		NumericValue.altGroupNames.append(536870912, NPStringFog.decode(""));
		NumericValue.altGroupNames.append(268435456, NPStringFog.decode(""));

		updateLocale();
		LocaleManager.register(NumericValue.class);
	}




	/**
	 * Appends a full and a short label for each single type and for 127. Bounds are read as
	 * min/max pairs at twice the log2 size: byte vals[0..1], word vals[2..3], four-byte vals[4..5]
	 * (shared by 4 and 8), eight-byte vals[6..7] for 32; 16 and 64 use the float and double MAX
	 * limits.
	 */
	public static void updateLocale(){


		// each type's labels anew, in the language now set
		Object[] vals = NumberParser.getBoundsValues();
		NumericValue.addEntry(labels, shortLabels, 1, NPStringFog.decode(""), 2131165191, vals[0], vals[1]);
		NumericValue.addEntry(labels, shortLabels, 2, NPStringFog.decode(""), 2131165192, vals[2], vals[3]);
		NumericValue.addEntry(labels, shortLabels, 4, NPStringFog.decode(""), 2131165193, vals[4], vals[5]);
		NumericValue.addEntry(labels, shortLabels, 8, NPStringFog.decode(""), 2131165194, vals[4], vals[5]);
		NumericValue.addEntry(labels, shortLabels, 16, NPStringFog.decode(""), 2131165195, -Float.MAX_VALUE, Float.MAX_VALUE);
		NumericValue.addEntry(labels, shortLabels, 32, NPStringFog.decode(""), 2131165196, vals[6], vals[7]);
		NumericValue.addEntry(labels, shortLabels, 64, NPStringFog.decode(""), 2131165197, -Double.MAX_VALUE, Double.MAX_VALUE);

		// The 127 entry's prefix is built from a resource string closed with ')', and it takes the
		// widest double range.
		StringBuilder sb = new StringBuilder(NPStringFog.decode(""));
		sb.append(ResourceStrings.getString(2131165381));
		sb.append(')');

		NumericValue.addEntry(labels, shortLabels, 127, sb.toString(), 2131165198,
										Double.valueOf(-Double.MAX_VALUE), Double.valueOf(Double.MAX_VALUE));

	}


	/**
	 * Looks up the display width for type, which loads cachedSizes on the first call. It then
	 * appends a range label (prefix, name, min, max) and a name-only label, both styled to that
	 * width.
	 */
	private static void addEntry(IntArrayMap labels, IntArrayMap shortLabels, int type, String constPrefix, int nameResId, Object min, Object max){
		String name = ResourceStrings.getString(nameResId);
		int maxLength = getCachedSizeFor(type);

		labels.append(type, Tools.styleText(Tools.formatRangeLabel(constPrefix, name, min, max), maxLength));
		shortLabels.append(type, Tools.styleText(name, maxLength));

	}





	/**
	 * Sort weight, lower first: 4 gets 10, 16 gets 20, 64 gets 30, 2 gets 40, 1 gets 50, 32 gets
	 * 60 and 8 gets 70; anything else, including mixes such as 3 or 127, gets 250.
	 */
	public static int getWeight(int type){
		int w;

		switch(type){
			case 4:
				w = 10;
				break;
			case 16:
				w = 20;
				break;
			case 64:
				w = 30;
				break;
			case 2:
				w = 40;
				break;
			case 1:
				w = 50;
				break;
			case 32:
				w = 60;
				break;
			case 8:
				w = 70;
				break;
			default:
				w = 250;
		}

		return w;
	}


	/**
	 * sizeMasks[n] has the low n bytes set: sizeMasks[2] is 0xFFFF, sizeMasks[8] is all 64 bits
	 * (-1) and sizeMasks[0] is 0.
	 */
	public static final long[] sizeMasks = new long[9];
	static {
		sizeMasks[0] = 0;
		sizeMasks[1] = 255L;
		sizeMasks[2] = 65535L;
		sizeMasks[3] = 16777215L;
		sizeMasks[4] = 4294967295L;
		sizeMasks[5] = 1099511627775L;
		sizeMasks[6] = 281474976710655L;
		sizeMasks[7] = 72057594037927935L;
		sizeMasks[8] = -1L;
	}



	/** Keys that buildEntries fills in from the end of the array */
	private static final int[] priorityKeys = new int[] {
	};


	/**
	 * Turns a type-to-label map into CountedLabel entries, each with its count from countedLabels,
	 * or 0 when that is null. Leading keys of -10 or less fill the array from the end backward,
	 * then any priorityKeys not yet placed, then the remaining keys fill from the front in map
	 * order. Example: keys -20, -11, 1, 4 give 1, 4, -11, -20. An empty map yields an empty array.
	 */
	public static CountedLabel[] buildEntries(IntArrayMap labels, SparseIntArray countedLabels){




			int c = labels.size();
			CountedLabel[] arr = new CountedLabel[c];
			if(c == 1){

				int theOnlyType = labels.keyAt(0);
				arr[0] = new CountedLabel(
											 theOnlyType, (CharSequence) labels.valueAt(0),
											 countedLabels == null ? 0 : countedLabels.get(theOnlyType));

			}else{
				boolean[] copiedKeys = new boolean[c];

				int j = c - 1;
				// keys of -10 and below are filled in from the end
				for(int i = 0; i < c; ++i){
					int t = labels.keyAt(i);

					if(t <= -10){
						arr[j--] = new CountedLabel(
													   t, (CharSequence) labels.valueAt(i),
													   countedLabels == null ? 0 : countedLabels.get(t));
						copiedKeys[i] = true;

					}else{
						// Scanning stops at the first key above -10, so any key of -10 or less
						// after it is placed with the rest.
						break;
					}
				}
				for(int key : priorityKeys){
					int idx = labels.indexOfKey(key);



					if(idx >= 0 && !copiedKeys[idx]){
						arr[j--] = new CountedLabel(
													   key, (CharSequence) labels.valueAt(idx),
													   countedLabels == null ? 0 : countedLabels.get(key));
						copiedKeys[idx] = true;
					}
				}
				// set the rest
				j = 0;
				for(int i = 0; i < c; ++i){
					// Each key is placed once, so the front fill ends exactly where the backward
					// fill stopped.
					if(!copiedKeys[i]){
						int t = labels.keyAt(i);

						arr[j++] = new CountedLabel(
													   t, (CharSequence) labels.valueAt(i),
													   countedLabels == null ? 0 : countedLabels.get(t));
					}
				}
			}
			return arr;


	}

	/** A map of TYPE flag to group names */
	public static IntArrayMap getGroupNames(){
		return groupNames;
	}
	/** A map of TYPE flag to group names, minimalistic */
	public static IntArrayMap getAltGroupNames(){
		return altGroupNames;
	}
	public static IntArrayMap getLabels(int flags){
		return getLabelsWithDefault(flags, false);
	}
	/**
	 * Keeps each label whose key bits all lie within flags: flags 6 keeps keys 2 and 4 but not
	 * 127. With addDisabled, if flags itself has no entry, the 127 label is added under key flags,
	 * so flags 6 also gets key 6, and flags 0 gets only that entry.
	 */
	public static IntArrayMap getLabelsWithDefault(int flags, boolean addDisabled){

		IntArrayMap filtered = new IntArrayMap();

		for(int i = 0, end = NumericValue.labels.size(); i < end; ++i){
			int key = NumericValue.labels.keyAt(i);
			if((flags & key) == key){
				filtered.append(key, NumericValue.labels.valueAt(i));
			}
		}
		if(addDisabled && filtered.get(flags) == null){
			filtered.append(flags, NumericValue.labels.get(127));
		}
		return filtered;
	}
	public static IntArrayMap getFilteredLabels(int requiredFlags){

		return collectEntries(requiredFlags, 0L);
	}
	/**
	 * Starts from getLabels, drops the 127 entry, then drops the types the address cannot hold. If
	 * either of the low two bits is set, 4, 8, 16, 32 and 64 go; an odd address also loses 2.
	 * Example: 0x1002 keeps 1 and 2, and 0x1001 keeps only 1. getFilteredLabels passes address 0,
	 * so only the flag filter applies.
	 */
	public static IntArrayMap collectEntries(int requiredFlags, long address){

		IntArrayMap filtered = getLabels(requiredFlags);

		filtered.remove(127);




		if((address & 3L) != 0){
			filtered.remove(32);
			filtered.remove(64);
		}

		if((address & 3L) != 0){
			filtered.remove(4);
			filtered.remove(8);
			filtered.remove(16);
		}


		if((address & 1L) != 0){
			filtered.remove(2);
		}

		return filtered;
	}



	public static int computeFlags(long forBits, boolean nonFloats){
		return computeFlags(forBits, nonFloats, null);
	}
	/**
	 * Compute values of this bit-mask that could have a valid representation depending on which bits are set
	 * @param nonFloats return only the first type that fits
	 * @param forBits which bits are set/not set
	 * @param requestedTypes if not null, counts each type that fits
	 * @return a bit mask of possible value types
	 */
	public static int computeFlags(long forBits, boolean nonFloats, SparseIntArray requestedTypes){






		// Uses the same low-bit rule as collectEntries. Both low bits clear allows 32, 64, 4, 8
		// and 16; a clear lowest bit allows 2; 1 always fits. Example: 8 gives 127, 6 gives 3 and
		// 5 gives 1. With nonFloats the first match returns alone, so 8 gives 32, 6 gives 2 and 5
		// gives 1. requestedTypes gains one per type in the result and is untouched on an early
		// return.
		int res = 0;

		if((forBits & 0x3L) == 0x0L){

			if(nonFloats){
				return 32;
			}
			res |= 32 | 64;
			if(requestedTypes != null){
				requestedTypes.put(32, requestedTypes.get(32) + 1);
				requestedTypes.put(64, requestedTypes.get(64) + 1);
			}
		}
		if((forBits & 0x3L) == 0x0L){

			if(nonFloats){
				return 4;
			}
			res |= 4 | 8 | 16;
			if(requestedTypes != null){
				requestedTypes.put(4, requestedTypes.get(4) + 1);
				requestedTypes.put(8, requestedTypes.get(8) + 1);
				requestedTypes.put(16, requestedTypes.get(16) + 1);
			}
		}
		{
			if((forBits & 0x1L) == 0x0L){
				if(nonFloats){
					return 2;
				}
				res |= 2;
				if(requestedTypes != null){
					requestedTypes.put(2, requestedTypes.get(2) + 1);
				}
			}
		}res |= 1;
		if(requestedTypes != null){
			requestedTypes.put(1, requestedTypes.get(1) + 1);
		}

		return res;
	}

	/**
	 * Byte width of the widest group set in type: 32 or 64 gives 8; else 4, 8 or 16 gives 4; else
	 * 2 gives 2; else 1 gives 1; no bits gives 8. So 127 gives 8 and 3 gives 2.
	 */
	public static int sizeOfType(int type){
		int g;
		type &= 0x7f;

		if((type & 0x60) != 0){
			// qword/double
			g = 8;
		}else if((type & 0x1c) != 0){
			// dword/float
			g = 4;
		}else if((type & 2) != 0){
			// word
			g = 2;
		}else if((type & 1) != 0){
			// byte
			g = 1;
		}else{
			g = 8;
		}
		return g;

	}

	/**
	 * Uses the same grouping as sizeOfType, but eight-byte types and an empty flag need only
	 * 4-byte alignment.
	 */
	public static int alignmentOf(int type){
		int g;
		type &= 0x7f;

		if((type & 0x60) != 0){
			// qword/double
			g = 4;
		}else if((type & 0x1c) != 0){
			// dword/float
			g = 4;
		}else if((type & 2) != 0){
			// word
			g = 2;
		}else if((type & 1) != 0){
			// byte
			g = 1;
		}else{
			g = 4;
		}
		return g;

	}

	/**
	 * log2 of sizeOfType for the same groups, from 0 to 3; rangeDescription uses it to index
	 * min/max pairs.
	 */
	public static int log2SizeOf(int type){
		int g;
		type &= 0x7f;

		if((type & 0x60) != 0){
			// qword/double
			g = 3;
		}else if((type & 0x1c) != 0){
			// dword/float
			g = 2;
		}else if((type & 2) != 0){
			// word
			g = 1;
		}else if((type & 1) != 0){
			// byte
			g = 0;
		}else{
			g = 3;
		}
		return g;

	}





	public int getSize(){



		return sizeOfType(format);
	}

	public int getAlignment(){

		return alignmentOf(format);
	}

	/**
	 * Returns the address untouched and never reads type, so getRawValue and formatHex work on the
	 * address, not on value.
	 */
	public static long unwrapValue(long address, int type){
		return address;
	}



	public long getRawValue(){
		return unwrapValue(address, format);
	}


	public static String formatHex(long address, int type){
		return HexFormatter.format(8, unwrapValue(address, type));
	}


	public String getHexString(){

		return formatHex(address, format);
	}


	/**
	 * Same text as formatValue with surrounding whitespace trimmed.
	 */
	public static String formatDisplay(long address, long value, int type){


		return formatValue(address, value, type).trim();
	}

	public String getDisplayString(){

		return formatDisplay(address, value, format);
	}

	public String getFormattedString(){

		return formatValue(address, value, format);
	}

	/**
	 * For type 8 the stored value is first XORed with the address. Type 16 then goes through the
	 * float formatter, 64 and 80 (64 with 16) through the double formatter, and anything else,
	 * type 8 included, through BitPacking. Example: type 8 at address 0x10 storing 0x15 is shown
	 * as 5.
	 */
	public static String formatValue(long address, long value, int type){
		String currentValue = null;
		type &= 0x7f;
		switch(type){
			case 8:
				value ^= address;
				break;
			case 16:
				currentValue = SpeedConfig.formatFloatBits(value);
				break;
			case 64:
			case 80:
				currentValue = SpeedConfig.formatDoubleBits(value);
				break;

			default:
		}
		if(currentValue == null){
			currentValue = BitPacking.format(value, type);
		}
		return currentValue;
	}

	public String getReversedString(){

		return formatReversed(address, value, format);
	}

	public static String formatReversed(long address, long value, int type){
		return formatBytes(address, value, type, true);
	}

	public String getNonReversedString(){

		return formatNonReversed(address, value, format);
	}
	public static String formatNonReversed(long address, long value, int type){
		return formatBytes(address, value, type, false);
	}
	private static String formatBytes(long address, long value, int type, boolean reversed){
		type &= 0x7f;

		// Type 8 is un-XORed first, as in formatValue.
		if(type == 8){
			value ^= address;
		}
		// reverseBytes moves the low bytes to the top and the arithmetic shift brings them back,
		// so type 2 value 0x1234 becomes 0x3412. The shift sign-extends, so narrower widths are
		// masked: 0x0080 becomes 0xFFFFFFFFFFFF8000, and the mask leaves 0x8000.
		if(reversed){

			int byteSize = sizeOfType(type);
			value = Long.reverseBytes(value) >> ((8 - byteSize) * Byte.SIZE);

			if(byteSize != 8){
				value &= (1L << ((byteSize) * Byte.SIZE)) - 1;
			}
		}
		String currentValue = BitPacking.formatTyped(value, type, true);

		return currentValue;
	}

	/**
	 * Parses newValue for this format at this address; a type 8 result comes back already XORed
	 * for storage.
	 */
	public void setValue(String newValue){

		this.value = encodeValue(address, newValue, format);
	}
	/**
	 * Clears from type the integer widths that cannot hold mask; 64 and 80 pass through. Signed:
	 * byte stays only for -128 to -1, word only when mask >> 15 is -1, and 4 and 8 only when mask
	 * >> 31 is -1. Unsigned: byte stays for 0 to 255, and word and four-byte stay while their
	 * upper bits are zero. Example: unsigned 300 with type 127 gives 126; signed 5 gives 112.
	 */
	public static int resolveFlags(int type, long mask, boolean signed){

		switch(type){
			case 80:
			case 64:
				return type;
		}
		int sizeMask = 0b1;
		if(signed){
			if((mask >> 7L) == -1) sizeMask = 0b0;
			if(!((mask >> 15L) == -1)) sizeMask |= 0b10;
			if(!((mask >> 31L) == -1)) sizeMask |= 0b1100;
		}else{
			if((mask >> 8L) == 0) sizeMask = 0b0;
			if(!((mask >> 16L) == 0)) sizeMask |= 0b10;
			if(!((mask >> 32L) == 0)) sizeMask |= 0b1100;
		}
		return type & ~sizeMask;
	}







	/**
	 * Sign-extends orig from the type's width: 4 and 8 through int, 2 through short, 1 through
	 * byte; mixed flags and other types pass unchanged. A changed value is logged, so 0x1FF as
	 * type 1 becomes -1 with a log line.
	 */
	public static long truncateToType(long orig, int type){
		long copy;
		switch(type & 0x7f){
			case 4:
			case 8:
				copy = (int)(orig);
				break;
			case 2:
				copy = (short)orig;
				break;
			case 1:
				copy = (byte)orig;
				break;
			default:
				copy = orig;
		}

		if(orig != copy){
			DebugLog.verbose(new StringBuilder(NPStringFog.decode(""))
								 .append(type).append(NPStringFog.decode(""))
								 .append(Integer.toHexString(type)).append(NPStringFog.decode(""))
								 .append(orig).append('[').append(Long.toHexString(orig)).append(NPStringFog.decode(""))
								 .append(copy).append('[').append(Long.toHexString(copy)).append(']')
								 .toString());
		}

		return copy;

	}
	/**
	 * Parses str through NumberParser at the given address. On failure it logs the text, the
	 * format and the request name read from requestId. ScriptErrorException and RangeException are
	 * rethrown unchanged; any other NumberFormatException is wrapped in a new one whose message
	 * starts with the request name and whose cause is the original.
	 */
	public static Snapshot parseValue(Snapshot result, String str, int format, int requestId, long address){
		try{
			return NumberParser.parseWithAddress(result, str, format, true, address);
		}catch(NumberFormatException e){

			// log what went wrong
			String requestName = ResourceStrings.getString(requestId);
			DebugLog.error(new StringBuilder(NPStringFog.decode("")).append(str).append(NPStringFog.decode("")).append(format).append(NPStringFog.decode("")).append(requestName).append('\'').toString(), e);

			if(e instanceof ScriptErrorException){
				throw e;
			}else if(!(e instanceof RangeException)){
				// otherwise throw new
				NumberFormatException e2 = new NumberFormatException(requestName + NPStringFog.decode("") + e.getMessage());
				e2.initCause(e);
				throw e2;
			}else{
				// throw as-is
				throw e;
			}
		}
	}
	/**
	 * Parses at address 0 and returns the value as parsed, with no type 8 XOR.
	 */
	public static long parseRaw(Snapshot result, String str, int format){
		format = format & 0x7f;
		Snapshot derefed = parseValue(result, str, format, 2131165391, 0L);

		return derefed.value;
	}
	/**
	 * Parses at the given address and XORs a type 8 result with it, giving the stored form that
	 * formatValue undoes; other types come back as parsed.
	 */
	public static long encodeValue(long address, String str, int format){
		format = format & 0x7f;
		Snapshot derefed = parseValue(null, str, format, 2131165391, address);
		long newSetValue = derefed.value;


		if(format == 8){
			newSetValue = newSetValue ^ address;
		}

		return newSetValue;
	}





	/**
	 * Sets value to base plus addend times amount and returns the addend, so callers can pass it
	 * back and skip reparsing. A null base or addend is parsed from its text, and the addend keeps
	 * float (low 32 bits), double and long views. base.flags picks float, double or integer
	 * arithmetic: base 10, addend 3 and amount -2 give 4. With amount 0 the base is stored and
	 * addend returns as passed, possibly null.
	 */
	public Operand addScaled(Operand addend, Snapshot base, String baseText, long baseAddress, String addendText, int amount){

		if(base == null){
			base = NumericValue.parseValue(null, baseText, format, 2131165391, baseAddress);
		}
		long sum = base.value;
		if(amount != 0){

			if(addend == null){
				Snapshot adx = NumericValue.parseValue(null, addendText, format, 2131165392, 0L);
				addend = new Operand();
				addend.floatValue = Float.intBitsToFloat((int)adx.value);
				addend.doubleValue = Double.longBitsToDouble(adx.value);
				addend.longValue = adx.value;
			}


			if(base.flags == 16){

				sum = Float.floatToRawIntBits(Float.intBitsToFloat((int)sum) + addend.floatValue * amount);
			}else if(base.flags == 64){

				sum = Double.doubleToRawLongBits(Double.longBitsToDouble(sum) + addend.doubleValue * amount);
			}else{

				sum = addend.longValue * amount + sum;
			}
		}


		// The XOR depends on this value's format, not on base.flags.
		this.value = format == 8 ? (sum ^ address) : (sum);
		return addend;
	}



	public CharSequence getShortSymbol(){
		return shortSymbolOf(format);
	}

	/**
	 * First character of the type's full label, interned.
	 */
	public static CharSequence shortSymbolOf(int format){
		return getPrimaryLabelFor(format & 0x7f).toString().substring(0, 1).intern();
	}


	public int getNormalizedType(){
		return normalizeType(format);
	}

	/**
	 * After masking with 0x7f, keeps 0, 127 and each single type bit, and maps any other mix to
	 * 127. Example: 0x84 gives 4 and 6 gives 127.
	 */
	public static int normalizeType(int typeFlag){
		int type = typeFlag & 0x7f;
		switch(type){
			case 0:
			case 1:
			case 2:
			case 4:
			case 8:
			case 16:
			case 32:
			case 64:
			case 127:
				// above are acceptable
				return type;

			default:
				return 127;
		}
	}


	public CharSequence getDescription(){
		return getDescriptionFor(format);
	}

	/**
	 * Short label for the normalized type, or a fixed fallback when the map has none.
	 */
	public static CharSequence getDescriptionFor(int format){

		CharSequence description = (CharSequence) shortLabels.get(normalizeType(format));
		if(description == null) description = NPStringFog.decode("");
		return description;
	}

	/**
	 * Same lookup in the full label map.
	 */
	public static CharSequence getPrimaryLabelFor(int format){

		CharSequence description = (CharSequence) labels.get(normalizeType(format));
		if(description == null) description = NPStringFog.decode("");
		return description;
	}
	public int getCachedSize(){
		return getCachedSizeFor(format);
	}

	/**
	 * Builds the width table on the first call from integer resources, one per single type, then
	 * looks up the normalized type. Missing entries read as 0, so 0 and 127 get defaultSize. Any
	 * failure is logged and also falls back to defaultSize.
	 */
	public static int getCachedSizeFor(int format){
		int s;
		try{
			SparseIntArray saved = cachedSizes;
			if(saved == null){
				saved = new SparseIntArray(8);
				saved.append(1, Tools.getInteger(2131361797));
				saved.append(2, Tools.getInteger(2131361798));
				saved.append(4, Tools.getInteger(2131361799));
				saved.append(8, Tools.getInteger(2131361801));
				saved.append(16, Tools.getInteger(2131361802));
				saved.append(32, Tools.getInteger(2131361800));
				saved.append(64, Tools.getInteger(2131361803));
				// cachedSizes is set before defaultSize is read, so if that last read throws, the
				// table stays loaded and defaultSize keeps its initial value.
				cachedSizes = saved;
				defaultSize = Tools.getInteger(2131361796);
			}
			s = saved.get(normalizeType(format));
			if(s == 0){
				s = defaultSize;
			}
		}catch(Throwable err){
			DebugLog.warning(new StringBuilder(NPStringFog.decode("")).append(format).toString(), err);
			s = defaultSize;
		}
		return s;
	}


	/**
	 * Fills the range resource with min and max. A format without 0x40 or 0x10 uses the integer
	 * bounds at 2 * log2SizeOf: 2 uses vals[2] and vals[3], and 32 uses vals[6] and vals[7]. With
	 * 0x10 it uses the float limits. Format 0, or any format with 0x40 such as 127, uses the
	 * double limits.
	 */
	public static String rangeDescription(int format){
		String newDescription;
		if((format != 0 && (format & 0x40) == 0)){
			if((format & 0x10) == 0){
				Object[] vals = NumberParser.getBoundsValues();
				int size = log2SizeOf(format);
				Object minVal = vals[size + size];
				Object maxVal = vals[size + size + 1];
				newDescription = ResourceStrings.getString(2131165390);
				newDescription = Tools.format(newDescription, new Object[] { Tools.format(NPStringFog.decode(""), new Object[] { minVal }), Tools.format(NPStringFog.decode(""), new Object[] { maxVal }) });
			}else{
				newDescription = ResourceStrings.getString(2131165390);
				newDescription = Tools.format(newDescription, new Object[] { Tools.format(NPStringFog.decode(""), new Object[] { -Float.MAX_VALUE }), Tools.format(NPStringFog.decode(""), new Object[] { Float.MAX_VALUE }) });
			}
		}else{
			newDescription = ResourceStrings.getString(2131165390);
			newDescription = Tools.format(newDescription, new Object[] { Tools.format(NPStringFog.decode(""), new Object[] { -Double.MAX_VALUE }), Tools.format(NPStringFog.decode(""), new Object[] { Double.MAX_VALUE }) });
		}
		return newDescription;
	}

	/**
	 * Applies state 0 through the running service's valueStates.
	 */
	public void clearState(){
		applyState(0);
	}
	public void applyState(int statusFlag){
		MainService.instance.valueStates.apply(this, statusFlag);

	}
	@Override
	public String toString(){
		return new StringBuilder()
			   .append(getHexString())
			   .append(NPStringFog.decode("")).append(getFormattedString())
			   .append(' ').append(getDescription())
			   .append(NPStringFog.decode("")).append(format).append(')')
			   .toString();

	}

	/**
	 * Hashes only the address halves and the masked type, matching equals, so values differing
	 * only in value collide.
	 */
	@Override
	public int hashCode(){
		final int prime = 31;
		int result = 1;
		result = prime * result + (int)(address ^ (address >>> 32));
		result = prime * result + (format & 0x7f);
		return result;
	}
	@Override
	public boolean equals(Object obj){
		if(this == obj){
			return true;
		}
		if(obj == null){
			return false;
		}
		if(!(obj instanceof NumericValue)){
			return false;
		}
		NumericValue other = (NumericValue)obj;
		if(address != other.address){
			return false;
		}
		// Only the low seven type bits are compared; value is ignored.
		if(((format ^ other.format) & 0x7f) != 0){
			return false;
		}
		return true;
	}

	/**
	 * Alignments are 1, 2 or 4, so masking with alignment - 1 tests divisibility: type 64 at
	 * 0x1004 is aligned, and type 2 at 0x1001 is not.
	 */
	public boolean isAligned(){
		return (address & (getAlignment() - 1L)) == 0L;
	}
}
