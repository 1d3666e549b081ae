package android.ext;

/** The memory region types that FlagsOption names, with their labels and colours, and the selected process's bytes of each type. */
public class RegionList {
    static int[] types;
    static CharSequence[] labels;
    static int[] colors;
    /** Bytes of the selected process's regions of each type (by index in types), once its region map is read. */
    static long[] sizes = new long[0];

    static void setTypes(int[] types, CharSequence[] labels, int[] colors) {
        RegionList.types = types;
        RegionList.labels = labels;
        RegionList.colors = colors;
    }

    static long getSize(int index) {
        return index < sizes.length ? sizes[index] : 0;
    }
}
