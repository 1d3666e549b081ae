/*
 * Collects up to ten selected entries from whichever selection the service returns: a flagged
 * list, a flagged map of Rating objects, or a boolean flag array over the hex view. For each one
 * it records the address and the value masked to the entry's size. With fewer than two entries it
 * shows a message. Otherwise it warns when more were selected than kept, and offers a compare-mode
 * choice whose listener is handed the arrays and the kept count. buildCompareList makes one row
 * per pair of kept entries, showing either the distance between the two addresses or the XOR of
 * their values.
 */
package android.ext;

import android.sparse.LongIntBoolList;
import android.sparse.LongObjectMap;
import android.view.View;

import java.util.Locale;

import obfuse.NPStringFog;

/**
 * Button that compares selected entries pairwise, keeping a reference to the service for its
 * selection and hex adapter.
 */
class CompareSelectionButton extends BitFlagButton {
    final MainService service;

    public CompareSelectionButton(MainService ctx) {
        super(2131165750, 2130837593);
        service = ctx;
    }

    @Override
    public void onClick(View v) {
        compareSelected();
    }

    // Takes the addresses and masked values of up to 10 selected entries.
    private void compareSelected() {
        Object obj = service.getSelection();
        long[] addresses = new long[10];
        long[] values = new long[10];
        // count is how many entries were kept, at most 10. total counts flagged entries until it
        // passes 10 and the scan stops, so it only signals that entries were dropped. Example: 15
        // flagged gives count 10 and total 11.
        int count = 0;
        int total = 0;
        if (obj instanceof LongIntBoolList) {
            LongIntBoolList list = (LongIntBoolList) obj;
            NumericValue entry = new NumericValue();
            int size = list.size();
            count = 0;
            for (int j = 0; j < size; j++) {
                if (list.getFlag(j)) {
                    if (count < 10) {
                        list.getEntry(j, entry);
                        addresses[count] = entry.address;
                        // The size-indexed mask clears the bits beyond the entry's width, so
                        // values of different widths compare on their real bytes only.
                        values[count] = entry.value & NumericValue.sizeMasks[entry.getSize()];
                        count++;
                    }
                    if (++total > 10) {
                        break;
                    }
                }
            }
        } else if (obj instanceof LongObjectMap) {
            LongObjectMap map = (LongObjectMap) obj;
            int size = map.size();
            total = 0;
            for (int j = 0; j < size; j++) {
                if (map.flagAt(j)) {
                    // The cast already rejects other types, so the instanceof check below only
                    // skips null values.
                    Rating rating = (Rating) map.valueAt(j);
                    if (rating instanceof Rating) {
                        if (count < 10) {
                            addresses[count] = rating.address;
                            values[count] = rating.value & NumericValue.sizeMasks[rating.getSize()];
                            count++;
                        }
                        total++;
                        if (total > 10) {
                            break;
                        }
                    }
                }
            }
        } else if (obj instanceof boolean[]) {
            HexViewAdapter adapter = service.hexAdapter;
            boolean[] flags = (boolean[]) obj;
            // Flag indexes 0 and length-1 are never read; only 1 to length-2 are scanned.
            int last = flags.length - 1;
            total = 0;
            for (int i = 1; i < last; i++) {
                if (flags[i]) {
                    if (count < 10) {
                        addresses[count] = adapter.getItemAddress(i);
                        NumericValue item = (NumericValue) adapter.getItem(i);
                        values[count] = item.value & NumericValue.sizeMasks[item.getSize()];
                        count++;
                    }
                    total++;
                    if (total > 10) {
                        break;
                    }
                }
            }
        }
        // A comparison needs at least one pair. The message is formatted with the number 2.
        if (count < 2) {
            Tools.showMessage(Tools.format(ResourceStrings.getString2(2131165543), new Object[] {Integer.valueOf(2)}));
        } else {
            // True only when more than ten entries were flagged, since total stops counting at 11.
            if (total > count) {
                Tools.showMessage(Tools.format(ResourceStrings.getString2(2131165542), new Object[] {Integer.valueOf(count)}));
            }
            DialogHelper.prepareBuilder(DialogHelper.newBuilder().setAdapter(new ArrayAdapter(MainService.context, new String[] {Tools.getString(2131165544), NPStringFog.decode("")}), new CompareModeListener(this, addresses, values, count)).setNegativeButton(ResourceStrings.getString2(2131165345), null));
        }
    }

    void buildCompareList(long[] addresses, long[] values, int count, int mode) {
        // One row per unordered pair, count*(count-1)/2. Example: count 4 gives 6 rows. The caller
        // only reaches here with count of 2 or more.
        String[] labels = new String[(count - 1) * count / 2];
        String[] diffs = new String[(count - 1) * count / 2];
        int index = 0;
        for (int first = 0; first < count - 1; first++) {
            for (int second = first + 1; second < count; second++) {
                long from = addresses[first];
                long to = addresses[second];
                String diff;
                // Mode 0 shows the hex distance from the earlier-selected address to the later
                // one. Example: 0x1000 to 0x1010 gives "10". A negative distance prints as 64-bit
                // two's complement, so 0x1010 to 0x1000 gives "FFFFFFFFFFFFFFF0".
                if (mode == 0) {
                    diff = Long.toHexString(to - from).toUpperCase(Locale.US);
                } else {
                    // Other modes format the XOR of the two masked values. Example: 5 ^ 3 = 6, the
                    // bits that differ.
                    diff = Tools.format(NPStringFog.decode(""), new Object[] {Long.valueOf(values[first] ^ values[second])});
                }
                // diffs and labels share each index, so the result listener can map a tapped row
                // back to its bare difference.
                diffs[index] = diff;
                // The label joins both addresses, each formatted with width argument 8, and the
                // difference.
                labels[index] = new StringBuilder(String.valueOf(HexFormatter.format(8, from))).append(NPStringFog.decode("")).append(HexFormatter.format(8, to)).append(NPStringFog.decode("")).append(diff).toString();
                index++;
            }
        }
        DialogHelper.prepareBuilder(DialogHelper.newBuilder().setCustomTitle(Tools.getCustomTitle(2131165751)).setAdapter(new ArrayAdapter(MainService.context, labels), new CompareResultListener(this, diffs)).setNegativeButton(ResourceStrings.getString2(2131165345), null));
    }
}
