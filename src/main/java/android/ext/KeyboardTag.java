package android.ext;

/** The tag of a dialog's content naming the keys its fields take. */
class KeyboardTag {
    final int keys;

    KeyboardTag(int keys) {
        this.keys = keys;
    }
}
