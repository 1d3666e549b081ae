package android.ext;

import android.content.DialogInterface;

/** After the time-jump panel's setting was chosen in its popup, the time-jump dialog shows its new value. */
class PopupClickListener implements DialogInterface.OnClickListener {
    final TimeJumpDialog owner;
    final OptionBase option;

    PopupClickListener(TimeJumpDialog dialog, OptionBase option) {
        this.owner = dialog;
        this.option = option;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.actionView.setText(option.toString());
    }
}
