package android.ext;

/** A value that parsed but lies outside the range its type or field allows. */
public class RangeException extends ScriptErrorException {
    public RangeException(String message) {
        super(message);
    }
}
