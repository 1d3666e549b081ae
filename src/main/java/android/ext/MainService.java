package android.ext;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

/** The hub of the running app: owns the floating windows; created by {@link AppService}. */
public class MainService extends ContextHolder implements View.OnClickListener {
    public static MainService instance;
    public static Context context;

    public final WindowManager windowManager;
    public View mainView;
    public View mainWindow;
    public View currentWindow;
    public final UiController uiController = new UiController(this);
    public final ValueStates valueStates = new ValueStates();

    MainService(Context context) {
        super(context);
        MainService.context = context;
        instance = this;
        windowManager = (WindowManager) getService(Context.WINDOW_SERVICE);
        mainView = LayoutInflater.from(context).inflate(R.layout.main, null);
        windowManager.addView(mainView, new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT));
        mainWindow = currentWindow = mainView;
    }

    public static void trimMemory(int level) {
        DebugLog.verbose("trimMemory " + level + " " + instance);
    }

    /** Drops overlay windows that have left the screen. */
    public void refreshWindows() {
        Tools.beforeWindowUpdate();
    }

    @Override
    public void onClick(View v) {
    }

    void destroy() {
        if (mainView != null) {
            windowManager.removeView(mainView);
            mainView = null;
        }
        instance = null;
    }
}
