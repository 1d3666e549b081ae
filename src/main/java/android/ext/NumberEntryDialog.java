/*
 * Numeric option edited in a custom dialog. buildDialog fills in the title, limits, unit label, a
 * clickable default value, an editor with an optional hex converter, and OK and Cancel buttons.
 * The dialog and editor are held through weak references. applySelection evaluates and parses the
 * text, checks it against minValue and maxValue unless unbounded, stores it, saves Config and
 * closes the dialog. Parse and range errors are shown on the editor, and the dialog stays open.
 */
package android.ext;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import app.crypto.NPFog;

import obfuse.NPStringFog;

public class NumberEntryDialog extends android.ext.OptionBase 
  implements DialogInterface.OnShowListener, View.OnClickListener {

  /**
   * These references are replaced on each buildDialog. While the editor reference is empty,
   * applySelection returns false.
   */
  private WeakReference dialogRef = new WeakReference(null);
  private WeakReference textRef = new WeakReference(null);
  
  int labelRes;
  int minValue;
  long maxValue;
  private boolean converterVisible = false; 
  private boolean useXor = true;
  private int dataType = 8;
  
  public NumberEntryDialog(int id, int value, int labelRes, int min, long max, int titleRes, String summary, boolean unbounded) {
    super(id, value, titleRes, summary, unbounded);  
    this.labelRes = labelRes;
    this.minValue = min;
    this.maxValue = max;
  }
  
  /**
   * Sets the editor data type, which is also passed to HistoryStore with each accepted entry.
   */
  public NumberEntryDialog(int id, int value, int labelRes, int min, long max, int titleRes, String summary, boolean unbounded, boolean conv, boolean xor, int dataType) {
    this(id, value, labelRes, min, max, titleRes, summary, unbounded, conv, xor);
    this.dataType = dataType;
  }

  public NumberEntryDialog(int id, int value, int labelRes, int min, long max, int titleRes, String summary, boolean unbounded, boolean conv, boolean xor) {
    this(id, value, labelRes, min, max, titleRes, summary, unbounded);
    this.converterVisible = conv;
    this.useXor = xor;
  }
  
  public NumberEntryDialog(int id, int value, int labelRes, int min, long max, int titleRes, String summary, boolean unbounded, int helpRes) {
    this(id, value, labelRes, min, max, titleRes, summary, unbounded);
    this.helpRes = helpRes;
  }  

  @Override
  public void show() {
    buildDialog();   
  }

  @Override
  public void onShow(DialogInterface dialog) {
    // Once the dialog is shown, installs this object as the positive button's handler, together
    // with the editor.
    Tools.setButtonListener(dialog, DialogInterface.BUTTON_POSITIVE, null, this, 
      (EditText)textRef.get());
  }  

  @Override
  public void onClick(View v) {
    // A null view, or any view other than btnReset, acts as the OK button. btnReset puts the
    // default value back into the editor without saving.
    if (v == null || v.getId() != R.id.btnReset) {
      onClick((DialogInterface)dialogRef.get(), DialogInterface.BUTTON_POSITIVE);
      return;
    }
    
    EditText tv = (EditText)textRef.get();
    if (tv != null)
      tv.setText(Tools.format(NPStringFog.decode(""), defaultValue));
  }
  
  protected void buildDialog() {
    View root = android.fix.ViewInflater.inflate(R.layout.value_dlg, null);
    
    // title
    TextView tvTitle = (TextView)root.findViewById(NPFog.d(2131231542));
    tvTitle.setText(ResourceStrings.getString2(titleRes));
    
    // Both -1 and 0 mean no help, so only other values make the title an underlined link.
    if (helpRes != -1 && helpRes != 0) {      
      Tools.underline(tvTitle);
      tvTitle.setOnClickListener(new HelpClickListener(this));
    }      
 
    // limits
    TextView tvLimits = (TextView)root.findViewById(NPFog.d(2131231508));
    // Unbounded options show the full long range instead of minValue and maxValue.
    tvLimits.setText(Tools.format(
      ResourceStrings.getString2(R.string.its_short_limits), 
      Tools.format(NPStringFog.decode(""), unbounded ? Long.MIN_VALUE : minValue),
      Tools.format(NPStringFog.decode(""), unbounded ? Long.MAX_VALUE : maxValue)
    ));
    
    // label
    TextView tvLabel = (TextView)root.findViewById(NPFog.d(2131231606));
    tvLabel.setText(getLabel());
    
    // default value
    TextView tvBits = (TextView)root.findViewById(NPFog.d(2131231509));
    tvBits.setText(new StringBuilder().append(Tools.getString(2131165757)).append(NPStringFog.decode("")).append(Tools.format(NPStringFog.decode(""), defaultValue)).toString());
    tvBits.setOnClickListener(this);
    
    // editor
    EditText tvValue = (EditText)root.findViewById(NPFog.d(2131231605));
    // Unbounded options show the combined 64-bit value from getLongValue; others show the int
    // value.
    tvValue.setText(Tools.format(NPStringFog.decode(""), Long.valueOf(unbounded ? getLongValue() : value)));
    tvValue.setDataType(dataType);
    textRef = new WeakReference(tvValue);
    
    // hex
    HexConverter converter = (HexConverter)root.findViewById(NPFog.d(2131231610));
    converter.setTag(new Object[] { tvValue, Integer.valueOf(4) });
    converter.setVisibility(converterVisible ? View.VISIBLE : View.GONE);
    converter.setUseXor(useXor);
       
    // dialog
    AlertDialog dialog = DialogHelper.newBuilder()
      .setView(InternalKeyboard.wrap(root))
      .setPositiveButton(R.string.lb_ok, this)
      .setNegativeButton(R.string.lb_cancel, null)
      .create();
      
    DialogHelper.addShowListener(dialog, this);
    dialogRef = new WeakReference(dialog);
    DialogHelper.prepareDialogWithEditor(dialog, tvValue);
  }
   
  @Override
  public boolean applySelection(DialogInterface dialog, int which) {
    boolean success;
    EditText edit = (EditText)textRef.get();
    if (edit == null)
      success = false;
    else {
      try {
        // Any NumberFormatException from here, including the range check, is caught below. It is
        // shown on the editor, the dialog stays open and nothing is saved.
        String s = BaseDialog.evaluate(edit.getText().toString().trim()); 
        Snapshot pv = NumberParser.parseValue(s);        
        long minVal = minValue, maxVal = maxValue;
        long parsedVal = pv.value;
        
        if (!unbounded && (parsedVal < minVal || parsedVal > maxVal))
          throw new NumberFormatException(Tools.format(ResourceStrings.getString2(R.string.exception_value_range), s) + 
            Tools.format(NPStringFog.decode(""), minVal, maxVal));
        
        // Only entries that passed parsing and the range check reach the history.
        HistoryStore.add(s, dataType);
          
        // An unbounded value is split into halves: 0x100000005 stores 5 in value and 1 in
        // valueHigh.
        if (unbounded) {
          value = (int)parsedVal;
          valueHigh = (int)(parsedVal >> 0x20);            
        }
        else
          value = Math.max((int)Math.min(parsedVal, maxValue), minValue);

        Config.save();
          
        Tools.dismiss(dialogRef);
        success = true;
      }
      catch (NumberFormatException ex) {
        BaseDialog.showError(ex, edit);
        success = false;
      }
    }
  
    return success;
  }    
  
  private String getLabel() {
    return labelRes == 0 ? NPStringFog.decode("") : ResourceStrings.getString2(labelRes);
  }

  @Override
  public String toString() {
    // Shows only the low int value, even for unbounded options.
    return new StringBuilder().append(ResourceStrings.getString2(titleRes)).append(' ').
      append(Tools.format(NPStringFog.decode(""), value)).append(' ').append(getLabel()).toString();
  }  
  
}
