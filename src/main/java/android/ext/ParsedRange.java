package android.ext;

/** The items of a group search: each item's value (or range first..second) and flags, and the group's span. */
public class ParsedRange {
    public final long[] first;
    public final long[] second;
    public final int[] flags;
    public int count;

    public ParsedRange(int n) {
        first = new long[n];
        second = new long[n];
        flags = new int[n];
    }
}
