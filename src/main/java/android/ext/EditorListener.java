package android.ext;

import android.view.View;

/** A page's edit button: opens the editor for the selected entries; its editor also edits a row clicked in the list. */
class EditorListener extends BitFlagButton {
    /** Whether a replaced entry is reported with its address. */
    final boolean withAddress;
    final EntryEditDialog dialog = new EntryEditDialog(this);

    EditorListener(boolean withAddress) {
        super(R.string.edit, R.drawable.ic_tooltip_edit_white_24dp);
        this.withAddress = withAddress;
    }

    @Override
    public void onClick(View view) {
        dialog.onClick(view);
    }
}
