package android.ext;

import android.content.DialogInterface;

/** A setting of the app: its id, current and default value, title and help; Config keeps and saves them. */
public class OptionBase implements DialogInterface.OnClickListener {
    public final int id;
    public int value;
    /** The default value. */
    int defaultValue;
    /** The high 32 bits of a 64-bit value (an unbounded number setting). */
    int valueHigh;
    /** A number setting that takes any 64-bit value, without its limits. */
    final boolean unbounded;
    final int titleRes;
    int helpRes;
    final String summary;
    /** Told after a choice was taken (PopupClickListener). */
    private DialogInterface.OnClickListener listener;

    public OptionBase(int id, int value, int titleRes, String summary, boolean unbounded) {
        this.id = id;
        this.value = value;
        this.defaultValue = value;
        this.titleRes = titleRes;
        this.summary = summary;
        this.unbounded = unbounded;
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

    public long getLongValue() {
        return ((long) valueHigh << 32) | (value & 0xFFFFFFFFL);
    }

    /** The setting's row in the settings list. */
    @Override
    public String toString() {
        return Tools.getString(titleRes);
    }

    public void setListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (applySelection(dialog, which) && listener != null) {
            listener.onClick(dialog, which);
        }
    }
}
