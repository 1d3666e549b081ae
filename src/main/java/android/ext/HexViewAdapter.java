package android.ext;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.Arrays;

/**
 * The memory view: rows of 4 bytes from an address, each in the display formats, between a row that turns to the page
 * above and one that turns to the page below; only the rows that match filterQuery when it is set (PatternFilter).
 * The selection is a check per row position, the first and last (the page rows) never checked.
 */
public class HexViewAdapter extends BaseAdapter implements ListEventListener, View.OnClickListener {
    static final int ROWS = 64;
    private static final int[] FORMAT_NAMES = {R.string.format_hex, R.string.format_rhex, R.string.format_utf8,
            R.string.format_utf16, R.string.format_arm, R.string.format_thumb, R.string.format_arm8};
    String filterQuery;
    int displayFlags;
    /** The rows that match the filter, null when none is set. */
    short[] indexTable;
    boolean[] selected = new boolean[0];
    private long start, target;
    private byte[] bytes;
    private final PatternFilter filter = new PatternFilter(this);

    /** Shows the page that starts at the address. */
    void load(long address) {
        target = address & ~3L;
        read(target);
    }

    /** Reads the page's bytes again. */
    void refresh() {
        if (bytes != null) read(start);
    }

    private void read(long from) {
        start = from;
        bytes = MainService.instance.controller.readBytes(from, ROWS * 4);
        displayFlags = AddressArrayAdapter.flags;
        notifyDataSetChanged();
    }

    boolean isLoaded() {
        return bytes != null;
    }

    int getDefaultCount() {
        return ROWS;
    }

    /** Filters the rows anew, then shows them. */
    @Override
    public void notifyDataSetChanged() {
        if (filterQuery == null || filterQuery.length() == 0) {
            indexTable = null;
            refreshCache();
        } else {
            filter.filter(filterQuery);
        }
    }

    /** Shows the rows the filter has left; the selection starts anew. */
    void refreshCache() {
        selected = new boolean[getCount()];
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return bytes == null ? 0 : (indexTable == null ? ROWS : indexTable.length) + 2;
    }

    private int rowAt(int position) {
        return indexTable == null ? position - 1 : indexTable[position - 1];
    }

    long getItemAddress(int position) {
        return start + rowAt(position) * 4L;
    }

