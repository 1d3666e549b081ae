package android.ext;

import android.view.View;

/** Shows a setting's help text when its title is clicked. */
class HelpClickListener implements View.OnClickListener {
    final OptionBase option;

    HelpClickListener(OptionBase option) {
        this.option = option;
    }

    @Override
    public void onClick(View v) {
        ConfigListAdapter.showHint(option.helpRes);
    }
}
