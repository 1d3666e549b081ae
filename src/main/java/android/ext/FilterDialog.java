/*
 * Builds and drives a filter settings dialog. The first click (a null view or a BitFlagButton tag)
 * inflates the layout once, restores saved field values and shows an AlertDialog whose positive
 * and neutral buttons route back into onClick(View). On apply, the row limit is checked against
 * 1..100000 and each gated field value goes to ScriptWriter.applySettings. The checked flag boxes
 * are OR-ed into a mask for AddressArrayAdapter, every field with an id is saved, and the results
 * are refreshed. The neutral button unchecks every box and then runs the same apply path. View
 * references, prefs and the dialog are instance state set up by initViews, so it must run before
 * any clear or apply.
 */
package android.ext;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import app.crypto.NPFog;

import obfuse.NPStringFog;

/**
 * One instance is the listener for the dialog buttons, the show event, view clicks and the long
 * press on the type checkbox; its views are created once and reused each time the dialog is shown
 * again.
 */
class FilterDialog implements DialogInterface.OnClickListener, DialogInterface.OnShowListener, View.OnClickListener, View.OnLongClickListener {

    /**
     * Bit values for the seven flag checkboxes, index-aligned with flagBoxes and with the flag id
     * table in initViews, so bit i of the mask belongs to box i.
     */
    private final int[] flagValues;
    /**
     * Filled by initViews; entries stay null until then, so the clear loop and the mask loop in
     * onClick(View) depend on initViews having run.
     */
    private final CheckBox[] flagBoxes;

    private AlertDialog dialog;
    private SharedPreferences prefs;
    private View dialogView;
    private EditText limitEdit, prefixEdit, suffixEdit, nameEdit, valueEdit, typeEdit;
    private CheckBox limitCheck, prefixCheck, suffixCheck, nameCheck, valueCheck, typeCheck, extraCheck;
    private SystemSpinner valueSpinner, typeSpinner, extraSpinner;

    final FlagStore owner;

    FilterDialog(FlagStore store) {
        owner = store;
        // Single-bit masks 0x01 through 0x40, so OR-ing the checked ones gives a 7-bit mask; for
        // example boxes 0 and 3 checked yield 0x09.
        flagValues = new int[]{0x01, 0x02, 0x04, 0x08, 0x10, 0x20, 0x40};
        flagBoxes = new CheckBox[flagValues.length];
    }

    @Override
    public void onClick(DialogInterface di, int v) {
        // Forwards the dialog callback to onClick(View) with the Button itself, so clear and apply
        // are told apart by that button's tag rather than by the which value.
        onClick(((AlertDialog) di).getButton(v));
    }

    @Override
    public void onShow(DialogInterface di) {
        // Installs the positive button listener after the dialog is shown, with a null tag and
        // limitEdit, and the neutral one with Boolean.TRUE, which onClick(View) checks as the
        // clear case; dismissal then happens only through the explicit Tools.dismiss after a
        // successful apply.
        Tools.setButtonListener(di, AlertDialog.BUTTON_POSITIVE, null, this, limitEdit);
        Tools.setButtonListener(di, AlertDialog.BUTTON_NEUTRAL, Boolean.TRUE, this);
    }

