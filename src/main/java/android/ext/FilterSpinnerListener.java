package android.ext;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

/** Another choice in a filter list: its check box is ticked (the choice it opens with, reported on showing, is not one). */
class FilterSpinnerListener implements AdapterView.OnItemSelectedListener {
    final FilterDialog dialog;
    private final CheckBox box;
    private int shown = -1;

    FilterSpinnerListener(FilterDialog dialog, CheckBox box) {
        this.dialog = dialog;
        this.box = box;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (shown != -1 && shown != position) {
            box.setChecked(true);
        }
        shown = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
