/*
 * Shows advice in a message dialog with an OK button when the flags of the option it is attached
 * to change.
 */
package android.ext;

import obfuse.NPStringFog;

class FlagsHintListener implements FlagsListener {

  final SampleCountOption owner;
  
  FlagsHintListener(SampleCountOption self) {
    this.owner = self;
  }

  @Override
  public void onFlagsChanged(int newFlags) {
    StringBuilder sb = null;
    
    // Bits 1 and 8 each add one advice text, joined by a separator when both are set. With neither
    // bit set, no dialog is shown.
    if ((newFlags & 1) != 0) {
      sb = new StringBuilder();
      sb.append(ResourceStrings.getString2(R.string.ds_sample_count_advice_1));
    }
      
    if ((newFlags & 8) != 0) {
      if (sb == null)
        sb = new StringBuilder();
      else
        sb.append(NPStringFog.decode(""));
      
      sb.append(ResourceStrings.getString2(R.string.ds_sample_count_advice_3));
    }

    if (sb == null)
      return;
      
    DialogHelper.showDialog(DialogHelper.newBuilder()
      .setMessage(sb.toString())
      .setPositiveButton(R.string.lb_ok, null));
  }
  
}
