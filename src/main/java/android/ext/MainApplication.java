/*
 * Sets up the application: it logs each lifecycle step, installs the crash handler at class load
 * and again in the constructor, and forwards memory-trim signals to MainService. From API 14 it
 * registers a LifecycleLogger to log activity events.
 */
package android.ext;

import android.app.Application;
import android.os.Build;

import obfuse.NPStringFog;

public class MainApplication extends Application {
    static {
        Logger.verbose(NPStringFog.decode(""));

        BuildConstants.warmUp();

        CrashHandler.installForCurrentThread();
    }

    public MainApplication() {
        Logger.verbose(NPStringFog.decode(""));
        CrashHandler.installForCurrentThread();
    }

    @Override
    public void onLowMemory() {
        Logger.verbose(NPStringFog.decode(""));
        super.onLowMemory();
        // Passes -1 as the level, which sets a low-memory call apart from onTrimMemory's platform
        // levels, since those are non-negative.
        MainService.trimMemory(-1);
    }

    @Override
    public void onTrimMemory(int level) {
        Logger.verbose(NPStringFog.decode("") + level);
        super.onTrimMemory(level);
        MainService.trimMemory(level);
    }

    @Override
    public void onCreate() {
        Logger.verbose(NPStringFog.decode(""));
        super.onCreate();

        try {
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                registerActivityLifecycleCallbacks(new LifecycleLogger(this));
            }
        } catch (Throwable e) {
            Logger.verbose(e);
        }
    }

    @Override
    public void onTerminate() {
        Logger.verbose(NPStringFog.decode(""));
        super.onTerminate();
    }
}
