package android.ext;

import android.content.DialogInterface;
import android.fix.IntArrayMap;

import obfuse.NPStringFog;

/**
 * Dialog click listener that stores a value in the preferences for the neutral button and
 * launches the given items for any other button.
 */
class ChoiceClickListener implements DialogInterface.OnClickListener {
    /** Items launched when a button other than the neutral one is clicked. */
    private final IntArrayMap items;

    /** Value stored in the preferences when the neutral button is clicked. */
    private final int index;

    /**
     * @param dntAskAgainIndex
     *            the value stored for the neutral button.
     * @param selectableItems
     *            the items launched for the other buttons.
     */
    ChoiceClickListener(int dntAskAgainIndex, IntArrayMap selectableItems) {
        this.index = dntAskAgainIndex;
        this.items = selectableItems;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_NEUTRAL) {
            new PrefsEditor().putInt(NPStringFog.decode(""), this.index)
                    .commit();
        } else {
            for (int i = 0; i < this.items.size(); i++) {
                final SelectableItem si = (SelectableItem)this.items.valueAt(i);
                MigrationHelper.launchFile(si.file, null);
            }
        }
    }
}
