package android.ext;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The input panel of the search dialogs: a title, the value field and, for kind 3, a second field (the suffix,
 * a tolerance around the value). The panel offers the types of its mask; with more than one the type is picked
 * afterwards (mode 0).
 */
public class Searcher {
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

    public Searcher(int kind, int typeMask) {
        this.mask = typeMask;
        view = new LinearLayout(Tools.getDialogContext());
        view.setOrientation(LinearLayout.VERTICAL);
        title = Tools.makeTitle("");
        view.addView(title);
        edit = new EditText(view.getContext());
        edit.setDataType(1);
        view.addView(edit);
        suffixEdit = new EditText(view.getContext());
        suffixEdit.setVisibility(kind == 3 ? View.VISIBLE : View.GONE);
        view.addView(suffixEdit);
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

    public View getView() {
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

    public long getValue() {
        return value;
    }

    public int getSign() {
        return sign;
    }

    /** The address range searched: 0 from, 1 to. */
    public long getBound(int index) {
        return bounds[index];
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

    /** The values from and to: "a~b" as typed, else the value less and plus the tolerance. */
    /** Shows the help text of a topic. */
    public static void openHelp(String text) {
        Tools.showMessage(text);
    }

    public static long[] parseRange(String query, long tolerance) throws NumberFormatException {
        int at = query.indexOf('~');
        if (at >= 0) {
            return new long[] {NumberParser.parseLong(query.substring(0, at).trim(), 10), NumberParser.parseLong(query.substring(at + 1).trim(), 10)};
        }
        long v = NumberParser.parseLong(query.trim(), 10);
        return new long[] {v - tolerance, v + tolerance};
    }
}
