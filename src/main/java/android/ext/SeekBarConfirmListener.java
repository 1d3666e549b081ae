package android.ext;

import android.content.DialogInterface;
import android.widget.SeekBar;

/** Confirms the amount of the equal refine's dialog: from now on the equal button refines at once, as it does now. */
class SeekBarConfirmListener implements DialogInterface.OnClickListener {
    private final SearchDialog owner;

    SeekBarConfirmListener(SearchDialog owner, SeekBar bar) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainService.instance.allocated = true;
        owner.onClick(owner.searcher.getView().findViewById(R.id.equal_btn));
    }
}
