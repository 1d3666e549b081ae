package android.ext;

import android.content.DialogInterface;

/** The comparison chosen (0 addresses, 1 values): the pairs of the selected entries are listed with it. */
class CompareModeListener implements DialogInterface.OnClickListener {
    final CompareSelectionButton button;
    private final long[] addresses;
    private final long[] values;
    private final int count;

    CompareModeListener(CompareSelectionButton button, long[] addresses, long[] values, int count) {
        this.button = button;
        this.addresses = addresses;
        this.values = values;
        this.count = count;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        button.buildCompareList(addresses, values, count, which);
    }
}
