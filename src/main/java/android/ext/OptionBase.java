package android.ext;

import android.content.DialogInterface;

/** A setting of the app: its id, current and default value, title and help; Config keeps and saves them. */
public class OptionBase implements DialogInterface.OnClickListener {
    public final int id;
    public int value;
    /** The default value. */
    final int bits;
    final int titleRes;
    int helpRes;
    final String summary;

    public OptionBase(int id, int value, int titleRes, String summary, boolean unbounded) {
        this.id = id;
        this.value = value;
        this.bits = value;
        this.titleRes = titleRes;
        this.summary = summary;
        Config.register(this);
    }

    /** Puts the loaded value into effect. */
    protected void initialize() {
    }

    /** Shows the setting's dialog. */
    public void show() {
    }

    /** Takes the choice made in the dialog; true when it was taken. */
    public boolean applySelection(DialogInterface dialog, int which) {
        value = which;
        Config.save();
        return true;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        applySelection(dialog, which);
    }
}
