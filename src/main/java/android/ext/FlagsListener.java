package android.ext;

/** Told of the flags a multi-choice setting has just taken (Config.OptionMultiChoice). */
public interface FlagsListener {
    void onFlagsChanged(int newFlags);
}
