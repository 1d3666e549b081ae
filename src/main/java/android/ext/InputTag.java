package android.ext;

/** The tag of an input view: the kind of input it takes (1 number or expression, as {@link EditText#setDataType}). */
class InputTag {
    final int kind;

    InputTag(int kind) {
        this.kind = kind;
    }
}
