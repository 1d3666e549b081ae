package android.ext;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

/**
 * The editor's content (layout service_editor): the value, and for several entries (mode 2) a step, the fill buttons and
 * "only add"; whether to freeze, and to save to the saved list under a name. Mode 0 edits an entry of the saved list,
 * 1 another entry.
 */
class RuleEditorPanel {
    private static final int[] FILL_BUTTONS = {R.id.fill_values, R.id.dec_sep, R.id.hex_sep, R.id.uppercase,
            R.id.hexdump_data_only, R.id.hexdump_extended, R.id.text};
    private final View content;
    private final Rating current;
    private final EditText value, step, name;
    private final CheckBox onlyAdd, freeze, save;

    RuleEditorPanel(int mode, NumericValue start) {
        current = start instanceof Rating ? (Rating) start : new Rating(start);
        content = android.fix.ViewInflater.inflate(R.layout.service_editor, null);
        value = (EditText) content.findViewById(R.id.change_value);
        step = (EditText) content.findViewById(R.id.edit_step);
        name = (EditText) content.findViewById(R.id.name_text);
        onlyAdd = (CheckBox) content.findViewById(R.id.add_not_replace);
        freeze = (CheckBox) content.findViewById(R.id.freeze);
        save = (CheckBox) content.findViewById(R.id.save_as);
        int several = mode == 2 ? View.VISIBLE : View.GONE;
        content.findViewById(R.id.edit_step_row).setVisibility(several);
        content.findViewById(R.id.fill).setVisibility(several);
        onlyAdd.setVisibility(several);
        value.setDataType(1);
        value.setText(current.getDisplayString());
        freeze.setChecked(current.checked);
        name.setText(current.name);
    }

    EditText getValueField() {
        return value;
    }

    void setValue(String text) {
        value.setText(text);
    }

    String getValue() {
        return value.getText().toString();
    }

    /** The step added for each next entry. */
    String getDetail() {
        return step.getText().toString();
    }

    /** Whether the values are written (not only added to the saved list). */
    boolean isEnabled() {
        return !onlyAdd.isChecked();
    }

    /** Whether the entries go to the saved list too. */
    boolean hasInput() {
        return save.isChecked();
    }

    NumericValue getEntry() {
        return current;
    }

    /** The entry as the panel now sets it: frozen or not, named. */
    Rating getCurrent() {
        return buildEntry(current);
    }

    /** An entry for the value with the panel's freeze and name. */
    Rating buildEntry(NumericValue item) {
        Rating r = item == current ? current : new Rating(item);
        r.checked = freeze.isChecked();
        r.name = name.getText().toString().trim();
        return r;
    }

    /** The fill buttons report to the listener. */
    void setRowListener(View.OnClickListener listener) {
        for (int id : FILL_BUTTONS) {
            content.findViewById(id).setOnClickListener(listener);
        }
    }

    /** The entry is in the saved list: it stays there. */
    void checkBasic() {
        save.setChecked(true);
    }

    void setTitle(CharSequence title) {
        ((TextView) content.findViewById(R.id.custom_title)).setText(title);
    }

    View getKeyboardView() {
        return InternalKeyboard.wrap(content);
    }

    View getContentView() {
        return content;
    }
}
