/*
 * Offers a cache-size setting as a single-choice list of powers of two, with 0 first and
 * Integer.MAX_VALUE last, each shown as the value times five over 1024, rounded. loadItems builds
 * the arrays only while values is null and clears labelIds so the parent uses these labels.
 * formatSize and toString label the current value the same way.
 */
package android.ext;

import obfuse.NPStringFog;

class CacheSizeOption extends ChoiceOption {

  CacheSizeOption(int id, int value, int[] labelIds, int titleRes, String summary, boolean unbounded) {
    super(id, value, labelIds, titleRes, summary, unbounded);
  }
  
  @Override
  protected void loadItems() {
    super.loadItems();
  
    if (values == null) {
      int memClass = android.ext.Tools.getMemoryClass();
      
      int maxPower = 0;
      if (memClass > 0)
        maxPower = (int)Math.floor(Math.log((memClass) / 5F) / Math.log(2)) - 8;

      if (maxPower <= 0)
        maxPower = 7;

      if (maxPower >= 20)
        maxPower = 20;
  
      // Two extra slots hold the 0 and MAX_VALUE entries. With maxPower 7 the values are 0, 512,
      // 1024 up to 32768, then MAX_VALUE.
      int[] vals       = new int[maxPower + 2]; 
      CharSequence[] items = new CharSequence[maxPower + 2];
    
      vals[0] = 0;
      items[0] = ResourceStrings.getString2(2131165340);
    
      vals[vals.length - 1] = Integer.MAX_VALUE;
      items[vals.length - 1] = ResourceStrings.getString2(R.string.lb_config_size_auto);
    
      int i;
      String fmt = ResourceStrings.getString2(R.string.its_size_fmt);

      for (i = 1; i <= maxPower; i++) {
        vals[i] = 1 << (i + 8);
        
        // For 512 this gives round(2.5) = 3, and for 32768 it gives 160.
        int sz_5 = Math.round((vals[i] * 5F) / 1024F);
        items[i] = Tools.format(fmt, sz_5);          
      }
      
      values = vals;
      labels = items;
      labelIds = null;
    }
  }
  
  private String formatSize(int size) {
    String s;
    if (size == Integer.MAX_VALUE)
      s = ResourceStrings.getString2(R.string.lb_config_size_auto);
    else if (size == 0)
      s = ResourceStrings.getString2(2131165340);
    else {
      String fmt = ResourceStrings.getString2(R.string.its_size_fmt);
      int sz_5 = Math.round((size * 5F) / 1024F);
      s = android.ext.Tools.format(fmt, sz_5);          
    }
    
    return s;    
  }
  
  @Override
  public String toString() {
    return new StringBuilder().append(android.ext.Tools.getString(titleRes)).append(NPStringFog.decode("")).append(formatSize(value)).toString();
  }  
  
}
