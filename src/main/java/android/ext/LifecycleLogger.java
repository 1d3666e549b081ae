/*
 * Writes a verbose log line for each activity lifecycle callback, naming the activity and, for
 * creation and state saving, the bundle it receives. It keeps a reference to its owning
 * application, which none of these callbacks read.
 */
package android.ext;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import obfuse.NPStringFog;

class LifecycleLogger implements Application.ActivityLifecycleCallbacks {

    /**
     * Set once in the constructor, which MainApplication.onCreate calls with itself.
     */
    final MainApplication owner;

    LifecycleLogger(MainApplication owner) {
        this.owner = owner;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Logger.verbose(NPStringFog.decode("") + activity + NPStringFog.decode("") + savedInstanceState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Logger.verbose(NPStringFog.decode("") + activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Logger.verbose(NPStringFog.decode("") + activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Logger.verbose(NPStringFog.decode("") + activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Logger.verbose(NPStringFog.decode("") + activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Logger.verbose(NPStringFog.decode("") + activity + NPStringFog.decode("") + outState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Logger.verbose(NPStringFog.decode("") + activity);
    }
}
