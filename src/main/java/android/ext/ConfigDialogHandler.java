package android.ext;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.fix.ViewInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import app.crypto.NPFog;

import obfuse.NPStringFog;

/** Implements event handling of the dialog that edits the {@link UnrandomizerOption} values. */
class ConfigDialogHandler
        implements DialogInterface.OnClickListener, DialogInterface.OnShowListener, View.OnClickListener {
    /** The owner of this event handler. */
    final UnrandomizerOption owner;
    
    /** Checkboxes that enable the values of the text fields below. */
    CheckBox firstCheck, secondCheck, thirdCheck, fourthCheck;

    /** Text fields matching the above checkboxes. */
    EditText firstValue, secondValue, thirdValue, fourthValue;

    /** The alert dialog for which this event handler is registered. */
    AlertDialog dialog;

    ConfigDialogHandler(UnrandomizerOption owner) {
        this.owner = owner;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        Tools.setButtonListener(dialog, AlertDialog.BUTTON_POSITIVE, null, this);
    }

    private long parseField(EditText editText, boolean isInteger) {
        final String value = BaseDialog.evaluate(editText.getText().toString().trim());
        final long v = isInteger ? NumberParser.parseValue(value).value : NumberParser.parseAuto(value).value; //it can be a float
        HistoryStore.add(value, 1);
        return v;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            int flags = 0x00;

            final boolean firstChecked = this.firstCheck.isChecked();
            boolean secondChecked = false;
            long l1 = 0L, l2 = 0L;
            if (firstChecked) {
                flags |= (1 << 1);
                l1 = parseField(firstValue, true);
                UnrandomizerOption.longValue = l1;
                secondChecked = this.secondCheck.isChecked();
                if (secondChecked) {
                    l2 = parseField(this.secondValue, true);
                    UnrandomizerOption.longLimit = l2;
                }
            }
            UnrandomizerOption.useLong = firstChecked;
            UnrandomizerOption.useLongLimit = secondChecked;
            final boolean thirdChecked = this.thirdCheck.isChecked();
            boolean fourthChecked = false;
            double d1 = 0.0, d2 = 0.0;
            if (thirdChecked) {
                flags |= (1 << 2);
                d1 = Double.longBitsToDouble(parseField(this.thirdValue, false));
                UnrandomizerOption.doubleValue = d1;
                fourthChecked = this.fourthCheck.isChecked();
                if (fourthChecked) {
                    d2 = Double.longBitsToDouble(parseField(this.fourthValue, false));
                    UnrandomizerOption.doubleLimit = d2;
                }
            }
            UnrandomizerOption.useDouble = thirdChecked;
            UnrandomizerOption.useDoubleLimit = fourthChecked;

            UnrandomizerOption.apply(flags, l1, l2, d1, d2);
            Tools.dismiss(dialog);

            final MainService service = MainService.instance;
            final LogFileWriter log = service.logWriter;
            if (log != null) {
                log.write(NPStringFog.decode(""));
                if (firstChecked) {
                    log.write(Long.toString(l1));
                    log.write(NPStringFog.decode(""));
                    log.write(Long.toString(l2));
                    log.write(NPStringFog.decode(""));
                } else {
                    log.write(NPStringFog.decode(""));
                }
                if (thirdChecked) {
                    log.write(Double.toString(d1));
                    log.write(NPStringFog.decode(""));
                    log.write(Double.toString(d2));
                } else {
                    log.write(NPStringFog.decode(""));
                }
                log.write(NPStringFog.decode(""));
            }
        } catch (NumberFormatException e) {
            BaseDialog.showError(e, null);
        }
    }

    private void bindRow(CheckBox top, CheckBox bottom, boolean state, EditText value, String text){
        bottom.setChecked(state);
        bottom.setText(ResourceStrings.resolveText(bottom.getText().toString()));
        value.setDataType(1);
        value.setText(text);
        value.setTag(bottom);
        value.addTextChangedListener(new FieldTextWatcher(this, bottom, top));
        if (top != null){
            top.setOnCheckedChangeListener(new CheckboxListener(this, bottom));
            bottom.setOnCheckedChangeListener(new LinkedCheckListener(this, top));
        }
    }

    @Override
    public void onClick(View v) {
        if ((v == null) || (v.getTag() instanceof BitFlagButton)){
            final View view = ViewInflater.inflate(2130968622, null);
            final TextView decimalHint = (TextView)view.findViewById(R.id.config_value_hint);
            Tools.underline(decimalHint);
            decimalHint.setOnClickListener(this);
    
            this.firstCheck = (CheckBox)view.findViewById(NPFog.d(2131231348));
            this.firstValue = (EditText)view.findViewById(NPFog.d(2131231349));
    
            this.secondCheck = (CheckBox)view.findViewById(NPFog.d(2131231350));
            this.secondValue = (EditText)view.findViewById(NPFog.d(2131231351));
            bindRow(null, firstCheck, UnrandomizerOption.useLong, firstValue, BitPacking.format(UnrandomizerOption.longValue, 32));
            bindRow(firstCheck, secondCheck, UnrandomizerOption.useLongLimit, secondValue, BitPacking.format(UnrandomizerOption.longLimit, 32));
            
            this.thirdCheck = (CheckBox)view.findViewById(NPFog.d(2131231336));
            this.thirdValue = (EditText)view.findViewById(NPFog.d(2131231337));
            
            this.fourthCheck = (CheckBox)view.findViewById(NPFog.d(2131231338));
            this.fourthValue = (EditText)view.findViewById(NPFog.d(2131231339));
            bindRow(null, thirdCheck, UnrandomizerOption.useDouble, thirdValue, Double.toString(UnrandomizerOption.doubleValue));
            bindRow(thirdCheck, fourthCheck, UnrandomizerOption.useDoubleLimit, fourthValue, Double.toString(UnrandomizerOption.doubleLimit));
    
            dialog = DialogHelper.newBuilder()
                .setView(InternalKeyboard.wrap(view))
                .setPositiveButton(ResourceStrings.getString2(2131165341), this)
                .setNegativeButton(ResourceStrings.getString2(2131165345), null)
                .create();
            DialogHelper.addShowListener(dialog, this);
            DialogHelper.prepareDialogWithEditor(dialog, firstValue);
        } else {
            switch(v.getId()){
                case R.id.config_value_hint:
                    ConfigListAdapter.showHint(2131165821);
                break;
                default:
                    onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                break;
            }
        }
    }
}
