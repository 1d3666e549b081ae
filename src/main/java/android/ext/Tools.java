package android.ext;

import android.content.Context;

import java.util.Random;

public class Tools {
    public static final Random random = new Random();

    /** The service's context, or the launcher's before the service runs. */
    public static Context getContext() {
        return MainService.context != null ? MainService.context : BootstrapActivity.baseContext;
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

    /** A number in the app's locale; as [[[days:]hours:]minutes:]seconds, that time in seconds. */
    public static double parseNumber(String s) {
        String[] parts = s.split(":", -1);
        if (parts.length == 1 || parts.length > 4) {
            return Double.longBitsToDouble(NumberParser.parseDouble(s).value);
        }
        if (s.trim().startsWith("-")) {
            return -parseNumber(s.trim().substring(1));
        }
        final int[] units = {1, 60, 3600, 86400};
        double seconds = 0;
        for (int i = 0; i < parts.length; i++) {
            seconds += Double.longBitsToDouble(NumberParser.parseDouble(parts[i]).value) * units[parts.length - 1 - i];
        }
        return seconds;
    }

    /** The number as short text in the app's locale: no exponent, no trailing zeros. */
    public static String formatNumber(double d) {
        return NumberParser.localize(java.math.BigDecimal.valueOf(d).stripTrailingZeros().toPlainString());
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
        int size = Math.round(dp(dp));
        if (icon != null) icon.setBounds(0, 0, size, size);
        button.setCompoundDrawables(icon, null, null, null);
    }

    /** Relabels a shown dialog's button with the string labelRes and routes its clicks, tagged labelRes, to listener (the dialog stays open). */
    public static void setDialogButton(android.content.DialogInterface dialog, int which, Integer labelRes, android.view.View.OnClickListener listener) {
        ((android.app.AlertDialog) dialog).getButton(which).setText(getString(labelRes));
        setButtonListener(dialog, which, labelRes, listener);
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

    /** The app's files folder, also when no context exists yet. */
    public static java.io.File getFilesDirectory() {
        Context context = getContext();
        return context != null ? context.getFilesDir() : new java.io.File("/data/data/" + BuildConstants.packageName + "/files");
    }

    /** The app's folder on shared storage, else its files folder. */
    public static java.io.File getExternalDirectory() {
        Context context = getContext();
        java.io.File dir = context != null ? context.getExternalFilesDir(null) : null;
        return dir != null ? dir : getFilesDirectory();
    }

    public static String getAppName() {
        Context context = getContext();
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** Appends the system log's lines that name the package. */
    public static void appendSystemLog(String packageName, StringBuilder out) {
        try {
            Process process = startProcess(new String[] {"logcat", "-d"});
            java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.contains(packageName)) out.append(line).append('\n');
            }
            reader.close();
        } catch (Throwable e) {
            DebugLog.verbose(e);
        }
    }

    /** The path in single quotes for the shell. */
    public static String quotePath(String path) {
        return '\'' + path.replace("'", "'\\''") + '\'';
    }

    public static Process startProcess(String[] command) throws java.io.IOException {
        return Runtime.getRuntime().exec(command);
    }

    /** Waits at most seconds for the process; false when it is still running. */
    public static boolean waitForProcess(Process process, int seconds) {
        try {
            return process.waitFor(seconds, java.util.concurrent.TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            return false;
        }
    }

    public static void showToast(int id) {
        showToast(ResourceStrings.getString(id));
    }

    public static void showToast(String message) {
        MainHandler.post(new ToastMessageTask(message, android.widget.Toast.LENGTH_SHORT));
    }

    public static void showErrorToast(String message) {
        MainHandler.post(new ToastMessageTask(message, android.widget.Toast.LENGTH_LONG));
    }

    /** A dialog title: the string in a padded text line. */
    public static android.view.View getCustomTitle(int id) {
        return makeTitle(ResourceStrings.getString(id));
    }

    public static android.widget.TextView makeTitle(String title) {
        android.widget.TextView view = new android.widget.TextView(getContext());
        int pad = Math.round(dp(16));
        view.setPadding(pad, pad, pad, pad / 2);
        view.setTextSize(18);
        view.setText(title);
        return view;
    }

    /** The text in the colour. */
    public static CharSequence styleText(CharSequence text, int color) {
        android.text.SpannableString out = new android.text.SpannableString(text);
        out.setSpan(new android.text.style.ForegroundColorSpan(color), 0, out.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return out;
    }

    /** A type's label with the range of its values. */
    public static String formatRangeLabel(String prefix, String name, Object min, Object max) {
        return prefix + name + " [" + min + "; " + max + "]";
    }

    /** The app's context with the dialog theme. */
    public static Context getDialogContext() {
        return new android.view.ContextThemeWrapper(getContext(), android.R.style.Theme_DeviceDefault_Dialog_Alert);
    }

    /** The view in a scroll view of its own, taken from where it was before. */
    public static android.view.View wrapView(android.view.View view) {
        if (view.getParent() instanceof android.view.ViewGroup) ((android.view.ViewGroup) view.getParent()).removeView(view);
        android.widget.ScrollView scroll = new android.fix.ScrollView(view.getContext());
        scroll.addView(view);
        return scroll;
    }

    /** Shows the message in a dialog, with a button that copies it. */
    public static void showMessage(String message) {
        MainHandler.post(new MessageDialogTask(message, 0, null, null));
    }

    /** Runs the command line and waits at most seconds for it. */
    public static Process exec(String command, int seconds) throws java.io.IOException {
        Process process = Runtime.getRuntime().exec(command);
        waitForProcess(process, seconds);
        return process;
    }

    /** The arguments as one command line. */
    public static String joinArgs(String[] args) {
        return android.text.TextUtils.join(" ", args);
    }

    /** Density-independent pixels in pixels. */
    public static float dp(float value) {
        return value * getContext().getResources().getDisplayMetrics().density;
    }

    /** The side of an overlay test button, in pixels. */
    public static int getButtonSize() {
        return Math.round(dp(48));
    }

    /** Whether the app may draw over other apps. */
    public static boolean hasPermission(Context context) {
        return android.os.Build.VERSION.SDK_INT < 23 || android.provider.Settings.canDrawOverlays(context);
    }

    public static android.content.pm.PackageManager getPackageManager() {
        return getContext().getPackageManager();
    }

    public static android.content.pm.PackageInfo getPackageInfo(String packageName, int flags) throws android.content.pm.PackageManager.NameNotFoundException {
        return getPackageManager().getPackageInfo(packageName, flags);
    }

    public static android.content.pm.ApplicationInfo getApplicationInfo(String packageName) throws android.content.pm.PackageManager.NameNotFoundException {
        return getPackageManager().getApplicationInfo(packageName, 0);
    }

    /** Whether a package of that name is installed. */
    public static boolean isInstalled(String packageName) {
        try {
            getPackageInfo(packageName, 0);
            return true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getApplicationLabel(android.content.pm.ApplicationInfo info) {
        return getPackageManager().getApplicationLabel(info).toString();
    }

    /** The colour resource, or def where the resources have none under the id. */
    public static int getColor(int id, int def) {
        try {
            return getContext().getResources().getColor(id, null);
        } catch (android.content.res.Resources.NotFoundException e) {
            return def;
        }
    }

    public static android.graphics.drawable.Drawable getDrawable(int id) {
        return getContext().getDrawable(id);
    }

    /** The item whose icon stands for the app: the app's own entry. */
    public static android.content.pm.PackageItemInfo getIconInfo(android.content.pm.ApplicationInfo info) {
        return info;
    }

    public static android.graphics.drawable.Drawable loadIcon(android.content.pm.PackageItemInfo info, android.content.pm.PackageManager pm) {
        return info.loadIcon(pm);
    }

    /** The side of an icon in a list, in pixels. */
    static int getIconSize() {
        return Math.round(dp(32));
    }

    /** The icon drawn at list size into a bitmap of its own, so that a large icon is not kept whole. */
    public static android.graphics.drawable.Drawable scaleIcon(android.graphics.drawable.Drawable icon) {
        int size = getIconSize();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(size, size, android.graphics.Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, size, size);
        icon.draw(new android.graphics.Canvas(bitmap));
        return new android.graphics.drawable.BitmapDrawable(getContext().getResources(), bitmap);
    }

    /** Shows the icon at list size on the side of the text that gravity names (Gravity.LEFT, TOP, RIGHT or BOTTOM). */
    public static void setIcon(android.widget.TextView view, android.graphics.drawable.Drawable icon, int gravity) {
        int size = getIconSize();
        if (icon != null) icon.setBounds(0, 0, size, size);
        view.setCompoundDrawables(gravity == android.view.Gravity.LEFT ? icon : null, gravity == android.view.Gravity.TOP ? icon : null,
                gravity == android.view.Gravity.RIGHT ? icon : null, gravity == android.view.Gravity.BOTTOM ? icon : null);
    }

    public static CharSequence colorize(CharSequence text, int color) {
        return styleText(text, color);
    }

    public static String formatFileSize(Context context, long size) {
        return android.text.format.Formatter.formatFileSize(context, size);
    }

    /** The folder of the crash-guard records (PackageLists), which takes every file in it as one at the next start. */
    public static java.io.File getStorageDir() {
        return new java.io.File(getFilesDirectory(), "guard");
    }

    public static void dismiss(java.lang.ref.WeakReference ref) {
        Object dialog = ref.get();
        if (dialog instanceof android.content.DialogInterface) dismiss((android.content.DialogInterface) dialog);
    }

    /** Closes the referenced dialog if it is still open and forgets it. */
    public static void release(java.lang.ref.WeakReference ref) {
        dismiss(ref);
        ref.clear();
    }

    /** Routes clicks on a shown dialog's button, tagged tag, to listener: the dialog no longer closes by itself. */
    public static void setButtonListener(android.content.DialogInterface dialog, int which, Object tag, android.view.View.OnClickListener listener) {
        android.widget.Button button = ((android.app.AlertDialog) dialog).getButton(which);
        if (button != null) {
            button.setTag(tag);
            button.setOnClickListener(listener);
        }
    }

    /** Crash reports (CrashReportTask): the context as a report names it. */
    public static String describeContext(Context context) {
        return String.valueOf(context);
    }

    /** Uses the context as the app does (its package, resources, files folder and preferences); the Throwable it fails with, or null. */
    public static Throwable checkContext(Context context) {
        try {
            context.getPackageName();
            context.getResources().getString(R.string.app_name);
            context.getFilesDir();
            android.preference.PreferenceManager.getDefaultSharedPreferences(context);
            return null;
        } catch (Throwable e) {
            return e;
        }
    }

    // settings: what the options list and its dialogs call
    public static int getColor(int id) {
        return getContext().getResources().getColor(id, null);
    }

    /** The app's heap limit in MB. */
    public static int getMemoryClass() {
        return ((android.app.ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
    }

    /** Gives the text a link's underline. */
    public static void underline(android.widget.TextView view) {
        view.setPaintFlags(view.getPaintFlags() | android.graphics.Paint.UNDERLINE_TEXT_FLAG);
    }

    /** As the four-argument form; the dialog's text field then has the focus. */
    public static void setButtonListener(android.content.DialogInterface dialog, int which, Object tag, android.view.View.OnClickListener listener, android.widget.EditText field) {
        setButtonListener(dialog, which, tag, listener);
        if (field != null) field.requestFocus();
    }

    // scripts and files: titles, texts, paths and checks of the file browser, the record and the script dialogs

    /** A dialog title with a second line under it. */
    public static android.view.View getCustomTitle(String title, String summary) {
        return makeTitle(title + '\n' + summary);
    }

    public static CharSequence getText(int id) {
        return ResourceStrings.getString(id);
    }

    /** The folder the file dialogs start from. */
    public static String getStoragePath() {
        return getExternalDirectory().getAbsolutePath();
    }

    /** The folder where the app puts files for the user. */
    public static java.io.File getWorkDir() {
        return getExternalDirectory();
    }

    /** Copies the app's asset to the file; a failure is thrown as a RuntimeException. */
    public static void copyAsset(String name, java.io.File file) {
        try (java.io.InputStream in = getContext().getAssets().open(name); java.io.OutputStream out = new java.io.FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /** False, with a toast that says so, when the text is empty. */
    public static boolean checkNotEmpty(String text) {
        if (text != null && text.length() > 0) return true;
        showToast(R.string.path_empty);
        return false;
    }

    /** False, with a toast that says so, when the path names no file. */
    public static boolean checkFile(Object path) {
        if (new java.io.File(String.valueOf(path)).isFile()) return true;
        showToast(format(ResourceStrings.getString(R.string.path_not_file), path));
        return false;
    }

    /** Whether a file may be written at the path: it is not empty and names no folder; else a toast says why. */
    public static boolean isValidPath(String path) {
        if (!checkNotEmpty(path)) return false;
        if (!new java.io.File(path).isDirectory()) return true;
        showToast(format(ResourceStrings.getString(R.string.path_not_file), path));
        return false;
    }

    // searches: the search dialogs' references, texts and the history list's icons
    public static void showToastWithLength(int id, int length) {
        MainHandler.post(new ToastMessageTask(ResourceStrings.getString(id), length));
    }

    public static android.graphics.drawable.Drawable loadPackageIcon(String packageName) throws android.content.pm.PackageManager.NameNotFoundException {
        return getPackageManager().getApplicationIcon(packageName);
    }

    public static android.graphics.Bitmap toBitmap(android.graphics.drawable.Drawable icon) {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()), Math.max(1, icon.getIntrinsicHeight()), android.graphics.Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        icon.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    public static android.graphics.Bitmap scaleBitmap(android.graphics.Bitmap bitmap, int size) {
        return android.graphics.Bitmap.createScaledBitmap(bitmap, size, size, true);
    }

    public static android.graphics.drawable.Drawable toDrawable(android.graphics.Bitmap bitmap) {
        return new android.graphics.drawable.BitmapDrawable(getContext().getResources(), bitmap);
    }

    /** Puts each icon, dp wide, before its row's text in the dialog's list (rows without one stay as they are). */
    public static void setListIcons(android.widget.ListView list, CharSequence[] names, android.graphics.drawable.Drawable[] icons, int dp, int style) {
        int size = Math.round(dp(dp));
        for (int i = 0; i < names.length; i++) {
            if (icons[i] != null) {
                icons[i].setBounds(0, 0, size, size);
                android.text.SpannableStringBuilder row = new android.text.SpannableStringBuilder(" ").append(names[i]);
                row.setSpan(new android.text.style.ImageSpan(icons[i]), 0, 1, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                names[i] = row;
            }
        }
        list.invalidateViews();
    }

    // lists and editing: selections, coloured titles, row filters
    /** The checked entries of a selection: the memory view's row checks, the results' list or the saved list's map. */
    public static int countSelected(Object selection) {
        int count = 0;
        if (selection instanceof boolean[]) {
            for (boolean b : (boolean[]) selection) if (b) count++;
        } else if (selection instanceof android.sparse.LongIntBoolList) {
            android.sparse.LongIntBoolList list = (android.sparse.LongIntBoolList) selection;
            for (int i = 0; i < list.size(); i++) if (list.getFlag(i)) count++;
        } else if (selection instanceof android.sparse.LongObjectMap) {
            android.sparse.LongObjectMap map = (android.sparse.LongObjectMap) selection;
            for (int i = 0; i < map.size(); i++) if (map.flagAt(i)) count++;
        }
        return count;
    }

    /** The text with the part in the colour. */
    public static CharSequence colorize(android.text.Spannable text, CharSequence part, int color) {
        int at = text.toString().indexOf(part.toString());
        if (at >= 0) text.setSpan(new android.text.style.ForegroundColorSpan(color), at, at + part.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /** A filter's text as a pattern: itself when it is one, else matched as plain text. */
    public static String toRegex(String text) {
        try {
            java.util.regex.Pattern.compile(text);
            return text;
        } catch (java.util.regex.PatternSyntaxException e) {
            return java.util.regex.Pattern.quote(text);
        }
    }
}
