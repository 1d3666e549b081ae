/*
 * Edits the hex view's filter query in a dialog with a text field, a regex checkbox, and two
 * checkboxes tied to marker strings at the start and end of the text. Checkbox changes edit the
 * text, and text changes re-check the caret and dollar boxes, so both sides stay in step. The
 * positive button stores the typed query and adds it to history; the neutral button clears it.
 * Either way the result goes to adapter.filterQuery, the filter label is updated, and the adapter
 * is notified. Dialog views are held only through weak references, so the button does not keep
 * them reachable.
 */
package android.ext;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import app.crypto.NPFog;

import obfuse.NPStringFog;

class PatternEditButton extends BitFlagButton implements DialogInterface.OnClickListener, TextWatcher, CompoundButton.OnCheckedChangeListener {
    final HexViewAdapter adapter;
    /**
     * Start as empty references so get() returns null before any dialog exists; every handler
     * checks for that and returns.
     */
    private WeakReference<EditText> textRef = new WeakReference<>(null);
    private WeakReference<View> caretBoxRef = new WeakReference<>(null);
    private WeakReference<View> dollarBoxRef = new WeakReference<>(null);
    /**
     * Persists across dialogs. It sets the regex box's initial state and picks history kind 2 over
     * kind 1.
     */
    boolean useRegex = false;

    public PatternEditButton(HexViewAdapter hexAdapter) {
        super(2131165328, 2130837540);
        adapter = hexAdapter;
    }

    @Override
    public void onClick(View v) {
        // The help link uses this same listener, so a click on its id shows help instead of
        // opening the editor again.
        if (v != null && v.getId() == 2131427342) {
            DialogHelper.prepareBuilder(DialogHelper.newBuilder().setMessage(new StringBuilder(String.valueOf(ResourceStrings.getString2(2131165582))).append(NPStringFog.decode("")).append(ResourceStrings.getString2(2131165250)).toString()).setPositiveButton(ResourceStrings.getString2(2131165483), new PatternHelpListener(this)).setNegativeButton(ResourceStrings.getString2(2131165345), null));
            return;
        }
        View root = android.fix.ViewInflater.inflate(2130968588, null);
        TextView helpLink = (TextView) root.findViewById(2131427342);
        Tools.underline(helpLink);
        helpLink.setOnClickListener(this);
        CheckBox regexBox = (CheckBox) root.findViewById(NPFog.d(2131231613));
        regexBox.setChecked(useRegex);
        regexBox.setText(ResourceStrings.getString2(2131165249));
        regexBox.setOnCheckedChangeListener(this);
        CheckBox inputCaret = (CheckBox) root.findViewById(NPFog.d(2131231611));
        inputCaret.setOnCheckedChangeListener(this);
        // References are stored before the manual afterTextChanged call below, which needs them to
        // set the boxes.
        caretBoxRef = new WeakReference<View>(inputCaret);
        CheckBox inputDollar = (CheckBox) root.findViewById(NPFog.d(2131231612));
        inputDollar.setOnCheckedChangeListener(this);
        dollarBoxRef = new WeakReference<View>(inputDollar);
        String query = adapter.filterQuery;
        String text = query == null ? NPStringFog.decode("") : query;
        PatternFocusListener handler = new PatternFocusListener(this);
        EditText editText = (EditText) root.findViewById(NPFog.d(2131231609));
        editText.setText(text);
        editText.setDataType(3);
        editText.setOnFocusChangeListener(handler);
        editText.addTextChangedListener(this);
        textRef = new WeakReference<EditText>(editText);
        // The watcher was added after setText, so this call sets both checkboxes from the starting
        // text.
        this.afterTextChanged(editText.getText());
        ((HexConverter) root.findViewById(NPFog.d(2131231610))).setTag(editText);
        root.setTag(new KeyboardTag(15));
        // The negative button has no listener, so the DialogInterface onClick only sees the
        // positive and neutral buttons.
        DialogHelper.prepareDialogWithEditor(DialogHelper.newBuilder().setView(InternalKeyboard.wrap(root)).setPositiveButton(2131165341, this).setNegativeButton(2131165345, null).setNeutralButton(2131165329, this).create(), editText);
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
        String query;
        // -1 is BUTTON_POSITIVE. The neutral button takes the else branch and clears the filter.
        if (button == -1) {
            EditText editText = textRef.get();
            if (editText == null) {
                return;
            }
            query = editText.getText().toString();
            // Empty queries are not stored in history.
            if (query.length() > 0) {
                HistoryStore.add(query, useRegex ? 2 : 1);
            }
        } else {
            query = NPStringFog.decode("");
        }
        adapter.filterQuery = query;
        // A non-empty query shows a prefix plus the query; an empty one restores the default label
        // text.
        MainService.instance.filterLabel.setText(query.length() > 0 ? new StringBuilder(String.valueOf(Tools.getString(2131165328))).append(NPStringFog.decode("")).append(query).toString() : ResourceStrings.getString2(2131165793));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == null) {
            return;
        }
        EditText editText = textRef.get();
        if (editText == null) {
            return;
        }
        switch (buttonView.getId()) {
            case 2131427395: {
                String query = editText.getText().toString();
                String out = NPStringFog.decode("");
                // Nothing to do when the text already agrees with the box. This also ends the loop
                // started by afterTextChanged calling setChecked.
                if (query.contains(out) == isChecked) {
                    break;
                }
                if (isChecked) {
                    // Checking inserts the marker at the start; unchecking removes its first
                    // occurrence.
                    editText.getText().replace(0, 0, out);
                    break;
                }
                int index = query.indexOf(out);
                editText.getText().replace(index, out.length() + index, NPStringFog.decode(""));
                break;
            }
            case 2131427396: {
                String query = editText.getText().toString();
                String out = NPStringFog.decode("");
                if (query.contains(out) == isChecked) {
                    break;
                }
                if (isChecked) {
                    // This box appends its marker at the end instead of the start.
                    editText.getText().replace(query.length(), query.length(), out);
                    break;
                }
                int index = query.indexOf(out);
                editText.getText().replace(index, out.length() + index, NPStringFog.decode(""));
                break;
            }
            case 2131427397: {
                useRegex = isChecked;
                // Re-runs the field's focus listener as if focus was gained, so it sees the new
                // useRegex value.
                View.OnFocusChangeListener listener = editText.getOnFocusChangeListener();
                if (listener == null) {
                    return;
                }
                listener.onFocusChange(editText, true);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String query = s.toString();
        CheckBox caretBox = (CheckBox) caretBoxRef.get();
        // If the caret box is gone, the dollar box is not updated either.
        if (caretBox == null) return;
        boolean isChecked = query.indexOf('^') != -1;
        caretBox.setChecked(isChecked);
        CheckBox dollarBox = (CheckBox) dollarBoxRef.get();
        if (dollarBox == null) return;
        isChecked = query.indexOf('$') != -1;
        dollarBox.setChecked(isChecked);
    }
}
