package android.ext;

import android.fix.IntArrayMap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The input panel of the search dialogs: a title, the value field and, for kind 3, a second field (the suffix,
 * a tolerance around the value). The panel offers the types of its mask; with more than one the type is picked
 * afterwards (mode 0). Kind 0 searches a value, 1 an unknown value (no value field), 2 refines it (the equal, not
 * equal, larger and smaller buttons), 4 searches pointers (an offset field, hex or decimal); kinds 1 and 2 take a
 * limit of results; every kind but 3 takes the address range searched (memory_range).
 */
public class Searcher {
    /** Whether the panel offers a type choice of its own; it offers none, the type is picked from a list. */
    static boolean typesEnabled;
    private final LinearLayout view;
    private final TextView title;
    private final EditText edit;
    private final EditText suffixEdit;
    private int mask;
    private int sign;
    private String query = "";
    private String suffix = "";
    private long value;
    private final long[] bounds = {0L, -1L};
    private final Object ranges = MainService.searchRanges;
    /** The type the pointer panel searches (setTypes), 0 when it is picked from the mask. */
    private int type;
    private final EditText offsetEdit;
    private final CheckBox offsetHex;
    private final EditText limitEdit;
    private final View fuzzy;
    final MemoryRange range;

    public Searcher(int kind, int typeMask) {
        this.mask = typeMask;
        view = new LinearLayout(Tools.getDialogContext());
        view.setOrientation(LinearLayout.VERTICAL);
        title = Tools.makeTitle("");
        view.addView(title);
        edit = new EditText(view.getContext());
        edit.setId(R.id.value);
        edit.setDataType(1);
        edit.setVisibility(kind == 1 ? View.GONE : View.VISIBLE);
        view.addView(edit);
        suffixEdit = new EditText(view.getContext());
        suffixEdit.setVisibility(kind == 3 ? View.VISIBLE : View.GONE);
        view.addView(suffixEdit);
        offsetEdit = new EditText(view.getContext());
        offsetEdit.setId(R.id.offset);
        offsetEdit.setDataType(1);
        offsetEdit.setHint(R.string.pointer_offset);
        offsetHex = new CheckBox(view.getContext());
        offsetHex.setText(R.string.offset_hex);
        limitEdit = new EditText(view.getContext());
        limitEdit.setDataType(1);
        limitEdit.setHint(R.string.search_limit);
        fuzzy = android.fix.ViewInflater.inflate(R.layout.service_fuzzy_equal, null);
        View rangeView = android.fix.ViewInflater.inflate(R.layout.memory_range, null);
        range = new MemoryRange(rangeView);
        if (kind == 4) {
            view.addView(offsetEdit);
            view.addView(offsetHex);
        }
        if (kind == 1 || kind == 2) {
            view.addView(limitEdit);
        }
        if (kind == 2) {
            view.addView(fuzzy);
        }
        if (kind != 3) {
            view.addView(rangeView);
        }
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    /** The sign flags of the search (equal, not equal, …). */
    public void setBase(int flags) {
        sign = flags;
    }

    public void setText(String text) {
        edit.setText(text);
        edit.setSelection(edit.length());
    }

    public void setSuffix(String text) {
        suffixEdit.setText(text);
    }

    public View getTagView() {
        return suffixEdit;
    }

    public void setMask(int typeMask) {
        mask = typeMask;
    }

    /** The panel, taken from the dialog that showed it before: a dialog's tool keeps its panel for the next. */
    public View getView() {
        if (view.getParent() != null) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    public android.widget.EditText getEditText() {
        return edit;
    }

    /** The type to search for when the mask leaves only one, else 0: the type is then picked from a list. */
    public int getMode() {
        return Integer.bitCount(mask) == 1 ? mask : 0;
    }

    public String getText() {
        return edit.getText().toString();
    }

    /** Takes the fields for a search of the type: the value text and the tolerance (a number, 0 when empty). */
    public void apply(int type) throws NumberFormatException {
        query = getText();
        suffix = suffixEdit.getText().toString();
        value = suffix.trim().length() == 0 ? 0L : NumberParser.parseLong(suffix.trim(), 10);
    }

    public void onShown() {
        edit.requestFocus();
    }

    public void onHidden() {
        Tools.hideKeyboard(edit);
    }

    public String getQuery() {
        return query;
    }

    /** The tolerance of the value (kind 3). */
    public long getTolerance() {
        return value;
    }

    public int getSign() {
        return sign;
    }

    /** The address range searched: 0 from, 1 to (hex; all of memory when empty). */
    public long getBound(int index) throws NumberFormatException {
        return range.get(index, bounds[index]);
    }

    public long parseAddress(int index) throws NumberFormatException {
        return getBound(index);
    }

    /** The most results to keep, 0 for no limit. */
    public long parseLimit() throws NumberFormatException {
        String text = limitEdit.getText().toString().trim();
        return text.length() == 0 ? 0L : NumberParser.parseLong(text, 10);
    }

    /** The sign of the search (equal, not equal, larger, smaller), as set. */
    public int getOptions() {
        return sign;
    }

    /** The value is searched as it is: the panel offers no sign inversion. */
    public boolean isSigned() {
        return false;
    }

    /** The kinds of memory region searched: those the settings name (config_ranges). */
    public long getKey() {
        return Config.get(R.id.config_ranges).value;
    }

    public IntArrayMap getTypeMap(int types) {
        return NumericValue.getLabels(types);
    }

    /** The type searched: the pointer panel's, else the mask's when it leaves one, else 0 (picked from a list). */
    public int getType() {
        return type != 0 ? type : getMode();
    }

    /** The types that fit the process (unused: the panel shows no choice) and the type searched. */
    public void setTypes(int types, int type) {
        this.type = type;
    }

    /** The refine buttons (kind 2) report to the listener. */
    public void setListener(View.OnClickListener listener) {
        for (int id : new int[] {R.id.equal_btn, R.id.not_equal_btn, R.id.larger_btn, R.id.smaller_btn}) {
            fuzzy.findViewById(id).setOnClickListener(listener);
        }
    }

    public android.widget.EditText getInput() {
        return edit;
    }

    public android.widget.EditText getInputView() {
        return edit;
    }

    public String getValue() {
        return getText();
    }

    public void setValue(String text) {
        setText(text == null ? "" : text);
    }

    public void setSelectAll(boolean all) {
        edit.setSelectAllOnFocus(all);
    }

    public void setHint(CharSequence hint) {
        edit.setHint(hint);
    }

    public String getOffset() {
        return offsetEdit.getText().toString();
    }

    public void setOffset(String text) {
        offsetEdit.setText(text);
    }

    public boolean isOffsetHex() {
        return offsetHex.isChecked();
    }

    public void setOffsetHex(boolean hex) {
        offsetHex.setChecked(hex);
    }

    /** The original value to compare with; the panel has no field for it. */
    public long getExtra() {
        return 0L;
    }

    public String getSuffix() {
        return suffix;
    }

    public Object getRanges() {
        return ranges;
    }

    /** Shows the help text of a topic. */
    public static void openHelp(String text) {
        Tools.showMessage(text);
    }

    /** The values from and to: "a~b" as typed, else the value less and plus the tolerance. */
    public static long[] parseRange(String query, long tolerance) throws NumberFormatException {
        int at = query.indexOf('~');
        if (at >= 0) {
            return new long[] {NumberParser.parseLong(query.substring(0, at).trim(), 10), NumberParser.parseLong(query.substring(at + 1).trim(), 10)};
        }
        long v = NumberParser.parseLong(query.trim(), 10);
        return new long[] {v - tolerance, v + tolerance};
    }
}
