/*
 * Base single-choice option. show calls loadItems, takes labels from the labelIds resources or
 * else from the labels array, and opens a single-choice dialog with this object as listener.
 * applySelection turns the picked index into a value, saves Config and dismisses the dialog.
 * Subclasses override loadItems to fill values and labels. While values is null, the stored value
 * is itself the list index.
 */
package android.ext;

import android.content.DialogInterface;

import obfuse.NPStringFog;

public class ChoiceOption extends OptionBase {

  int[] labelIds;
  
  CharSequence[] labels = null;
  int[] values = null;

  public ChoiceOption(int id, int value, int[] labelIds, int titleRes, String summary, boolean unbounded) {
    super(id, value, titleRes, summary, unbounded);  
    this.labelIds = labelIds;
  }

  public ChoiceOption(int id, int value, int[] labelIds, int titleRes, String summary, boolean unbounded, int helpRes) {
    this(id, value, labelIds, titleRes, summary, unbounded);
    this.helpRes = helpRes;
  }

  /**
   * Hook for subclasses that fill values and labels. show, indexOfValue and valueAt each call it
   * again on every use.
   */
  protected void loadItems() {}

  @Override
  public void show() {
    loadItems();
    CharSequence[] items;
    
    if (labelIds == null)
      items = labels;
    else {
      items = new CharSequence[labelIds.length];
      for (int i = 0; i < labelIds.length; i++) {  
        items[i] = ResourceStrings.getString2(labelIds[i]);
      }
    }

    // show them
    showChoices(items);
  }
  
  protected void showChoices(CharSequence[] labels) {
    // Appends an extra resource text to the entry matching defaultValue so the dialog marks it.
    // Null labels are left as they are.
    int currItem = indexOfValue(defaultValue);
    CharSequence[] origLabels = labels;  
    labels = new CharSequence[origLabels.length];  
    for (int i = 0; i < origLabels.length; i++)
      labels[i] = (i == currItem && origLabels[i] != null) ? new StringBuilder().
        append(origLabels[i]).append(NPStringFog.decode("")).
        append(ResourceStrings.getString2(R.string.lb_default_mn_hks_ff)).
        append("").toString() : origLabels[i];

    DialogHelper.showDialog(DialogHelper.newBuilder()
      .setCustomTitle(Config.createTitle(titleRes, helpRes, summary))
      .setSingleChoiceItems(labels, indexOfValue(value), this));
  }

  @Override
  public boolean applySelection(DialogInterface dialog, int which) {
    this.value = valueAt(which);
    Config.save();
    Tools.dismiss(dialog);
    return true;
  }
  
  @Override
  public String toString() {
    CharSequence s = null;
    // An index outside the label arrays is caught, and the raw number is shown instead.
    try {
      int idx = indexOfValue(value);
      if (labelIds != null)
        s = ResourceStrings.getString2(labelIds[idx]);
      else
        s = labels[idx];
    } 
    catch (IndexOutOfBoundsException ex) {    
    }  

    if (s == null)
      s = new StringBuilder().append(NPStringFog.decode("")).append(value).toString();

    return new StringBuilder().append(Tools.getString(titleRes)).append(NPStringFog.decode("")).append(s).toString();
  }  
  
  public int indexOfValue(int val) {
    loadItems();    
    if (values != null) {
      int i, arrIdx = 0;
      // The search starts at 1 and falls back to 0, so a value not in the list selects the first
      // entry.
      for (i = 1; i < values.length; i++)
        if (values[i] == val) {
          arrIdx = i;
          break;          
        }

      return arrIdx;  
    }    
  
    return val;
  }
  
  public int valueAt(int arrIdx) {
    loadItems();    
    return (values != null) ? values[arrIdx] : arrIdx;
  }  
  
}
