/*
 * Adds the selected entries to the saved list. Hex-view flags go through a ChoiceDialog with
 * SyncTypeListener, which gets the selection and count. List selections are added here, then the
 * list is refreshed, saved, a count message shown and the action logged. Other selection kinds do
 * nothing after the empty check.
 */
package android.ext;

import android.sparse.LongIntBoolList;
import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import obfuse.NPStringFog;

class SyncSelectionButton extends BitFlagButton {
    final MainService service;

    public SyncSelectionButton(MainService ctx) {
        super(2131165499, 2130837528);
        service = ctx;
    }

    @Override
    public void onClick(View v) {
        Object obj = service.getSelection();
        int count = Tools.countSelected(obj);
        if (count == 0) {
            Tools.showToast(2131165500);
            return;
        }
        if (obj instanceof boolean[]) {
            SparseIntArray mappedBytes = new SparseIntArray();
            android.fix.IntArrayMap types = NumericValue.getFilteredLabels(service.hexAdapter.computeMask((boolean[]) obj, mappedBytes));
            new ChoiceDialog(types, mappedBytes, NPStringFog.decode(""), ResourceStrings.getString2(2131165423), new SyncTypeListener(this, obj, count));
            return;
        }
        if (obj instanceof LongIntBoolList) {
            List<NumericValue> entries = new ArrayList<NumericValue>();
            LongIntBoolList list = (LongIntBoolList) obj;
            int size = list.size();
            for (int i = 0; i < size; ++i) {
                if (!list.getFlag(i)) continue;
                entries.add(list.getEntry(i, null));
            }
            for (NumericValue entry : entries) {
                Rating rt = service.savedList.findByAddress(entry.address);
                // Skips an entry only when its address already has a saved entry of the same
                // format. The same address with another format is still added.
                if (rt != null && rt.format == entry.format) continue;
                service.savedList.add(new Rating(entry), (byte) 0, false);
            }
            service.savedList.notifyDataSetChanged();
            service.savedList.save();
            // The message reports the selected count, which includes entries skipped as already
            // saved.
            Tools.showMessage(Tools.format(ResourceStrings.getString2(2131165501), new Object[]{Integer.valueOf(count)}));
            LogFileWriter writer = MainService.instance.logWriter;
            if (writer == null) {
                return;
            }
            writer.write(NPStringFog.decode(""));
            SpeedConfig.writeSettings(writer, true);
            writer.write(NPStringFog.decode(""));
            writer.write(NPStringFog.decode(""));
        }
    }
}
