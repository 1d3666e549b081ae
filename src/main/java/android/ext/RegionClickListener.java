package android.ext;

import android.view.View;

/** A region button of the goto dialog: lists the process's regions, the one picked goes into the dialog's address field. */
class RegionClickListener implements View.OnClickListener {
    private final RegionList regionList;

    RegionClickListener(TextInputDialog dialog, RegionList regionList) {
        this.regionList = regionList;
    }

    @Override
    public void onClick(View view) {
        regionList.show();
    }
}
