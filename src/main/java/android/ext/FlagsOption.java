/*
 * Multi-choice option over coloured flag entries. describeSelected lists the short label of every
 * entry whose bits are all set in value. loadItems builds values, colours and long and short
 * labels once and hands them to RegionList. On every call it then rebuilds the dialog labels with
 * a per-entry size from RegionList appended. After a successful selection, the flags are also
 * written to the main service's log writer when one exists.
 */
package android.ext;

import android.content.Context;
import android.content.DialogInterface;

import java.util.Arrays;

import obfuse.NPStringFog;

class FlagsOption extends Config.OptionMultiChoice {

  private int[] colors;
  
  private CharSequence[] longLabels;
  private CharSequence[] shortLabels;

  FlagsOption(int id, int value, int[] labelIds, int titleRes, String summary, boolean unbounded) {
    super(id, value, labelIds, titleRes, summary, unbounded);
  }
  
  @Override
  protected void initialize() {
    defaultValue = 262207;
  }  
  
  @Override
  protected void loadItems() {
    super.loadItems();
    
    if (values == null) {
      // vals, resIds and names are parallel arrays indexed alike. All must keep the length of
      // vals, because the loops index them by vals.length.
      int[] vals   = { 0x00002, 0x00001,  0x00004, 0x00008,  0x00010, 0x40000,  0x00020, 0x10000,  0x00040, 0x80000,  0x100000, -2080896,  0x20000,  0x04000,  0x08000 };
      int[] resIds = {2131361810, 2131361810, 2131361810, 2131361810, 2131361810, 2131361810, 2131361810, 2131361814, 2131361814, 2131361814, 2131361814,2131361815, 2131361811, 2131361812, 2131361813};

      // the last four names go through string resolution
      CharSequence[] names = { NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""),
                               NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""),
                               NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""),
                               NPStringFog.decode(""), NPStringFog.decode(""),
                               ResourceStrings.resolveText(NPStringFog.decode("")),
                               ResourceStrings.resolveText(NPStringFog.decode("")),
                               ResourceStrings.resolveText(NPStringFog.decode("")),
                               ResourceStrings.resolveText(NPStringFog.decode("")) };

      int[] cols = new int[vals.length];
      CharSequence[] longItems = new CharSequence[vals.length];
      for (int i = 0; i < vals.length; i++) {
        cols[i] = Tools.getColor(resIds[i]);
        longItems[i] = Tools.colorize(names[i], cols[i]);
      }

      CharSequence[] shortItems = new CharSequence[vals.length];
      for (int i = 0; i < vals.length; i++)
        shortItems[i] = Tools.colorize(longItems[i].toString().split(NPStringFog.decode(""))[0], cols[i]);
      
      colors = cols;
      values = vals;
      longLabels = longItems;
      shortLabels = shortItems;
      labelIds = null;

      // Hands the flag values, short labels and colours to RegionList.
      RegionList.setTypes(vals, shortItems, cols);      
    }
    
    CharSequence[] items = new CharSequence[values.length];      
    CharSequence[] longItms = longLabels;

    Context c = Tools.getContext();
    int i, len = longItms.length; 
    for (i = 0; i < len; i++) { 
      CharSequence r = longItms[i]; 
      String s = r.toString();     

      // append the per-region info in brackets
      try {
        // Index i is passed to RegionList.getSize, so the label order must match the order given
        // to setTypes. If sizing fails, the error is logged, a crash report is built, and the
        // entry keeps its plain label.
        s = new StringBuilder(String.valueOf(s)).append(NPStringFog.decode(""))
          .append(Tools.formatFileSize(c, RegionList.getSize(i))).append(']').toString();
      }
      catch (Throwable ex) {
        DebugLog.verbose(ex);
        CrashHandler.buildReport(Thread.currentThread(), ex, false);
      }
  
      items[i] = Tools.colorize(s, colors[i]);
    }    
    
    labels = items;
  }
  
  @Override
  public CharSequence describeSelected() {
    if (values == null)
      loadItems();

    // Leaves room for each label plus a separator before it. Arrays.copyOf trims the result to the
    // j slots used.
    CharSequence[] items = new CharSequence[values.length * 2];      
    int i, j = 0;
    for (i = 0; i < values.length; i++) { 
      // An entry counts as selected only when all of its bits are in value. This matters for
      // entries with more than one bit.
      if ((values[i] & value) == values[i]) {
        if (j > 0)
          items[j++] = NPStringFog.decode("");

        items[j++] = shortLabels[i];
      }  
    }
    
    return Tools.concat(Arrays.copyOf(items, j));
  }
  
  @Override
  public boolean applySelection(DialogInterface dialog, int which) {
    boolean res = super.applySelection(dialog, which);
    // Runs only after a saved change and only while the service has a log writer. The new flags
    // are written between two fixed strings.
    if (res) {
      LogFileWriter writer = MainService.instance.logWriter;
      if (writer != null) {          
        writer.write(NPStringFog.decode(""));            
        Script.Consts.writeFlags(writer, writer.consts.regionNames, value);            
        writer.write(NPStringFog.decode(""));
      }            
    }
    
    return res;
  }
  
}
