package android.ext;

import android.content.DialogInterface;

public class Config {
    /** UI switches: bit 1 the app's own keyboard instead of the system one, bit 2 hardware acceleration of dialogs. */
    public static int uiFlags = 0;
    /** Set when the app runs inside a virtual space, where contexts are given the package name below. */
    public static boolean vSpaceReal = false;
    public static boolean skipContextWrap = false;
    /** Number options: bit 0x1000 strips the grouping separators from typed numbers (NumberParser). */
    public static int options = 0;
    /** The package name the app shows to the system (CustomPackageContext). */
    public static String packageName = BuildConstants.packageName;

    /** App switches: bit 0x40 keeps the log of the last run unsent (CrashHandler). */
    public static long flags = 0;
    private static final String FLAGS = "flags";
    /** Which known native errors still get their own message: bit 2 libc, 8 missing engine library, 0x20 32-bit NDK. */
    public static int errorMessageFlags = 2 | 8 | 0x20;
    private static final android.util.SparseArray<OptionBase> settings = new android.util.SparseArray<>();

    /** The setting with this id; one not made yet is on (1) unless saved otherwise. */
    public static synchronized OptionBase get(int id) {
        OptionBase option = settings.get(id);
        return option != null ? option : new OptionBase(id, 1, id, null, false);
    }

    /** Keeps a new setting, with its saved value put into effect when there is one. */
    static synchronized void register(OptionBase option) {
        settings.put(option.id, option);
        option.value = Tools.getPreferences().getInt(String.valueOf(option.id), option.value);
        option.initialize();
    }

    /** Writes every setting to the preferences, puts them into effect with the switches that follow from them, and redraws the settings list. */
    public static synchronized void save() {
        android.content.SharedPreferences.Editor editor = Tools.getPreferences().edit();
        for (int i = 0; i < settings.size(); i++) {
            editor.putInt(String.valueOf(settings.keyAt(i)), settings.valueAt(i).value);
            settings.valueAt(i).initialize();
        }
        editor.putLong(FLAGS, flags).putLong(TIME_JUMP_MS, timeJumpMs).commit();
        applySwitches();
        ConfigListAdapter.refresh();
    }

    /** Reads the saved switches at the service's start. */
    static void load() {
        flags = Tools.getPreferences().getLong(FLAGS, flags);
        timeJumpMs = Tools.getPreferences().getLong(TIME_JUMP_MS, timeJumpMs);
        applySwitches();
    }

    private static void applySwitches() {
        errorMessageFlags = (get(R.string.c_err_msg_libc).value != 0 ? 2 : 0)
                | (get(R.string.c_err_msg_no_engine_lib).value != 0 ? 8 : 0)
                | (get(R.string.c_err_msg_ndk_32bit).value != 0 ? 0x20 : 0);
        OptionBase keyboard = settings.get(R.id.config_keyboard);
        if (keyboard != null) {
            uiFlags = (uiFlags & ~1) | (keyboard.value != 0 ? 1 : 0);
        }
        MainService.showTimeJumpPanel(get(R.id.config_time_jump_panel).value != 0);
    }

    /** The title of a setting's dialog. */
    public static android.view.View createTitle(int titleRes, int helpRes, String summary) {
        return Tools.getCustomTitle(titleRes);
    }

    /** The icon sizes (dp) offered by the icon-size setting (PresetOption), besides none, the default size. */
    public static int[] presets = {32, 40, 48, 56, 64};

    public static String getPresetName(int preset) {
        return preset == 0 ? ResourceStrings.getString2(2131165340) : Tools.format("%d dp", preset);
    }

    public static android.content.Context wrapContext(android.content.Context context) {
        return new CustomPackageContext(context);
    }

    /** The name and package the system knows the app by, when it runs inside a virtual space (vSpaceReal). */
    public static String realAppName;
    public static String realPackageName;

    /** Set when every process is taken as the one package fixedPackage (ProcessResolver, ProcessItem). */
    public static boolean useFixedPackage = false;
    public static String fixedPackage;

    /** The icon of a dialog button; the app's icons are drawn in the colour they are shown in. */
    public static android.widget.ImageView tintIcon(android.widget.ImageView icon) {
        return icon;
    }

    /** The last time jump, in milliseconds (TimeJumpButton); the time-jump dialog starts with it. */
    public static long timeJumpMs = 0;
    private static final String TIME_JUMP_MS = "time_jump_ms";

    /** A setting made of flags: its dialog has a box for each flag, and its value is the flags checked. */
    public static class OptionMultiChoice extends ChoiceOption implements DialogInterface.OnMultiChoiceClickListener {
        /** Told of the flags taken; null for none. */
        FlagsListener listener;
        private boolean[] checked;

        public OptionMultiChoice(int id, int value, int[] labelIds, int titleRes, String summary, boolean unbounded) {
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
}
