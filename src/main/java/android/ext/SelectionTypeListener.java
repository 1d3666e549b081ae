package android.ext;

import android.content.DialogInterface;

/** The type chosen for the selected memory rows: they are taken as values of that type. */
class SelectionTypeListener implements DialogInterface.OnClickListener {
    final SelectionAddButton button;

    SelectionTypeListener(SelectionAddButton button) {
        this.button = button;
    }

    @Override
    public void onClick(DialogInterface dialog, int type) {
        button.chosenType = type;
        button.collectSelection();
    }
}
