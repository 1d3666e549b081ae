package android.ext;

/** Scratch space of the ARM64 column's decoding (PatternFilter). */
class CodeMapper {
    static int[] newEightIntArray() {
        return new int[8];
    }
}
