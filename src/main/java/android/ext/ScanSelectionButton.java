/*
 * Gathers saved values for the selected entries and asks before applying them. Service-held
 * selections are filled by service.collectValues. Hex-view flags first need a value type chosen in
 * a ChoiceDialog whose listener gets this button. pendingMode, when nonzero, is the type used on a
 * later restoreSelected call. An empty result shows a toast; otherwise a confirm dialog passes the
 * set to ScanConfirmListener.
 */
package android.ext;

import android.util.SparseIntArray;
import android.view.View;

import obfuse.NPStringFog;

class ScanSelectionButton extends BitFlagButton {
    final MainService service;
    int pendingMode = 0;

    public ScanSelectionButton(MainService ctx) {
        super(2131165508, 2130837586);
        service = ctx;
    }

    @Override
    public void onClick(View v) {
        // Each click clears the mode, so a hex selection always starts by asking for a type.
        pendingMode = 0;
        restoreSelected();
    }

    void restoreSelected() {
        Object obj = service.getSelection();
        SavedValues values = new SavedValues();
        SavedValues saved = service.savedValues;
        SavedValue lookup = new SavedValue();
        if (obj instanceof boolean[]) {
            if (pendingMode != 0) {
                HexViewAdapter adapter = service.hexAdapter;
                boolean[] flags = (boolean[]) obj;
                int last = flags.length - 1;
                // Scans flags 1 to length-2, skipping the first and last.
                for (int i = 1; i < last; ++i) {
                    if (!flags[i]) continue;
                    NumericValue entry = new NumericValue(adapter.getItemAddress(i), 0L, pendingMode);
                    // Addresses not aligned for the chosen type are skipped.
                    if (!entry.isAligned()) continue;
                    // lookup is reused for each address; only found entries are copied into
                    // values.
                    saved.get(entry.address, entry.format, lookup);
                    if (!lookup.found) continue;
                    values.put(entry.address, entry.format, lookup.value);
                }
                // Cleared after one pass so the next run asks again.
                pendingMode = 0;
            } else {
                SparseIntArray mappedBytes = new SparseIntArray();
                android.fix.IntArrayMap types = NumericValue.getFilteredLabels(service.hexAdapter.computeMask((boolean[]) obj, mappedBytes));
                // With no candidate bytes no dialog opens, and the empty set falls through to the
                // toast.
                if (mappedBytes.size() > 0) {
                    new ChoiceDialog(types, mappedBytes, NPStringFog.decode(""), ResourceStrings.getString2(2131165423), new ScanTypeListener(this));
                    return;
                }
            }
        } else {
            service.collectValues(obj, values);
        }
        int count = values.size();
        if (count == 0) {
            Tools.showToast(2131165509);
        } else {
            DialogHelper.prepareBuilder(DialogHelper.newBuilder().setCustomTitle(Tools.getCustomTitle(2131165508)).setMessage(Tools.format(ResourceStrings.getString2(2131165510), new Object[]{Integer.valueOf(count)})).setPositiveButton(ResourceStrings.getString2(2131165339), new ScanConfirmListener(this, values)).setNegativeButton(ResourceStrings.getString2(2131165340), null));
        }
    }
}