    @Override
    public void onClick(View v) {
        // A null view or a BitFlagButton tag is an open request: build and show the dialog instead
        // of applying anything.
        if (v == null || v.getTag() instanceof BitFlagButton) {
            // Builds the views only on the first open; later opens reuse them with whatever state
            // they were left in.
            initViews();
            dialog = DialogHelper.newBuilder()
                    .setView(InternalKeyboard.wrap(Tools.wrapView(dialogView)))
                    .setPositiveButton(ResourceStrings.getString2(2131165357), this)
                    .setNeutralButton(ResourceStrings.getString2(R.string.clear), this)
                    .setNegativeButton(ResourceStrings.getString2(R.string.cancel), null)
                    .create();
            DialogHelper.addShowListener(dialog, this);
            // limitEdit is passed so the dialog is prepared around that editor as its input field.
            DialogHelper.prepareDialogWithEditor(dialog, limitEdit);
            return;
        }
        // Clear case: every gate checkbox and every flag box is unchecked, then control falls
        // through to the apply code, so clearing also saves the settings and refreshes the
        // results.
        if (v.getTag() instanceof Boolean) {
            limitCheck.setChecked(false);
            prefixCheck.setChecked(false);
            suffixCheck.setChecked(false);
            nameCheck.setChecked(false);
            valueCheck.setChecked(false);
            typeCheck.setChecked(false);
            extraCheck.setChecked(false);
            for (int i = 0; i < flagValues.length; ++i) {
                flagBoxes[i].setChecked(false);
            }
        }
        try {
            // The limit must parse and lie within 1..100000; out-of-range values throw
            // NumberFormatException so they share the error dialog below. For example "0" fails
            // the first test and "250000" the second.
            int speed = ScriptWriter.parseMaxRows(limitEdit.getText().toString().trim());
            if (speed < 1) {
                throw new NumberFormatException(Tools.format(ResourceStrings.getString2(2131165393),
                        new Object[]{ResourceStrings.getString2(2131165330), 1}));
            }
            if (speed > 100000) {
                throw new NumberFormatException(Tools.format(ResourceStrings.getString2(2131165394),
                        new Object[]{ResourceStrings.getString2(2131165330), 100000}));
            }
            // Each argument is null, or 0 for spinner selections, when the checkbox gating it is
            // unchecked, so an unticked criterion is passed as absent. The type argument prefixes
            // typeEdit's text with one of two strings, picked by whether the type spinner selects
            // 268435456.
            ScriptWriter.applySettings(
                    (!limitCheck.isChecked()) ? null : prefixEdit.getText().toString(),
                    (!prefixCheck.isChecked()) ? null : suffixEdit.getText().toString(),
                    (!suffixCheck.isChecked()) ? null : nameEdit.getText().toString(),
                    (!nameCheck.isChecked()) ? null : valueEdit.getText().toString(),
                    (!valueCheck.isChecked()) ? 0 : valueSpinner.getSelected(),
                    (!typeCheck.isChecked()) ? null : ((typeSpinner.getSelected() == 268435456) ? NPStringFog.decode("") : NPStringFog.decode("")) + typeEdit.getText().toString(),
                    (!extraCheck.isChecked()) ? 0 : extraSpinner.getSelected()
            );
            // The row limit is stored only after applySettings returned without throwing.
            ScriptWriter.setMaxRows(speed);
            int flags = 0;
            // Builds the flag mask from the boxes; for example the first and third checked give
            // 0x01 | 0x04 = 0x05.
            for (int i = 0; i < flagValues.length; ++i) {
                if (flagBoxes[i].isChecked()) {
                    flags |= flagValues[i];
                }
            }
            AddressArrayAdapter.setFlags(flags);
            // Saves every field that has an id back to preferences; the flag boxes had their ids
            // cleared in initViews, so they are skipped here and are kept only in
            // AddressArrayAdapter's mask.
            PrefsEditor e = new PrefsEditor(prefs.edit());
            transferFields(e, dialogView);
            e.commit();
            // Dismissing and refreshing happen only when nothing above threw.
            Tools.dismiss(dialog);
            MainService.instance.updateResults(false);
        } catch (NumberFormatException e) {
            // Parse and range errors end up here; the filter dialog is not dismissed, so the user
            // can fix the input after reading the message.
            Logger.error(NPStringFog.decode(""), e);
            DialogHelper.prepareBuilder(DialogHelper.newBuilder()
                    .setCustomTitle(Tools.getCustomTitle(R.string.filter))
                    .setMessage(e.getMessage())
                    .setPositiveButton(ResourceStrings.getString2(R.string.ok), null));
        }
    }

