/*
 * Carries out a choice from the delete menu on the selection it was built with. Choice 0 only
 * opens a confirmation whose positive button goes to ToggleModeListener. The other choices need a
 * non-empty selection, except choice 1. Choice 2 first writes the entries' old values back. Then
 * remove either cuts a LongObjectMap in place and saves the saved list, or rebuilds the search
 * results from a LongIntBoolList.
 */
package android.ext;

import android.content.DialogInterface;
import android.sparse.LongIntBoolList;
import android.sparse.LongObjectMap;

import java.util.ArrayList;
import java.util.List;

/**
 * An item of the delete menu (OptionsMenuButton): 0 clear the list (asked first), 1 keep only the selected entries,
 * 2 put back the old values of the selected entries and remove them, 3 remove the selected entries.
 */
class OptionsItemListener implements DialogInterface.OnClickListener {
    final OptionsMenuButton button;
    private final int count;
    private final Object selection;

    OptionsItemListener(OptionsMenuButton button, int count, Object selection) {
        this.button = button;
        this.count = count;
        this.selection = selection;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            DialogHelper.prepareBuilder(DialogHelper.newBuilder().setMessage(ResourceStrings.getString2(2131165901))
                    .setPositiveButton(ResourceStrings.getString2(2131165339), new ToggleModeListener(this))
                    .setNegativeButton(ResourceStrings.getString2(2131165340), null));
            return;
        }
        // Choices 2 and 3 act on the selected entries, so with count 0 they only show a message;
        // choice 1 still runs and acts on the unselected ones.
        if (count == 0 && which != 1) {
            Tools.showToast(2131165500);
            return;
        }
        if (which == 2) {
            // The old values are collected and written back before remove drops these entries from
            // the list.
            SavedValues old = new SavedValues();
            button.service.collectValues(selection, old);
            old.apply();
        }
        // Choice 1 passes false, so the entries that are not selected are removed; choices 2 and 3
        // pass true.
        remove(which != 1);
    }

    /** Takes the selected entries (or the others) out of the page's list. */
    private void remove(boolean selected) {
        MainService service = button.service;
        if (selection instanceof LongObjectMap) {
            LongObjectMap map = (LongObjectMap) selection;
            // Walks from the end so that removeAt does not shift the indexes still to be visited.
            for (int i = map.size() - 1; i >= 0; i--) {
                if (map.flagAt(i) == selected) {
                    map.removeAt(i);
                }
            }
            service.savedList.save();
        } else if (selection instanceof LongIntBoolList) {
            LongIntBoolList list = (LongIntBoolList) selection;
            // A LongIntBoolList is not cut in place: the entries to keep are copied out, loaded as
            // the new result list and then shown again.
            List<NumericValue> kept = new ArrayList<NumericValue>();
            for (int i = 0; i < list.size(); i++) {
                if (list.getFlag(i) != selected) {
                    kept.add(list.getEntry(i, null));
                }
            }
            service.searchEngine.loadList((byte) 0, kept);
            service.showResults();
        }
    }
}
