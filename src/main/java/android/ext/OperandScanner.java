package android.ext;

import java.util.Locale;

/**
 * Reads the operands of one instruction's text for the codecs. The text is taken in upper case with its runs of
 * white space made single spaces; a read that finds no value throws {@link CodeLock}.
 */
class OperandScanner {
    private final String text;
    /** Position of the next character to read. */
    int index;
    /** The furthest position any format reached, and the encoding it had then (for error reports). */
    int furthestIndex;
    int furthestOffset;

    OperandScanner(String text) {
        this.text = text.trim().replaceAll("\\s+", " ").toUpperCase(Locale.US);
    }

    void reset() {
        this.index = 0;
    }

    private void skipSpaces() {
        while (this.index < this.text.length() && this.text.charAt(this.index) == ' ') {
            this.index++;
        }
    }

    /**
     * Takes {@code c} if it comes next (after spaces). A space is taken by any spaces, by the end of the text or
     * before a character that is not a letter or digit.
     */
    boolean accept(char c) {
        int start = this.index;
        skipSpaces();
        if (c == ' ') {
            return this.index > start || this.index == this.text.length()
                    || !Character.isLetterOrDigit(this.text.charAt(this.index));
        }
        if (this.index < this.text.length() && this.text.charAt(this.index) == Character.toUpperCase(c)) {
            this.index++;
            return true;
        }
        this.index = start;
        return false;
    }

    /** Takes the literal {@code s} (any case) if it comes next. */
    boolean matchesString(String s) {
        int start = this.index;
        skipSpaces();
        if (this.text.startsWith(s.toUpperCase(Locale.US), this.index)) {
            this.index += s.length();
            return true;
        }
        this.index = start;
        return false;
    }

    /** Takes the longest of the names that comes next and returns its index, or -1 when none does. */
    int matchName(String[] names) {
        skipSpaces();
        int found = -1;
        int foundLength = 0;
        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            if (name != null && name.length() > foundLength && this.text.startsWith(name, this.index)) {
                found = i;
                foundLength = name.length();
            }
        }
        this.index += foundLength;
        return found;
    }

    /** Reads a whole number: decimal, or hexadecimal after 0X, with an optional sign. */
    long readLong() {
        skipSpaces();
        int start = this.index;
        boolean negative = false;
        if (this.index < this.text.length() && (this.text.charAt(this.index) == '-' || this.text.charAt(this.index) == '+')) {
            negative = this.text.charAt(this.index) == '-';
            this.index++;
        }
        int radix = 10;
        if (this.text.startsWith("0X", this.index)) {
            radix = 16;
            this.index += 2;
        }
        int digitsStart = this.index;
        while (this.index < this.text.length() && Character.digit(this.text.charAt(this.index), radix) >= 0) {
            this.index++;
        }
        if (this.index == digitsStart) {
            this.index = start;
            throw new CodeLock(this.text);
        }
        long value = Long.parseUnsignedLong(this.text.substring(digitsStart, this.index), radix);
        return negative ? -value : value;
    }

    int readInt() {
        return (int) readLong();
    }

    /** Reads the value of a bit field, written as a number. */
    long readBits() {
        return readLong();
    }

    /** Reads a decimal number with an optional fraction and exponent. */
    float readFloat() {
        skipSpaces();
        int start = this.index;
        while (this.index < this.text.length() && "+-.0123456789E".indexOf(this.text.charAt(this.index)) >= 0) {
            this.index++;
        }
        try {
            return Float.parseFloat(this.text.substring(start, this.index));
        } catch (NumberFormatException e) {
            this.index = start;
            throw new CodeLock(this.text);
        }
    }

    /** The next character, taken; '\0' at the end of the text. */
    char readChar() {
        return this.index < this.text.length() ? this.text.charAt(this.index++) : '\0';
    }

    /** The next character after spaces, taken; '\0' at the end of the text. */
    char peekChar() {
        skipSpaces();
        return readChar();
    }
}
