package android.ext;

import android.content.DialogInterface;

/** A setting made of flags: its dialog has a box for each flag, and its value is the flags checked. */
public class MultiChoiceOption extends ChoiceOption implements DialogInterface.OnMultiChoiceClickListener {
    /** Told of the flags taken; null for none. */
    FlagsListener listener;
    private boolean[] checked;

    public MultiChoiceOption(int id, int value, int[] labelIds, int titleRes, String summary, boolean unbounded) {
        super(id, value, labelIds, titleRes, summary, unbounded);
    }

    @Override
    public void show() {
        loadItems();
        checked = new boolean[values.length];
        for (int i = 0; i < values.length; i++) {
            checked[i] = (value & values[i]) == values[i];
        }
        DialogHelper.showDialog(DialogHelper.newBuilder()
                .setCustomTitle(Config.createTitle(titleRes, helpRes, summary))
                .setMultiChoiceItems(labels, checked, this)
                .setPositiveButton(R.string.lb_ok, this)
                .setNegativeButton(R.string.lb_cancel, null));
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        checked[which] = isChecked;
    }

    /** OK takes the flags checked. */
    @Override
    public boolean applySelection(DialogInterface dialog, int which) {
        if (which != DialogInterface.BUTTON_POSITIVE) {
            return false;
        }
        int flags = 0;
        for (int i = 0; i < values.length; i++) {
            if (checked[i]) {
                flags |= values[i];
            }
        }
        boolean changed = flags != value;
        value = flags;
        Config.save();
        if (changed && listener != null) {
            listener.onFlagsChanged(flags);
        }
        return true;
    }

    /** The labels of the flags set. */
    public CharSequence describeSelected() {
        loadItems();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if ((value & values[i]) == values[i]) {
                out.append(out.length() == 0 ? "" : ", ").append(labels[i]);
            }
        }
        return out;
    }

    @Override
    public String toString() {
        return Tools.getString(titleRes) + ": " + describeSelected();
    }
}
