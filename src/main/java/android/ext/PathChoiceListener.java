/*
 * Lets a button fill a text field with one of a fixed set of paths picked from a list dialog.
 * bindPathPicker resolves the app's internal and external files directories, wraps them with two
 * labels in a listener, and stores the target field as the button's tag. A button click reads that
 * tag into targetInput and shows a dialog listing the labels, with this same object as the item
 * listener. Picking an item writes the value at the same index into the remembered field, so a
 * button click must come before any item click.
 */
package android.ext;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import obfuse.NPStringFog;

public class PathChoiceListener implements DialogInterface.OnClickListener, View.OnClickListener {
    private final String[] labels;
    private final String[] values;
    private android.widget.EditText targetInput;
    /**
     * Labels and values are paired by index, so arrays of different lengths are rejected here.
     */
    public PathChoiceListener(final String[] labels, final String[] values) {
        this.labels = labels;
        this.values = values;
        if (labels.length != values.length)
            throw new IllegalArgumentException(NPStringFog.decode("") + labels.length + NPStringFog.decode("") + values.length);
    }

    @Override
    public void onClick(final View v) {
        if (v == null) Logger.error(NPStringFog.decode(""), new NullPointerException());
        else {
            final Object obj = v.getTag();
            // The tag is expected to be the EditText set by bindPathPicker; anything else,
            // including a null tag, is only logged and no dialog opens.
            if (!(obj instanceof android.widget.EditText)) Logger.error(NPStringFog.decode("") + obj, new IllegalArgumentException());
            else {
                // Kept in a field because the dialog item callback gets no reference to the
                // clicked view.
                targetInput = (android.widget.EditText) obj;
                DialogHelper.showDialog(DialogHelper.newBuilder().setCustomTitle(Tools.getCustomTitle(2131165789)).setItems(labels, this).setNegativeButton(ResourceStrings.getString2(2131165345), null));
            }
        }
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Indexes outside the values array are logged and ignored instead of throwing.
        if (which < 0 || which >= values.length) Logger.error(NPStringFog.decode("") + which + NPStringFog.decode("") + values.length, new IndexOutOfBoundsException());
        else {
            if (targetInput == null) Logger.error(NPStringFog.decode(""), new NullPointerException());
            else targetInput.setText(values[which]);
        }
    }

    public static void bindPathPicker(final Button btn, final android.widget.EditText edt) {
        String localPath = null;
        try {
            localPath = Tools.getContext().getFilesDir().getAbsolutePath();
        }
        catch (Throwable t) {
            localPath = NPStringFog.decode("");
            Logger.error("", t);
        }
        String externalPath = null;
        try {
            // getExternalFilesDir can return null when external storage is unavailable; the
            // resulting NullPointerException is caught and the fallback string is used.
            externalPath = Tools.getContext().getExternalFilesDir(null).getAbsolutePath();
        }
        catch (Throwable t) {
            externalPath = NPStringFog.decode("");
            Logger.error("", t);
        }
        btn.setOnClickListener(new PathChoiceListener(new String[] {ResourceStrings.getString2(2131165600), ResourceStrings.getString2(2131165601)}, new String[] { localPath, externalPath }));
        btn.setTag(edt);
    }
}
