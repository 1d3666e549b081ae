package android.ext;

import android.content.DialogInterface;

/** A "don't show again" button: sets its bit in {@link Config#flags} and saves it. */
class FlagSetListener implements DialogInterface.OnClickListener {
    private final long bit;

    FlagSetListener(long bit) {
        this.bit = bit;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Config.flags |= this.bit;
        Config.save();
    }
}
