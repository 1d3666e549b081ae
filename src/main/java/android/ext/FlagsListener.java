package android.ext;

/** Told of the flags a multi-choice setting has just taken (MultiChoiceOption). */
public interface FlagsListener {
    void onFlagsChanged(int newFlags);
}
