package android.ext;

import android.content.DialogInterface;

/** The type chosen for the selected memory rows: the editor opens for them with that type. */
class SelectionCallback implements DialogInterface.OnClickListener {
    private final EntryEditDialog editor;

    SelectionCallback(EntryEditDialog editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int type) {
        editor.baseIndex = type;
        editor.show(null);
    }
}
