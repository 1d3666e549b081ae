package android.ext;

/** The answer of {@link SavedValues#get}: whether a value was kept, and which. */
class SavedValue {
    boolean found;
    long value;
}