    /**
     * Walks the view tree depth-first and, for each view with an id, loads it when editor is null
     * or saves it when an editor is given, keyed by the id's resource name. EditTexts map to
     * string preferences and SystemSpinners to int preferences. CheckBoxes go to the in-memory
     * FlagStore.checkedStates map, not to preferences.
     */
    private void transferFields(PrefsEditor editor, View view) {
        if (view != null) {
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0, c = group.getChildCount(); i < c; ++i) {
                    try {
                        // An index exception while reading one child is swallowed, so the walk
                        // goes on with the next child.
                        view = group.getChildAt(i);
                        if (view != null) {
                            transferFields(editor, view);
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {}
                }
            } else {
                int id = view.getId();
                if (id != View.NO_ID) {
                    if (view instanceof EditText) {
                        EditText et = (EditText) view;
                        // Only the offsets-prefix field gets a different default text.
                        String def = (id == R.id.script_offsets_prefix) ? NPStringFog.decode("") : NPStringFog.decode("");
                        if (editor == null) {
                            et.setText(prefs.getString(ResourceStrings.getResourceName(id), def));
                            et.setDataType(1);
                        } else {
                            String str = et.getText().toString().trim();
                            // Each saved text is also added to the history store before it is
                            // written.
                            HistoryStore.add(str, 1);
                            editor.putString(ResourceStrings.getResourceName(id), str, NPStringFog.decode(""));
                        }
                    } else if (view instanceof SystemSpinner) {
                        SystemSpinner ss = (SystemSpinner) view;
                        // The offsets-type spinner defaults to 536870912 and every other spinner
                        // to 0, both when loading and when saving.
                        int def = (id == R.id.script_offsets_type) ? 536870912 : 0;
                        if (editor == null) {
                            ss.setSelected(prefs.getInt(ResourceStrings.getResourceName(id), def));
                        } else {
                            editor.putInt(ResourceStrings.getResourceName(id), ss.getSelected(), def);
                        }
                    } else if (view instanceof CheckBox) {
                        CheckBox cb = (CheckBox) view;
                        if (editor == null) {
                            // Checkbox states survive only in memory through
                            // FlagStore.checkedStates and read as unchecked when no entry exists.
                            cb.setChecked(FlagStore.checkedStates.get(id, false));
                        } else {
                            FlagStore.checkedStates.put(id, cb.isChecked());
                        }
                    }
                }
            }
        }
    }

    /**
     * Pairs an input with the checkbox that gates it, attaching a text watcher or an item-selected
     * listener that receives both; other view types get nothing.
     */
    private void watchField(View v, CheckBox cb) {
        if (v instanceof EditText) {
            ((EditText) v).addTextChangedListener(new FilterTextWatcher(this, cb));
        } else if (v instanceof SystemSpinner) {
            ((SystemSpinner) v).setOnItemSelectedListener(new FilterSpinnerListener(this, cb));
        }
    }

