package android.ext;

/** The ARM64 ({@code ~A8}) assembler: no A64 encoding table is here, so no text assembles. */
class Arm64Assembler {
    static int assemble(BitPatternCodec codec, OperandScanner reader, long address, String text) {
        throw new NumberFormatException(text);
    }
}
