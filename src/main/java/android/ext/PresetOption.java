/*
 * Choice over Config.presets with a leading entry of value 0. The dialog opens only when
 * AppRestarter.canShowDialog allows it.
 */
package android.ext;

import obfuse.NPStringFog;

class PresetOption extends ChoiceOption {

  PresetOption(int id, int value, int[] labelIds, int titleRes, String summary, boolean unbounded) {
    super(id, value, labelIds, titleRes, summary, unbounded);
  }

  @Override
  public void show() {
    if (AppRestarter.canShowDialog())
      super.show();
  }  

  @Override
  protected void loadItems() {
    super.loadItems();
  
    final int[] presets = Config.presets;
    
    // The arrays are rebuilt when the preset count changes; a same-sized list with new entries
    // keeps the old arrays. Entry 0 has value 0, and entry i+1 holds presets[i], named by
    // Config.getPresetName.
    if (values == null || values.length != presets.length + 1) {
      int[] vals       = new int[presets.length + 1];
      CharSequence[] items = new CharSequence[presets.length + 1];
    
      vals[0] = 0;
      items[0] = ResourceStrings.getString2(2131165340);
    
      for (int i = 0; i < presets.length; i++) {
        vals[i + 1] = presets[i];
        items[i + 1] = Config.getPresetName(presets[i]);
      }
      
      values = vals;
      labels = items;
      labelIds = null;
    }
  }
  
  @Override
  public String toString() {
    return new StringBuilder().append(android.ext.Tools.getString(titleRes)).append(NPStringFog.decode("")).append(Config.getPresetName(value)).toString();
  }  
  
  
}
