package android.ext;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import obfuse.NPStringFog;

/**
 * A wrapper for Android {@link Window.Callback window callbacks} that logs exceptions.
 */
public class WindowCallbackWrapper implements Window.Callback {
    /** Instance of the owning activity keyboard. */
    private InternalKeyboard keyboard = null;
    
    /** The original callback that is wrapped. */
    Window.Callback delegate;
    
    /**
     * The flag that prevents recursive calls of {@link Window.Callback#onWindowStartingActionMode}.
     */
    private boolean actionModeStarting = false;

    /**
     * The flag that prevents recursive calls of {@link Window.Callback#onActionModeStarted}.
     */
    private boolean actionModeStarted = false;

    /**
     * The flag that prevents recursive calls of {@link Window.Callback#onActionModeFinished}.
     */
    private boolean actionModeFinished = false;

    /**
     * Initializes the wrapper.
     * 
     * @param callback the callback to wrap.
     */
    public WindowCallbackWrapper(Window.Callback callback) {
        this.delegate = callback;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean b = false;
        try {
            b = this.delegate.dispatchKeyEvent(event);
        } catch (Throwable th) {
            DebugLog.verbose(th);
        }
        return b;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        boolean b = false;
        try {
            b = this.delegate.dispatchKeyShortcutEvent(event);
        } catch (Throwable th) {
            DebugLog.verbose(th);
        }
        return b;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean b = false;
        try {
            b = this.delegate.dispatchTouchEvent(event);
        } catch (Throwable th) {
            DebugLog.verbose(th);
        }
        return b;
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        return this.delegate.dispatchTrackballEvent(event);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        boolean b = false;
        try {
            b = this.delegate.dispatchGenericMotionEvent(event);
        } catch (Throwable th) {
            DebugLog.verbose(th);
        }
        return b;
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return this.delegate.dispatchPopulateAccessibilityEvent(event);
    }

    @Override
    public View onCreatePanelView(int featureId) {
        return this.delegate.onCreatePanelView(featureId);
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return this.delegate.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public boolean onPreparePanel(int featureId, View v, Menu menu) {
        return this.delegate.onPreparePanel(featureId, v, menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return this.delegate.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return this.delegate.onMenuItemSelected(featureId, item);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        try {
            this.delegate.onWindowAttributesChanged(attrs);
        } catch (IllegalArgumentException e) {
            DebugLog.verbose(e);
        }
    }

    @Override
    public void onContentChanged() {
        this.delegate.onContentChanged();
    }

    public void setKeyboard(InternalKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        try {
            this.delegate.onWindowFocusChanged(hasFocus);
        } catch (IllegalArgumentException e) {
            DebugLog.verbose(e);
        }
        if (this.keyboard != null) {
            this.keyboard.refresh();
        }
    }
    
    @Override
    public void onAttachedToWindow() {
        this.delegate.onAttachedToWindow();
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onDetachedFromWindow() {
        this.delegate.onDetachedFromWindow();
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        this.delegate.onPanelClosed(featureId, menu);
    }

    @Override
    public boolean onSearchRequested() {
        return this.delegate.onSearchRequested();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        ActionMode mode = null;
        // Don't even try to proceed if recursing
        if (!this.actionModeStarting) {
            this.actionModeStarting = true;
            try {
                mode = this.delegate.onWindowStartingActionMode(callback);
                // The wrapped callback did not start an action mode
                if (mode == null) {
                    final FloatingActionMode fallbackActionMode = new FloatingActionMode(callback);
                    // Let the callback populate the action mode with its items.
                    if (callback.onCreateActionMode(fallbackActionMode, fallbackActionMode.getMenu())) {
                        // Show it if we were successful.
                        fallbackActionMode.invalidate();
                        fallbackActionMode.show();
                        // Only a mode the callback accepted is returned; a refused one was returned before
                        mode = fallbackActionMode;
                    }
                }
            } catch (Throwable e) {
                DebugLog.warning(NPStringFog.decode(""), e);
            } finally {
                this.actionModeStarting = false;
            }
        }
        return mode;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onActionModeStarted(ActionMode mode) {
        if (!this.actionModeStarted) {
            this.actionModeStarted = true;
            try {
                this.delegate.onActionModeStarted(mode);
            } finally {
                this.actionModeStarted = false;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onActionModeFinished(ActionMode mode) {
        if (!this.actionModeFinished) {
            this.actionModeFinished = true;
            try {
                this.delegate.onActionModeFinished(mode);
                mode.finish();
            } finally {
                this.actionModeFinished = false;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        return this.delegate.onSearchRequested(searchEvent);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback,
            int type) {
        ActionMode mode = null;
        try {
            mode = this.delegate.onWindowStartingActionMode(callback, type);
            if (mode == null && type == ActionMode.TYPE_PRIMARY) {
                mode = onWindowStartingActionMode(callback);
            }
        } catch (Throwable e) {
            DebugLog.warning(NPStringFog.decode(""), e);
        }
        return mode;
    }
}
