package android.ext;

import android.content.DialogInterface;

/** The memory filter's help: what its pattern option does. */
class PatternHelpListener implements DialogInterface.OnClickListener {
    final PatternEditButton button;

    PatternHelpListener(PatternEditButton button) {
        this.button = button;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ConfigListAdapter.showHelp(2131165249);
    }
}
