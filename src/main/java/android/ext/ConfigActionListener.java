package android.ext;

import android.content.DialogInterface;
import android.view.View;

/** A button (of a dialog or a view) that copies its text to the clipboard. */
class ConfigActionListener implements View.OnClickListener, DialogInterface.OnClickListener {
    private final String text;

    ConfigActionListener(String text) {
        this.text = text;
    }

    @Override
    public void onClick(View view) {
        MainHandler.post(new ClipboardCopyTask(this.text, false));
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        onClick((View) null);
    }
}
