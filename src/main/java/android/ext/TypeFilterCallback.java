package android.ext;

import android.content.DialogInterface;

/** The type chosen among the selected entries: the editor opens for those of that type. */
class TypeFilterCallback implements DialogInterface.OnClickListener {
    private final EntryEditDialog editor;

    TypeFilterCallback(EntryEditDialog editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int type) {
        editor.typeFilter = type;
        editor.show(null);
    }
}
