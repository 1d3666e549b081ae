package android.ext;

import android.text.Editable;

/**
 * Mirrors a byte dump into an Editable that holds the same bytes as hex ("41 42 00"): text runs replace the hex of
 * the bytes they show, quotes are inserted, and bytes left as hex are stepped over.
 */
class EditableSink {
    private final Editable editable;
    private int position = 0;

    EditableSink(Editable editable) {
        this.editable = editable;
    }

    /** Inserts {@code text} at the current place. */
    void append(String text) {
        this.editable.insert(this.position, text);
        this.position += text.length();
    }

    /** Replaces the hex of the next {@code byteCount} bytes with {@code text}. */
    void appendChars(int byteCount, String text) {
        int end = skipBytes(this.position, byteCount);
        this.editable.replace(this.position, end, text);
        this.position += text.length();
    }

    /** Steps over the hex of the next {@code byteCount} bytes. */
    void advance(int byteCount) {
        this.position = skipBytes(this.position, byteCount);
    }

    private int skipBytes(int from, int byteCount) {
        int length = this.editable.length();
        for (int n = 0; n < byteCount; n++) {
            while (from < length && this.editable.charAt(from) == ' ') {
                from++;
            }
            from = Math.min(length, from + 2);
        }
        return from;
    }
}
