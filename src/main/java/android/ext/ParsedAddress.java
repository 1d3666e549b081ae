package android.ext;

/** A value typed with an X offset ("value X offset"): the value's text and the offset. */
public class ParsedAddress {
    public String valueText;
    public int offset;
}
