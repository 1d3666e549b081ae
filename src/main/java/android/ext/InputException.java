package android.ext;

/** Input that cannot be taken as typed, with the corrected input that the error dialog offers to put in the field. */
public class InputException extends NumberFormatException {
    final String fix;

    public InputException(String message, String fix) {
        super(message);
        this.fix = fix;
    }
}
