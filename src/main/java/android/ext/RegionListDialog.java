/*
 * Does all of its work in the constructor. It reads the region map once, labels each entry with
 * its address, its value and the name of the region that holds it, and shows the list with every
 * row ticked. Ticks are tracked in checked. The positive button adds the ticked entries to the
 * SavedListAdapter and saves it, but only when exportFlag is set.
 */
package android.ext;

import android.content.DialogInterface;
import android.sparse.LongIntBoolList;

import java.util.ArrayList;

/** The selected entries listed with the memory region each lies in, all ticked; the ticked ones go to the saved list when exportFlag is set. */
class RegionListDialog implements DialogInterface.OnClickListener, DialogInterface.OnMultiChoiceClickListener {
    /**
     * Read when the positive button is clicked, not when the dialog is built, so the caller can
     * set it after the constructor returns.
     */
    boolean exportFlag;
    private final SavedListAdapter host;
    private final Rating[] entries;
    private final boolean[] checked;

    RegionListDialog(SavedListAdapter host, Rating[] entries) {
        this.host = host;
        this.entries = entries;
        // The same array is handed to the dialog as its initial ticks, so it is filled before
        // prepareBuilder.
        checked = new boolean[entries.length];
        ArrayList<String> names = new ArrayList<String>();
        LongIntBoolList regions = MainService.instance.controller.getRegions(names);
        CharSequence[] labels = new CharSequence[entries.length];
        for (int i = 0; i < entries.length; i++) {
            int region = find(regions, entries[i].address);
            // An entry that lies in no region gets no region name.
            labels[i] = entries[i].getHexString() + ' ' + entries[i].getDisplayString() + ' ' + (region < 0 ? "" : names.get(region));
            checked[i] = true;
        }
        DialogHelper.prepareBuilder(DialogHelper.newBuilder().setCustomTitle(Tools.makeTitle(ResourceStrings.getString2(2131165688)))
                .setMultiChoiceItems(labels, checked, this)
                .setPositiveButton(ResourceStrings.getString2(2131165341), this)
                .setNegativeButton(ResourceStrings.getString2(2131165345), null));
    }

    /** The index of the region (start, end, flags) that holds the address; -1 when none does. */
    static int find(LongIntBoolList regions, long address) {
        NumericValue region = new NumericValue();
        for (int i = 0; i < regions.size(); i++) {
            regions.getEntry(i, region);
            // Unsigned compares keep addresses with the top bit set in order; the start is
            // included and the end excluded. Example: a region 7000..8000 holds 7FFF but not 8000,
            // and the first matching region wins.
            if (Long.compareUnsigned(address, region.address) >= 0 && Long.compareUnsigned(address, region.value) < 0) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        checked[which] = isChecked;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!exportFlag) {
            return;
        }
        for (int i = 0; i < entries.length; i++) {
            if (checked[i]) {
                // Each ticked entry is added on its own, and the list is saved once after all of
                // them.
                host.add(entries[i], (byte) 0, false);
            }
        }
        host.save();
    }
}