    /**
     * dialogView doubles as the marker that initialisation has run, so the inflate, lookups and
     * listener setup happen once per FilterDialog.
     */
    private void initViews() {
        if (dialogView == null) {
            dialogView = android.fix.ViewInflater.inflate(R.layout.filter, null);
            prefs = Tools.getPreferences();
            limitEdit = (EditText) dialogView.findViewById(NPFog.d(2131231283));
            limitCheck = (CheckBox) dialogView.findViewById(NPFog.d(2131231284));
            prefixEdit = (EditText) dialogView.findViewById(NPFog.d(2131231285));
            prefixCheck = (CheckBox) dialogView.findViewById(NPFog.d(2131231286));
            suffixEdit = (EditText) dialogView.findViewById(NPFog.d(2131231287));
            suffixCheck = (CheckBox) dialogView.findViewById(NPFog.d(2131231272));
            nameEdit = (EditText) dialogView.findViewById(NPFog.d(2131231273));
            nameCheck = (CheckBox) dialogView.findViewById(NPFog.d(2131231274));
            valueEdit = (EditText) dialogView.findViewById(NPFog.d(2131231275));
            valueCheck = (CheckBox) dialogView.findViewById(NPFog.d(2131231276));
            valueSpinner = (SystemSpinner) dialogView.findViewById(NPFog.d(2131231277));
            typeCheck = (CheckBox) dialogView.findViewById(NPFog.d(2131231278));
            typeSpinner = (SystemSpinner) dialogView.findViewById(NPFog.d(2131231279));
            typeEdit = (EditText) dialogView.findViewById(NPFog.d(2131231264));
            extraCheck = (CheckBox) dialogView.findViewById(NPFog.d(2131231265));
            extraSpinner = (SystemSpinner) dialogView.findViewById(NPFog.d(2131231266));
            // init flags
            final int[] flagIds = {2131427435, 2131427436, 2131427437, 2131427438, 2131427439, 2131427440, 2131427441};
            final CharSequence[] flagLabels = HexViewAdapter.getTypeLabels();
            final int[] flagColors = HexViewAdapter.getTypeColors();
            CheckBox cb;
            for (int i = 0; i < flagValues.length; ++i) {
                cb = (CheckBox) dialogView.findViewById(flagIds[i]);
                cb.setTextColor(flagColors[i]);
                cb.setText(flagLabels[i]);
                // A box starts checked when its bit is set in the current
                // AddressArrayAdapter.flags mask.
                cb.setChecked((AddressArrayAdapter.flags & flagValues[i]) != 0);
                // Clearing the id keeps transferFields from loading or saving these boxes; their
                // state comes from the flag mask instead.
                cb.setId(View.NO_ID);
                flagBoxes[i] = cb;
            }
            // set labels and spinners
            limitCheck.setText(Tools.getText(R.string.speed) + NPStringFog.decode(""));
            prefixCheck.setText(Tools.getText(R.string.speed) + NPStringFog.decode(""));
            suffixCheck.setText(Tools.getText(R.string.mode) + NPStringFog.decode(""));
            nameCheck.setText(Tools.getText(R.string.mode) + NPStringFog.decode(""));
            valueSpinner.setData(NumericValue.getFilteredLabels(-1));
            Tools.underline(typeCheck);
            // Long pressing the type checkbox is handled by onLongClick.
            typeCheck.setOnLongClickListener(this);
            typeSpinner.setData(NumericValue.getAltGroupNames());
            // The extra spinner gets five colored entries keyed by the bits 0x01 through 0x10; the
            // selected key is what applySettings receives when extraCheck is ticked.
            android.fix.IntArrayMap gridLabels = new android.fix.IntArrayMap();
            gridLabels.put(0x04, Tools.colorize(NPStringFog.decode("") + ResourceStrings.getString2(R.string.hex), Tools.getColor(2131361804)));
            gridLabels.put(0x08, Tools.colorize(NPStringFog.decode("") + ResourceStrings.getString2(R.string.oct), Tools.getColor(2131361808)));
            gridLabels.put(0x10, Tools.colorize(NPStringFog.decode("") + ResourceStrings.getString2(R.string.bin), Tools.getColor(2131361807)));
            gridLabels.put(0x02, Tools.colorize(NPStringFog.decode("") + ResourceStrings.getString2(R.string.num), Tools.getColor(2131361806)));
            gridLabels.put(0x01, Tools.colorize(NPStringFog.decode("") + ResourceStrings.getString2(R.string.exp), Tools.getColor(2131361805)));
            extraSpinner.setData(gridLabels);
            // load saved values
            transferFields(null, dialogView);
            // attach listeners
            watchField(prefixEdit, limitCheck);
            // Listeners are attached only after the saved values have been loaded, so restoring
            // text and selections does not reach them.
            watchField(suffixEdit, prefixCheck);
            watchField(nameEdit, suffixCheck);
            watchField(valueEdit, nameCheck);
            watchField(valueSpinner, valueCheck);
            watchField(typeSpinner, typeCheck);
            // Both the type spinner and typeEdit report to typeCheck, matching the two parts
            // combined into the type argument.
            watchField(typeEdit, typeCheck);
            watchField(extraSpinner, extraCheck);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        boolean done = false;
        if (v != null) {
            // Only the view with id 2131427606 shows the message; returning true consumes the long
            // press, and false lets default handling run for any other view.
            switch (v.getId()) {
                case 2131427606:
                    DialogHelper.prepareBuilder(DialogHelper.newBuilder()
                            .setMessage(ResourceStrings.getString2(R.string.filter_type_clear_warning))
                            .setNegativeButton(ResourceStrings.getString2(R.string.ok), null));
                    done = true;
                    break;
                default:
                    break;
            }
        }
        return done;
    }
}
