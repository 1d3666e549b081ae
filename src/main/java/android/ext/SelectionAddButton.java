/*
 * Collects the selected entries as NumericValue objects and passes them, with the raw selection,
 * to submitSelection. Here that wraps them as Rating objects and opens a RegionListDialog on the
 * saved list with exportFlag set. Subclasses override submitSelection to use the list another way.
 * Hex-view flag arrays first need a type chosen through a ChoiceDialog with SelectionTypeListener;
 * chosenType holds it for a later collectSelection call.
 */
package android.ext;

import android.sparse.LongIntBoolList;
import android.sparse.LongObjectMap;
import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import obfuse.NPStringFog;

class SelectionAddButton extends BitFlagButton {
    final MainService service;
    /**
     * 0 means no type chosen yet, which makes hex selections open the type dialog.
     */
    int chosenType = 0;

    public SelectionAddButton(MainService ctx) {
        this(ctx, 2131165688, 2130837534);
    }

    SelectionAddButton(MainService ctx, int textId, int iconId) {
        super(textId, iconId);
        service = ctx;
    }

    @Override
    public void onClick(View v) {
        collectAskingType();
    }

    void collectAskingType() {
        // Cleared so every click asks for the type afresh.
        chosenType = 0;
        collectSelection();
    }

    void collectSelection() {
        Object obj = service.getSelection();
        // Nothing selected: show a toast and submit nothing.
        if (Tools.countSelected(obj) == 0) {
            Tools.showToast(2131165500);
            return;
        }
        int n = 0;
        List<NumericValue> arrayList = new ArrayList<NumericValue>();
        if (obj instanceof boolean[]) {
            if (chosenType == 0) {
                SparseIntArray mappedBytes = new SparseIntArray();
                android.fix.IntArrayMap types = NumericValue.getFilteredLabels(service.hexAdapter.computeMask((boolean[]) obj, mappedBytes));
                new ChoiceDialog(types, mappedBytes, NPStringFog.decode(""), ResourceStrings.getString2(2131165423), new SelectionTypeListener(this));
                return;
            }
            HexViewAdapter adapter = service.hexAdapter;
            boolean[] flags = (boolean[]) obj;
            int last = flags.length - 1;
            // Scans flags 1 to length-2, skipping the first and last.
            for (int i = 1; i < last; ++i) {
                if (!flags[i]) continue;
                Object item = adapter.getItem(i);
                if (!(item instanceof NumericValue)) continue;
                NumericValue entry = (NumericValue) item;
                // Each entry takes the chosen type before alignment is checked, so alignment
                // depends on that type.
                entry.format = chosenType;
                if (!entry.isAligned()) continue;
                arrayList.add(entry);
            }
            // Cleared after use so the next collection asks again.
            chosenType = 0;
        } else if (obj instanceof LongIntBoolList) {
            LongIntBoolList list = (LongIntBoolList) obj;
            int size = list.size();
            for (int i = n; i < size; ++i) {
                if (!list.getFlag(i)) continue;
                arrayList.add(list.getEntry(i, null));
            }
        } else if (obj instanceof LongObjectMap) {
            LongObjectMap map = (LongObjectMap) obj;
            int size = map.size();
            for (int i = n; i < size; ++i) {
                if (!map.flagAt(i)) continue;
                Rating rating = (Rating) map.valueAt(i);
                if (!(rating instanceof Rating)) continue;
                arrayList.add(rating);
            }
        }
        // Selections of other kinds reach here with an empty list.
        submitSelection(arrayList, obj);
    }

    void submitSelection(List<NumericValue> entries, Object object) {
        int n = entries.size();
        Rating[] ratings = new Rating[n];
        for (int i = 0; i < n; ++i) {
            NumericValue entry = entries.get(i);
            // Entries that are already Rating objects are kept; others are wrapped in a new
            // Rating.
            ratings[i] = entry instanceof Rating ? (Rating) entry : new Rating(entry);
        }
        new RegionListDialog(service.savedList, ratings).exportFlag = true;
    }
}
