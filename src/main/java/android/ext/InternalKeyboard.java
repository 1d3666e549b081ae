package android.ext;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The app's own keypad for number and address fields: shown under a dialog's content in place of
 * the system keyboard when {@link Config#uiFlags} bit 1 is set and a text field has the focus.
 */
public class InternalKeyboard extends LinearLayout implements View.OnClickListener {
    private static final String[][] KEYS = {
            {"7", "8", "9", "A", "B"},
            {"4", "5", "6", "C", "D"},
            {"1", "2", "3", "E", "F"},
            {"-", "0", ".", ";", "\u232b"}};
    private static final String DELETE = "\u232b";

    private Window window;

    public InternalKeyboard(Context context) {
        super(context);
        setId(R.id.keyboard);
        setOrientation(VERTICAL);
        for (String[] row : KEYS) {
            LinearLayout line = new LinearLayout(context);
            for (String key : row) {
                Button b = new android.fix.Button(context);
                b.setText(key);
                b.setFocusable(false);
                b.setOnClickListener(this);
                line.addView(b, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            addView(line);
        }
        setVisibility(GONE);
    }

    /** Puts the keypad under the content; without a keypad the content is given back as it is. */
    public static View wrap(View content, boolean withKeyboard) {
        if (!withKeyboard) return content;
        LinearLayout layout = new LinearLayout(content.getContext());
        layout.setOrientation(VERTICAL);
        layout.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(new InternalKeyboard(content.getContext()));
        return layout;
    }

    public static View wrap(View content) {
        return wrap(content, true);
    }

    /** Binds the keypad to the dialog window it sits in; the window's focus changes refresh it. */
    public void attach(Window window) {
        this.window = window;
        refresh();
    }

    private android.widget.EditText getTarget() {
        View focus = window == null ? null : window.getCurrentFocus();
        return focus instanceof android.widget.EditText ? (android.widget.EditText) focus : null;
    }

    /** Shows the keypad while it is switched on and a text field other than a path field has the focus. */
    public void refresh() {
        android.widget.EditText target = getTarget();
        boolean show = (Config.uiFlags & 1) != 0 && target != null
                && !(target instanceof EditText && ((EditText) target).getDataType() == 4);
        setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        android.widget.EditText target = getTarget();
        if (target == null) return;
        Editable text = target.getText();
        int start = Math.max(0, Math.min(target.getSelectionStart(), target.getSelectionEnd()));
        int end = Math.max(0, Math.max(target.getSelectionStart(), target.getSelectionEnd()));
        String key = ((Button) v).getText().toString();
        if (!DELETE.equals(key)) text.replace(start, end, key);
        else if (start != end) text.delete(start, end);
        else if (start > 0) text.delete(start - 1, start);
    }
}
