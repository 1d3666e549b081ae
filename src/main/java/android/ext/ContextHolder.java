/*
 * Wraps a Context to hand out shared preferences and system services. Also stops the service held
 * in ServiceState and destroys the instrumentation held in ProcessState.
 */
package android.ext;

import android.app.Instrumentation;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;

import obfuse.NPStringFog;

public class ContextHolder {
	private Context context;
	
	protected ContextHolder(Context context) {
		super();
		this.context = context;
	}
	
	protected SharedPreferences getPreferences(String name, int mode) {
		return context.getSharedPreferences(name, mode);
	}
	
	protected Object getService(String name) {
		return context.getSystemService(name);
	}
	
	protected void stopServices() {
        Service exSvc = ServiceState.service;
        // Set whether or not a service is currently held.
        ServiceState.stopped = true;
        if (exSvc != null) {
            DebugLog.verbose(NPStringFog.decode(""));
            exSvc.stopSelf();
        }
        // Runs independently of the service branch, so the instrumentation is destroyed even when
        // no service exists.
        Instrumentation instrumentation = ProcessState.instrumentation;
        if (instrumentation != null) {
            instrumentation.onDestroy();
        }
	}
}
