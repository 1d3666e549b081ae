package android.ext;

import android.content.DialogInterface;

/** The type chosen for a memory row clicked: the editor opens for it as that type. */
class EntryTypeCallback implements DialogInterface.OnClickListener {
    private final EntryEditDialog editor;
    private final NumericValue item;

    EntryTypeCallback(EntryEditDialog editor, NumericValue item) {
        this.editor = editor;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int type) {
        item.format = type;
        item.value = MainService.instance.readValue(item.address, type);
        editor.resetAndShow(item);
    }
}
