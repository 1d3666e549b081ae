/*
 * Shows a text-entry dialog for an address expression and jumps to it. An open request inflates
 * the layout, wires four region buttons to one RegionClickListener, restores the last query and
 * shows the dialog. onShow reroutes the positive button so onClick(View) evaluates the text,
 * records it in history and calls gotoAddress, dismissing only on success. Other views open the
 * region picker or the syntax help. onDismiss saves the trimmed text to the static lastQuery,
 * which carries it across instances.
 */
package android.ext;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import app.crypto.NPFog;

import obfuse.NPStringFog;

class TextInputDialog implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener, DialogInterface.OnShowListener, View.OnClickListener {

    /**
     * Shared by all instances; written on each dismiss and put back into the field on the next
     * open.
     */
    private static String lastQuery = NPStringFog.decode("");

    private AlertDialog dialog;
    private EditText inputEdit;

    @Override
    public void onClick(DialogInterface di, int v) {
        // Only the positive button is forwarded; other buttons need no handling here.
        if (v == DialogInterface.BUTTON_POSITIVE) {
            onClick(((AlertDialog) di).getButton(v));
        }
    }

    @Override
    public void onShow(DialogInterface di) {
        Tools.setButtonListener(di, AlertDialog.BUTTON_POSITIVE, null, this, inputEdit);
    }

    @Override
    public void onClick(View v) {
        if (v == null || v.getTag() instanceof BitFlagButton) {
            final View textView = android.fix.ViewInflater.inflate(R.layout.text, null);
            final TextView syntaxText = (TextView) textView.findViewById(R.id.text_syntax);
            Tools.underline(syntaxText);
            syntaxText.setOnClickListener(this);
            inputEdit = (EditText) textView.findViewById(NPFog.d(2131231581));
            final RegionList regionList = (RegionList) textView.findViewById(NPFog.d(2131231548));
            // The region list carries the input field in its tag, and all four region buttons
            // share one listener built around that list.
            regionList.setTag(inputEdit);
            final RegionClickListener regionClickListener = new RegionClickListener(this, regionList);
            textView.findViewById(NPFog.d(2131231271)).setOnClickListener(regionClickListener);
            textView.findViewById(NPFog.d(2131231256)).setOnClickListener(regionClickListener);
            textView.findViewById(NPFog.d(2131231257)).setOnClickListener(regionClickListener);
            textView.findViewById(NPFog.d(2131231258)).setOnClickListener(regionClickListener);
            textView.findViewById(R.id.mem_named).setOnClickListener(this);
            inputEdit.setText(lastQuery);
            // Data type 1 is the same value the filter dialog gives its restored text fields.
            inputEdit.setDataType(1);
            DialogHelper.addDismissListener(dialog = DialogHelper.newBuilder()
                    .setView(InternalKeyboard.wrap(textView))
                    .setPositiveButton(ResourceStrings.getString2(R.string.mem), this)
                    .setNegativeButton(ResourceStrings.getString2(R.string.cancel), null)
                    .create(), this);
            DialogHelper.addShowListener(dialog, this);
            DialogHelper.prepareDialogWithEditor(dialog, inputEdit);
            return;
        }
        // The region-picker button closes this dialog before showing the picker.
        if (v.getId() == R.id.mem_named) {
            Tools.dismiss(dialog);
            MainService.instance.regionPicker.show();
        } else if (v.getId() == R.id.text_syntax) {
            DialogHelper.prepareBuilder(DialogHelper.newBuilder()
                    .setMessage(ResourceStrings.getString2(R.string.help_text) + NPStringFog.decode(""))
                    .setPositiveButton(ResourceStrings.getString2(R.string.more), ConfigListAdapter.getHelpListener())
                    .setNegativeButton(ResourceStrings.getString2(R.string.cancel), null));
        } else {
            try {
                // inputEdit is set only by an open request; without it the click just dismisses.
                if (inputEdit != null) {
                    // evaluate can throw NumberFormatException, in which case nothing is recorded
                    // or opened and the error is shown against the field while the dialog stays
                    // up.
                    final String s = BaseDialog.evaluate(inputEdit.getText().toString().trim());
                    HistoryStore.add(s, 1);
                    MainService.instance.gotoAddress(null, s, Tools.getText(R.string.hfix));
                }
                Tools.dismiss(dialog);
            } catch (NumberFormatException e) {
                BaseDialog.showError(e, inputEdit);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface di) {
        // When no dialog was ever built inputEdit is null and the previous query is kept.
        if (inputEdit != null) {
            lastQuery = inputEdit.getText().toString().trim();
        }
    }
}
