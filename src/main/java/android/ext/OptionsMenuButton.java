/*
 * Opens a four-item menu for the current selection, appending the selected count to the last two
 * labels. OptionsItemListener receives the count and the raw selection object. onSavedPage records
 * which page the button sits on, and later listeners read it to pick what to clear.
 */
package android.ext;

import android.view.View;

import obfuse.NPStringFog;

class OptionsMenuButton extends BitFlagButton {
    final MainService service;
    final boolean onSavedPage;

    public OptionsMenuButton(MainService ctx, boolean onSavedPage) {
        super(2131165586, 2130837531);
        service = ctx;
        this.onSavedPage = onSavedPage;
    }

    @Override
    public void onClick(View v) {
        Object obj = service.getSelection();
        final int count = Tools.countSelected(obj);
        // The suffix wraps the count and closes with ')'. Example: count 3 gives the prefix, then
        // "3)".
        String amount = new StringBuilder(NPStringFog.decode("")).append(count).append(')').toString();
        DialogHelper.prepareBuilder(
                DialogHelper.newBuilder().setItems(
                        new String[]{ResourceStrings.getString2(2131165901), NPStringFog.decode(""), ResourceStrings.getString2(2131165585) + amount, ResourceStrings.getString2(2131165586) + amount},
                        new OptionsItemListener(this, count, obj)
                ).setNegativeButton(ResourceStrings.getString2(2131165345), null));
    }
}
