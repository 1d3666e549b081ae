package android.ext;

import android.widget.SeekBar;
import android.widget.TextView;

/** The amount chosen on the seek bar of the equal refine's dialog, shown in its label. */
class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private final TextView label;

    SeekBarListener(SearchDialog owner, TextView label) {
        this.label = label;
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        label.setText(Integer.toString(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }
}
