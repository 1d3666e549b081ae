/*
 * Wraps a Context so that getPackageName and getOpPackageName return Config.packageName instead of
 * the base context's name. Each call logs both names through DebugLog.
 */
package android.ext;

import android.content.Context;
import android.content.ContextWrapper;

import obfuse.NPStringFog;

public class CustomPackageContext extends ContextWrapper {

  public CustomPackageContext(Context c) {
    super(c);
  }
  
  @Override
  public String getPackageName() {
    DebugLog.log(new StringBuilder(NPStringFog.decode("")).append(Config.packageName).append(NPStringFog.decode("")).append(getBaseContext().getPackageName()).toString());
    
    return Config.packageName;
  }

  @Override
  public String getOpPackageName() {
    DebugLog.log(new StringBuilder(NPStringFog.decode("")).append(Config.packageName).append(NPStringFog.decode("")).append(getBaseContext().getPackageName()).toString());

    return Config.packageName;
  }  
  
}
