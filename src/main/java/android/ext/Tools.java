package android.ext;

import android.content.Context;

import java.util.Random;

public class Tools {
    public static final Random random = new Random();

    public static Context getContext() {
        return MainService.context;
    }

    public static String getPackageName() {
        return getContext().getPackageName();
    }

    /** The input method manager, fetched once (HideInputTask). */
    public static android.view.inputmethod.InputMethodManager inputManager;

    /** The overlay views added through {@link #addView} that are still on screen. */
    static final java.util.Set<android.view.View> overlayViews = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<android.view.View, Boolean>());

    /** Adds a floating window through MainService's window manager, on the main thread. */
    public static void addView(android.view.View view, android.view.WindowManager.LayoutParams params) {
        runOnMainThread(new WindowViewTask(true, params, view));
    }

    public static void updateView(android.view.View view, android.view.WindowManager.LayoutParams params) {
        runOnMainThread(new WindowViewTask(false, params, view));
    }

    public static void removeView(android.view.View view) {
        runOnMainThread(new RemoveViewTask(view));
        overlayViews.remove(view);
    }

    /** Runs the task now on the main thread, else queues it there. */
    static void runOnMainThread(Runnable task) {
        if (MainHandler.isMainThread()) task.run(); else MainHandler.post(task);
    }

    /** Forgets the overlay views that have left the screen. */
    static void beforeWindowUpdate() {
        synchronized (overlayViews) { overlayViews.removeIf(v -> v.getParent() == null); }
    }

    static void onViewAdded(android.view.View view) {
        synchronized (overlayViews) { overlayViews.add(view); }
    }

    public static void hideKeyboard(android.view.View view) {
        if (inputManager == null) inputManager = (android.view.inputmethod.InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        runOnMainThread(new HideInputTask(view));
    }

    public static CharSequence concat(CharSequence... parts) {
        return android.text.TextUtils.concat(parts);
    }

    public static String removeNewLinesChars(String s) {
        return s.replace("\r", "").replace("\n", "");
    }

    public static int[] toIntArray(java.util.List<Integer> list) {
        int[] out = new int[list.size()];
        for (int i = 0; i < out.length; i++) out[i] = list.get(i);
        return out;
    }

    /** Seconds as [h:]mm:ss. */
    public static String formatTime(long seconds) {
        return android.text.format.DateUtils.formatElapsedTime(seconds);
    }

    /** The part of a package URI after its scheme: this app's package. */
    public static String getUriPart() {
        return getPackageName();
    }

    /** The app's default SharedPreferences. */
    public static android.content.SharedPreferences getPreferences() {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(getContext());
    }

    public static int getInteger(int id) {
        return getContext().getResources().getInteger(id);
    }

    public static String getString(int id) {
        return getContext().getString(id);
    }

    public static String format(String format, Object... args) {
        return String.format(java.util.Locale.getDefault(), format, args);
    }

    /** Shows the icon left of the button's text, drawn dp density-independent pixels square. */
    public static void setButtonIcon(android.widget.Button button, android.graphics.drawable.Drawable icon, int dp) {
        if (icon != null) icon.setBounds(0, 0, Math.round(dp * getContext().getResources().getDisplayMetrics().density), Math.round(dp * getContext().getResources().getDisplayMetrics().density));
        button.setCompoundDrawables(icon, null, null, null);
    }

    /** Relabels a shown dialog's button with the string labelRes and routes its clicks, tagged labelRes, to listener (the dialog stays open). */
    public static void setDialogButton(android.content.DialogInterface dialog, int which, Integer labelRes, android.view.View.OnClickListener listener) {
        android.widget.Button button = ((android.app.AlertDialog) dialog).getButton(which);
        button.setText(getString(labelRes));
        button.setTag(labelRes);
        button.setOnClickListener(listener);
    }

    /** Gives a dialog window the overlay type of the app's windows while the service runs. */
    public static void setupWindow(android.view.Window window) {
        if (MainService.instance != null) {
            window.setType(AdsState.getWindowType());
        }
    }

    public static void configureDialog(android.app.AlertDialog dialog) {
        setupWindow(dialog.getWindow());
    }

    public static void dismiss(android.content.DialogInterface dialog) {
        try {
            dialog.dismiss();
        } catch (Throwable e) {
            DebugLog.warning("", e);
        }
    }

    public static boolean containsEditText(android.view.View view) {
        if (view instanceof android.widget.EditText) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (containsEditText(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void prepareDecorView(android.view.View decor) {
        onViewAdded(decor);
    }
}
