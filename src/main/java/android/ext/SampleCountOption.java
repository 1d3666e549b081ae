/*
 * Multi-choice over the sample counts 1, 2, 4 and 8, each labelled with its number and a resource
 * suffix closed by a bracket. The first load also attaches a FlagsHintListener unless a listener
 * is already set.
 */
package android.ext;

import obfuse.NPStringFog;

class SampleCountOption extends Config.OptionMultiChoice {

  SampleCountOption(int id, int value, int[] labelIds, int titleRes, String summary, boolean unbounded) {
    super(id, value, labelIds, titleRes, summary, unbounded);
  }
  
  @Override
  protected void loadItems() {
    super.loadItems();
  
    if (values == null) {
      int[] vals = new int[]      { 1, 2, 4, 8 };
      CharSequence[] items = new CharSequence[vals.length];
    
      // All four labels share this one suffix string.
      String s = new StringBuilder().append(NPStringFog.decode("")).append(ResourceStrings.getString2(R.string.sz_hit)).append(')').toString();          
      items[0] = new StringBuilder().append(1).append(s).toString();
      items[1] = new StringBuilder().append(2).append(s).toString();
      items[2] = new StringBuilder().append(4).append(s).toString();
      items[3] = new StringBuilder().append(8).append(s).toString();

      values = vals;
      labels = items;
      labelIds = null;
      
      if (listener == null)
        listener = new FlagsHintListener(this);          
    }    
  } 
  
}
