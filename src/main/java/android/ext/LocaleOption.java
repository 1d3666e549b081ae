/*
 * Language choice in which the stored value is the list index, since values stays null. Index 0 is
 * not applied at startup; other indexes pick the matching code from localeCodes. Each label shows
 * the code, or a default-locale text for an empty code, followed by a number formatted in that
 * locale. A successful pick refreshes the config list.
 */
package android.ext;

import android.content.DialogInterface;

import java.util.Locale;

import obfuse.NPStringFog;

class LocaleOption extends ChoiceOption {

  LocaleOption(int id, int value, int[] labelIds, int titleRes, String summary, boolean unbounded) {
    super(id, value, labelIds, titleRes, summary, unbounded);
  }
  
  @Override
  protected void initialize() {
    // Stored indexes outside the code list are ignored, leaving the locale unchanged.
    if (value > 0) {
      String[] locales = localeCodes();
      if (value < locales.length)
        LocaleManager.setLocale(LocaleManager.parseLocale(locales[value]));
    }
  }
    
  private String[] localeCodes() {
    return new String[] { NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""),
      NPStringFog.decode("") };
  }
  
  @Override
  protected void loadItems() {
    super.loadItems();

    if (labels == null) {
      // show example double value
      String[] locs = localeCodes();
      CharSequence[] items = new CharSequence[locs.length];
      for (int i = 0; i < locs.length; i++)
        items[i] = formatLocaleLabel(locs[i]);

      labels = items;
    }
  }
  
  private String formatLocaleLabel(String code) {
    String s = code;
    
    try {
      Locale loc;

      if (code.length() == 0) {
        loc = LocaleManager.loadDefaultLocale();
        s = Tools.getString(2131165757);
      }
      else
        loc = LocaleManager.parseLocale(code);

      String exampleDouble = NPStringFog.decode("");
      try {
        // A formatting failure is logged and the sample keeps its initial string. A failure
        // outside this block returns the bare code.
        exampleDouble = String.format(loc, "", -1234.0, -4.56e-78);        
      }      
      catch (Throwable ex) {
        DebugLog.verbose(ex);
      }
      
      s += exampleDouble;      
    }
    catch (Throwable ex) {
      DebugLog.verbose(ex);
    }
      
    return s;
  }  
  
  @Override
  public boolean applySelection(DialogInterface dialog, int which) {
    boolean res = super.applySelection(dialog, which);
    if (res)
      ConfigListAdapter.refresh();
    
    return res;
  }

}
