package android.ext;

/** Thrown by {@link OperandScanner} when the text does not hold the operand asked for; the codecs then try their next format. */
class CodeLock extends RuntimeException {
    CodeLock(String message) {
        super(message);
    }
}
