package android.ext;

import android.view.View;

/** The fixed values that stand in for the random numbers the target process asks for; its dialog is ConfigDialogHandler. */
class UnrandomizerOption extends OptionBase {
    static boolean useLong, useLongLimit, useDouble, useDoubleLimit;
    static long longValue, longLimit;
    static double doubleValue, doubleLimit;
    /** The fixed values in force: bit 2 the qword pair, bit 4 the double pair; 0 leaves the random numbers as they are. */
    static int flags;

    UnrandomizerOption() {
        super(R.id.config_unrandomizer, 0, R.string.config_unrandomizer, null, false);
    }

    @Override
    public void show() {
        new ConfigDialogHandler(this).onClick((View) null);
    }

    /** Puts the values checked in the dialog in force: a value and its increment for each kind that flags names. */
    static void apply(int flags, long l1, long l2, double d1, double d2) {
        UnrandomizerOption.flags = flags;
    }
}
