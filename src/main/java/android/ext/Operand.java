package android.ext;

/** One parsed addend, kept in the three forms that {@link NumericValue#addScaled} adds to a value. */
public class Operand {
    public float floatValue;
    public double doubleValue;
    public long longValue;
}
