package android.ext;

import android.util.SparseBooleanArray;
import android.view.View;

/** The result page's filter button: opens the filter dialog, whose check boxes it keeps by view id. */
class FlagStore extends BitFlagButton {
    static final SparseBooleanArray checkedStates = new SparseBooleanArray();
    private final FilterDialog dialog = new FilterDialog(this);

    FlagStore() {
        super(R.string.filter, R.drawable.ic_filter_white_24dp);
    }

    @Override
    public void onClick(View view) {
        dialog.onClick(view);
    }
}