    /** The row as a dword, its value the 8 bytes from its address (so that it reads right as any type); null for the page rows. */
    @Override
    public Object getItem(int position) {
        if (position <= 0 || position >= getCount() - 1) return null;
        int off = rowAt(position) * 4;
        return new NumericValue(getItemAddress(position), word(bytes, off, Math.max(0, Math.min(8, bytes.length - off))), 4);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0 || position == getCount() - 1) {
            TextView turn = new android.widget.TextView(parent.getContext());
            turn.setText(HexFormatter.format(8, start + (position == 0 ? -ROWS * 4L : ROWS * 4L)));
            turn.setTag(position == 0 ? -1 : 1);
            turn.setOnClickListener(this);
            return turn;
        }
        ListItemViewHolder h = convertView != null && convertView.getTag() instanceof ListItemViewHolder ? (ListItemViewHolder) convertView.getTag()
                : new ListItemViewHolder(android.fix.ViewInflater.inflate(R.layout.service_memory_item, null), this);
        long address = getItemAddress(position);
        h.selectedIndex = position;
        h.checkBox.setChecked(selected[position]);
        h.titleView.setText(HexFormatter.format(8, address));
        bindColumns(h, displayFlags, address, bytes, rowAt(position) * 4, 4);
        h.updateBackground(selected[position], address == target ? position : -1);
        return h.rootView;
    }

    /** A page row: turns to the page above or below. */
    @Override
    public void onClick(View v) {
        read(start + (Integer) v.getTag() * ROWS * 4L);
    }

    @Override
    public void onCheckedChanged(CompoundButton box, boolean checked) {
        ListItemViewHolder h = (ListItemViewHolder) box.getTag();
        if (h.selectedIndex < selected.length) selected[h.selectedIndex] = checked;
        h.updateBackground(checked, -1);
    }

    /** A row's check box held: the checked rows, or this row when none is, are copied as they show, a line each. */
    @Override
    public boolean onLongClick(View v) {
        int position = ((ListItemViewHolder) v.getTag()).selectedIndex;
        boolean none = Tools.countSelected(selected) == 0;
        StringBuilder text = new StringBuilder();
        for (int p = 1; p < selected.length - 1; p++) {
            if (none ? p == position : selected[p]) text.append(formatRow(null, null, (short) rowAt(p))).append('\n');
        }
        MainHandler.post(new ClipboardCopyTask(text.toString().trim(), true));
        return true;
    }

    /** The types the selected rows can be read as (NumericValue.computeFlags), each counted in counts. */
    int computeMask(boolean[] rows, SparseIntArray counts) {
        int mask = 0;
        for (int i = 1; i < rows.length - 1; i++) {
            if (rows[i]) mask |= NumericValue.computeFlags(getItemAddress(i), false, counts);
        }
        return mask;
    }

    /** A row's text as shown: its address and its formats (the filter matches it). */
    String formatRow(BitPatternCodec codec, int[] map, short row) {
        long address = start + row * 4L;
        StringBuilder out = new StringBuilder(HexFormatter.format(8, address));
        for (int flag = 1; flag < 128; flag <<= 1) {
            if ((displayFlags & flag) != 0) out.append(' ').append(format(flag, address, bytes, row * 4, 4, codec));
        }
        return out.toString();
    }

    /** The little-endian number in n bytes from off. */
    static long word(byte[] b, int off, int n) {
        long word = 0;
        for (int i = n - 1; i >= 0; i--) word = word << 8 | (b[off + i] & 0xFF);
        return word;
    }

    /** The value's bytes, little-endian, as many as its type has. */
    static byte[] bytesOf(NumericValue v) {
        byte[] b = new byte[v.getSize()];
        for (int i = 0; i < b.length; i++) b[i] = (byte) (v.value >> 8 * i);
        return b;
    }

    /**
     * One display format of size bytes from off: 1 hex, 2 reversed hex (the number), 4 UTF-8 text, 8 UTF-16 text,
     * 16 ARM, 32 Thumb; 64 ARM64 has no decoder here and shows nothing.
     */
    static String format(int flag, long address, byte[] b, int off, int size, BitPatternCodec codec) {
        int n = Math.max(0, Math.min(size, b.length - off));
        byte[] part = Arrays.copyOfRange(b, off, off + n);
        long word = word(b, off, n);
        switch (flag) {
            case 1: return ByteDumpFormatter.appendBytes(null, 16, part, n, false, false, null).toString();
            case 2: return HexFormatter.format(n * 2, word);
            case 4: return ByteDumpFormatter.appendBytes(null, 16, part, n, true, false, null).toString();
            case 8: return ByteDumpFormatter.appendBytes(null, 16, part, n, false, true, null).toString();
            case 16: return String.valueOf(NeonCodec.formatInstruction(codec == null ? new BitPatternCodec() : codec, address, (int) word, false));
            case 32: return OpcodeTemplate.disassemble(address, (int) word & 0xFFFF);
            default: return "";
        }
    }

    /** Fills a row's format columns with the bytes, the formats not shown hidden. */
    static void bindColumns(ListItemViewHolder h, int flags, long address, byte[] b, int off, int size) {
        TextView[] views = {h.summaryView, h.sizeView, h.timeView, h.statusView, h.progressView, h.leftView, h.rightView};
        for (int i = 0; i < views.length; i++) {
            boolean shown = (flags & 1 << i) != 0;
            views[i].setVisibility(shown ? View.VISIBLE : View.GONE);
            if (shown) views[i].setText(format(1 << i, address, b, off, size, null));
        }
    }

    /** The names of the display formats, by flag 1 … 64. */
    static CharSequence[] getTypeLabels() {
        CharSequence[] labels = new CharSequence[FORMAT_NAMES.length];
        for (int i = 0; i < labels.length; i++) labels[i] = ResourceStrings.getString2(FORMAT_NAMES[i]);
        return labels;
    }

    /** Their colours: those of the value types with the same flags. */
    static int[] getTypeColors() {
        int[] colors = new int[FORMAT_NAMES.length];
        for (int i = 0; i < colors.length; i++) colors[i] = NumericValue.getCachedSizeFor(1 << i);
        return colors;
    }
}
