package android.ext;

import java.util.Locale;

/**
 * The shared part of the instruction codecs: register and condition names, the bit-range fields of their format
 * strings, and the entry points that assemble Thumb ({@link OpcodeTemplate}) and ARM NEON ({@link NeonCodec})
 * text into an opcode.
 */
class BitPatternCodec {
    /** ARM core registers; 13 to 15 are SP, LR and PC. */
    static final String[] registerNames = {
            "R0", "R1", "R2", "R3", "R4", "R5", "R6", "R7",
            "R8", "R9", "R10", "R11", "R12", "SP", "LR", "PC"};
    /** Condition suffixes by their 4-bit code. */
    static final String[] conditionNames = {
            "EQ", "NE", "CS", "CC", "MI", "PL", "VS", "VC",
            "HI", "LS", "GE", "LT", "GT", "LE", "AL", "NV"};

    /** The field read or written by the last bit-range call, and its width in bits. */
    int bits;
    int bitCount;
    /** The operand text being assembled. */
    OperandScanner reader;

    static char charAtOrNul(String s, int length, int i) {
        return i < length ? s.charAt(i) : '\0';
    }

    static void appendNonNul(StringBuilder out, char c) {
        if (c != '\0') {
            out.append(c);
        }
    }

    /** Appends the target of a relative branch or literal: {@code address + offset}, in hex. */
    static void appendOffset(StringBuilder out, long address, int offset) {
        out.append("0x").append(Long.toHexString(address + offset).toUpperCase(Locale.US));
    }

    /**
     * Reads the bit ranges at {@code j}: one or more {@code low[-high]} ranges joined by ':', the first the most
     * significant. Puts the bits of {@code instr} they select in {@code out.bits}, their width in
     * {@code out.bitCount}, and returns the index of the character after them.
     */
    static int parseBitRanges(String format, int length, int j, int instr, BitPatternCodec out) {
        int value = 0;
        int width = 0;
        while (true) {
            int low = 0;
            for (char c = charAtOrNul(format, length, j); c >= '0' && c <= '9'; c = charAtOrNul(format, length, ++j)) {
                low = low * 10 + c - '0';
            }
            int high = low;
            if (charAtOrNul(format, length, j) == '-' && Character.isDigit(charAtOrNul(format, length, j + 1))) {
                high = 0;
                for (char c = charAtOrNul(format, length, ++j); c >= '0' && c <= '9'; c = charAtOrNul(format, length, ++j)) {
                    high = high * 10 + c - '0';
                }
            }
            int size = high - low + 1;
            value = value << size | instr >>> low & (int) ((1L << size) - 1);
            width += size;
            if (charAtOrNul(format, length, j) != ':' || !Character.isDigit(charAtOrNul(format, length, j + 1))) {
                break;
            }
            j++;
        }
        out.bits = value;
        out.bitCount = width;
        return j;
    }

    /**
     * The same ranges as {@link #parseBitRanges}, written: puts {@code value} (-1 for all ones) into
     * {@code io.bits}, the last range taking its lowest bits; sets {@code io.bitCount}; returns the index after them.
     */
    static int parseMaskedBitRanges(String format, int length, int j, BitPatternCodec io, int value) {
        BitPatternCodec ranges = new BitPatternCodec();
        int end = parseBitRanges(format, length, j, 0, ranges);
        int width = ranges.bitCount;
        int remaining = width;
        int bits = io.bits;
        while (j < end) {
            int low = 0;
            for (char c = charAtOrNul(format, length, j); c >= '0' && c <= '9'; c = charAtOrNul(format, length, ++j)) {
                low = low * 10 + c - '0';
            }
            int high = low;
            if (j < end && format.charAt(j) == '-') {
                high = 0;
                for (char c = charAtOrNul(format, length, ++j); j < end && c >= '0' && c <= '9'; c = charAtOrNul(format, length, ++j)) {
                    high = high * 10 + c - '0';
                }
            }
            int size = high - low + 1;
            remaining -= size;
            int mask = (int) ((1L << size) - 1);
            bits = bits & ~(mask << low) | (value >>> remaining & mask) << low;
            j++;
        }
        io.bits = bits;
        io.bitCount = width;
        return end;
    }

    /** Assembles one Thumb instruction; throws NumberFormatException when no encoding takes the text. */
    static int assembleThumb(BitPatternCodec codec, long address, String text) {
        if (codec == null) {
            codec = new BitPatternCodec();
        }
        int opcode = OpcodeTemplate.assemble(codec, address, text, 0);
        if (opcode == -1) {
            throw new NumberFormatException(text);
        }
        return opcode & 0xffff;
    }

    /** Assembles one ARM (NEON) instruction; throws NumberFormatException when no encoding takes the text. */
    static int assembleNeon(BitPatternCodec codec, long address, String text) {
        if (codec == null) {
            codec = new BitPatternCodec();
        }
        codec.reader = new OperandScanner(text);
        int opcode = NeonCodec.matchEncoding(codec, address, text, false, 0);
        if (opcode == -1) {
            throw new NumberFormatException(text);
        }
        return opcode;
    }
}
