package android.ext;

import android.content.DialogInterface;
import android.widget.EditText;

/** The "apply changes" button of an input error: puts the corrected input in the field. */
class ErrorFixListener implements DialogInterface.OnClickListener {
    private final EditText field;
    private final InputException error;

    ErrorFixListener(EditText field, InputException error) {
        this.field = field;
        this.error = error;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        field.setText(error.fix);
        field.setSelection(field.length());
    }
}
