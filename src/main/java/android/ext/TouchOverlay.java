/*
 * Checks whether this app's overlay windows receive touches and records a working window type and
 * flags. runTouchTest adds a coloured square overlay, taps its centre through Tools.exec and
 * through injected motion events, then shows a toast or a permission dialog depending on whether
 * the click arrived. createOverlays lays out a grid of numbered buttons, each with its own window
 * type; clicking one saves that type and its flags to config and restarts the service. Overlay
 * views and the active dialog live in static fields shared by all instances, and a dismiss or
 * cancel removes both.
 */
package android.ext;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.UiAutomation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Random;

import obfuse.NPStringFog;

public class TouchOverlay
        implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener,
        DialogInterface.OnShowListener, View.OnClickListener, View.OnTouchListener {
    /**
     * Buttons from the last createOverlays; slots whose add failed stay null.
     */
    private static View[] overlayViews = null;
    /**
     * Set by a click on a plain view, not a NumberButton. Volatile because the click arrives on
     * the main thread while the test thread reads it after sleeping.
     */
    private static volatile boolean tapped = false;
    private static AlertDialog activeDialog = null;
    /**
     * Set when the permission prompt is shown, so a later check that passes refreshes the config
     * list once.
     */
    private static boolean adminPending = false;
    Activity activity;

    public TouchOverlay(Activity activity) {
        this.activity = activity;
    }

    public void startTouchTask() {
        new NamedThread(new StartTouchRunnable(this), NPStringFog.decode("")).start();
    }

    /**
     * Places the view at the top-left corner with AdsState's window type and flags, plus
     * FLAG_LAYOUT_IN_SCREEN.
     */
    private void addOverlayView(View view, int size) throws InterruptedException {
        int type = AdsState.getWindowType();
        int flags = AdsState.getWindowFlags();
        addViewWithParams(view, size, type, flags | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, 0, 0);
    }

    /**
     * Blocks the caller until the main thread has run AddViewTask, so it must not be called on the
     * main thread, which would then wait on itself.
     */
    private void addViewWithParams(View view, int size, int type, int flags, int x, int y) throws InterruptedException {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = type;
        params.width = size;
        params.height = size;
        params.format = PixelFormat.TRANSPARENT;
        params.flags = flags;
        params.alpha = 1.0f;
        params.x = x;
        params.y = y;
        // Gravity 51 is TOP (48) | LEFT (3), so x and y are offsets from the top-left corner.
        params.gravity = 51;
        AddViewTask addViewTask = new AddViewTask(this, view, params);
        // Wait until the main thread has added the view
        synchronized (addViewTask) {
            // Posting while holding the task's monitor means its notify cannot run before wait
            // starts, since run must take the same monitor.
            MainHandler.post(addViewTask);
            addViewTask.wait();
        }
    }

    /**
     * Taps by two routes. First Tools.exec is given the coordinates and 15; its IOException is
     * logged and the second route still runs. Then a down/up pair with equal timestamps is passed
     * to injectEvent.
     */
    @TargetApi(12)
    public void simulateTap(int x, int y) {
        try {
            Tools.exec(Tools.joinArgs(new String[]{NPStringFog.decode(""), NPStringFog.decode(""),
                    Integer.toString(x), Integer.toString(y)}), 15);
        } catch (IOException e) {
            DebugLog.error(NPStringFog.decode(""), e);
        }
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0);
        if (Build.VERSION.SDK_INT >= 12) {
            down.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            up.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        }
        injectEvent(down, true);
        injectEvent(up, true);
        // Recycled only after both injections; the events must not be used after this.
        down.recycle();
        up.recycle();
    }

    @TargetApi(18)
    private void injectEvent(MotionEvent event, boolean sync) {
        if (ProcessState.connection != null) {
            ProcessState.connection.sendPointerSync(event);
            if (Build.VERSION.SDK_INT >= 18) {
                UiAutomation automation = ProcessState.connection.getUiAutomation();
                if (automation != null) {
                    automation.injectInputEvent(event, sync);
                }
            }
        }
    }

    /**
     * Removes every stored overlay button and, when hideDialog is set, dismisses the active
     * dialog. Both static fields are nulled, so a repeated call does nothing.
     */
    private void clearOverlays(boolean hideDialog) {
        View[] views = overlayViews;
        if (views != null) {
            for (View view : views) {
                if (view != null) {
                    Tools.removeView(view);
                }
            }
            overlayViews = null;
        }
        if (hideDialog) {
            AlertDialog alertDialog = activeDialog;
            if (alertDialog != null) {
                Tools.dismiss(alertDialog);
                activeDialog = null;
            }
        }
    }

    @Override
    public void onClick(View view) {
        DebugLog.verbose(new StringBuilder(NPStringFog.decode("")).append(view).toString(), new RuntimeException());
        if (view instanceof NumberButton) {
            NumberButton button = (NumberButton) view;
            DebugLog.verbose(new StringBuilder(NPStringFog.decode("")).append(button.label).toString());
            Config.get(R.id.kr_dual1).value = button.windowType;
            Config.get(R.id.kr_dual2).value = button.windowFlags;
            Config.save();
            clearOverlays(true);
            BootstrapActivity.restartService();
        } else {
            tapped = true;
        }
    }

    public void showDialog() {
        AlertDialog dialog = DialogHelper.createBuilder(this.activity).setNegativeButton(ResourceStrings.getString2(R.string.cancel), this).setCancelable(true).create();
        dialog.setOnDismissListener(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.setOnShowListener(this);
        // Stored before posting, so a dismiss or cancel can clear it together with the overlays.
        activeDialog = dialog;
        MainHandler.post(new ShowDialogTask(this, dialog));
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // Each time the dialog shows, a new named thread starts with RunTouchTestRunnable, keeping
        // the main thread free.
        new NamedThread(new RunTouchTestRunnable(this), NPStringFog.decode("")).start();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        clearOverlays(true);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        clearOverlays(true);
    }

    /**
     * Each channel is 64..190, since nextInt(127) gives 0..126, so colours avoid very dark and
     * very bright values.
     */
    private int randomColor(Random rand) {
        return Color.rgb(rand.nextInt(127) + 64, rand.nextInt(127) + 64, rand.nextInt(127) + 64);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        DebugLog.verbose(new StringBuilder(NPStringFog.decode("")).append(view).append(' ').append(event).toString(), new RuntimeException());
        return false;
    }

    /**
     * w is the number of button-sized columns rounded down to even, and h is the total button
     * count capped at 100. Example: 1080x1920 with 120 px buttons gives 9 columns rounded to w 8,
     * 16 rows, h 128 capped to 100, n 50, hw 4. A failure while measuring clears the old buttons
     * and leaves none.
     */
    void createOverlays() {
        Random rand;
        int prefSize;
        int h;
        int n;
        int hw;
        View[] views;
        try {
            rand = Tools.random;
            DisplayMetrics dm = new DisplayMetrics();
            ((WindowManager) Tools.getContext().getSystemService(NPStringFog.decode(""))).getDefaultDisplay().getMetrics(dm);
            prefSize = Tools.getButtonSize();
            int w = ((dm.widthPixels / prefSize) / 2) * 2;
            h = (dm.heightPixels / prefSize) * w;
            if (h > 100) {
                h = 100;
            }
            DebugLog.verbose(new StringBuilder(NPStringFog.decode("")).append(prefSize).append(NPStringFog.decode("")).append(w).append(NPStringFog.decode("")).append(h).append(NPStringFog.decode("")).append(prefSize).append(NPStringFog.decode("")).append(dm).toString());
            n = h / 2;
            hw = w / 2;
            views = new View[h];
        } catch (Throwable e) {
            DebugLog.warning(NPStringFog.decode(""), e);
            clearOverlays(false);
            overlayViews = null;
            return;
        }
        // A failure here stops adding buttons but keeps the ones already added
        try {
            for (int i = 0; i < h; i++) {
                boolean left;
                // Indices below n form the left set and the rest the right set; h is a multiple of
                // the even w, so h is even and i / n is only 0 or 1.
                if (i / n == 0) {
                    left = true;
                } else {
                    left = false;
                }
                int weight = i % n;
                // The window type is FIRST_SYSTEM_WINDOW plus i % n, so a left and a right button
                // with the same number share a type and differ only in flags, the right one adding
                // FLAG_NOT_TOUCH_MODAL.
                int id = weight + WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW;
                int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                if (!left) {
                    flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                }
                int color = randomColor(rand);
                String label = new StringBuilder(Integer.toString(i % n)).append(left ? NPStringFog.decode("") : NPStringFog.decode("")).toString();
                NumberButton button = new NumberButton(MainService.context.getApplicationContext(), label, id, flags);
                button.setBackgroundColor(color);
                button.setOnClickListener(this);
                try {
                    // Each half is hw columns wide, with the right half shifted by hw; the row is
                    // (i % n) / hw. Example with n 50 and hw 4: i 55 goes to column 3 + 4 = 7, row
                    // 5 / 4 = 1.
                    int col = i % hw;
                    if (!left) {
                        col += hw;
                    }
                    addViewWithParams(button, prefSize, id, flags, col * prefSize, (i % n) / hw * prefSize);
                    // Only buttons that were added are stored, so a failed slot stays null in
                    // views.
                    views[i] = button;
                } catch (Throwable th) {
                    DebugLog.warning(new StringBuilder(NPStringFog.decode("")).append(id).toString(), th);
                }
            }
        } catch (Throwable e) {
            DebugLog.warning(NPStringFog.decode(""), e);
        }
        // Removes the previous batch only after the new one is built, then keeps this batch; the
        // dialog stays open.
        clearOverlays(false);
        overlayViews = views;
    }

    /**
     * Adds a 128 dp square overlay, waits a second, taps its on-screen centre, waits another
     * second for the click, and always removes the view. Example: a view at (100, 200) sized 336
     * px is tapped at (268, 368). The result is read from tapped.
     */
    void runTouchTest() {
        // each test starts untapped
        tapped = false;
        try {
            int color = randomColor(Tools.random);
            int size = (int) Tools.dp(128.0f);
            View view = new View(MainService.context);
            view.setBackgroundColor(color);
            view.setOnClickListener(this);
            try {
                addOverlayView(view, size);
                Thread.sleep(1000);
                int[] xy = new int[2];
                view.getLocationOnScreen(xy);
                int x = xy[0] + (size >> 1);
                int y = xy[1] + (size >> 1);
                simulateTap(x, y);
                Thread.sleep(1000);
            } finally {
                Tools.removeView(view);
            }
            if (tapped) {
                Tools.showToast(R.string.mt_thandled);
            } else {
                showPermissionDialog();
            }
        } catch (Throwable e) {
            DebugLog.warning(NPStringFog.decode(""), e);
        }
    }

    /**
     * Fills a builder with the permissions title, a message formatted with the app name four times
     * plus further text, and an OK negative button. Under vSpaceReal the name is
     * Config.realAppName. Static so other callers can reuse it.
     */
    public static AlertDialog.Builder buildDialog(AlertDialog.Builder builder) {
        String name;
        if (Config.vSpaceReal) {
            name = Config.realAppName;
        } else {
            name = ResourceStrings.getString2(R.string.package_name);
        }
        return builder.setCustomTitle(Tools.getCustomTitle(R.string.mt_permissions))
                .setMessage(new StringBuilder(Tools.format(Tools.getString(R.string.mt_noperm),
                        new Object[]{name, name, name, name}))
                .append(NPStringFog.decode("")).append(Tools.getString(R.string.mt_gandr41))
                .append(NPStringFog.decode("")).append(Tools.removeNewLinesChars(NPStringFog.decode(""))).toString())
                .setNegativeButton(ResourceStrings.getString2(R.string.ok), null);
    }

    /**
     * Adds a copy button and, from API 23, a settings button handled by OpenAppSettingsListener.
     * The dialog is created and shown on the main thread.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = buildDialog(DialogHelper.createBuilder(this.activity));
        builder.setPositiveButton(ResourceStrings.getString2(R.string.mt_copy), new ConfigActionListener(NPStringFog.decode("")));
        if (Build.VERSION.SDK_INT >= 23) {
            builder.setNeutralButton(ResourceStrings.getString2(R.string.settings), new OpenAppSettingsListener(this));
        }
        MainHandler.post(new ShowPermissionDialogTask(this, builder));
    }

    /**
     * Starts from Tools.hasPermission. Only under vSpaceReal does it also check the real package,
     * through a Settings method looked up by reflection and through AppOpsManager. Either check
     * can only turn the result false, and a failing check is logged and skipped.
     */
    private static boolean canDrawOverlays(Context appContext) {
        boolean allowed;
        allowed = Tools.hasPermission(appContext);
        if (allowed && Config.vSpaceReal) {
            int uid = android.os.Process.myUid();
            try {
                Method method = Settings.class.getDeclaredMethod(NPStringFog.decode(""), new Class[]{Context.class, Integer.TYPE, String.class, Boolean.TYPE});
                method.setAccessible(true);
                Object retVal = method.invoke(null, new Object[]{appContext, Integer.valueOf(uid), Config.realPackageName, Boolean.valueOf(false)});
                // Only an explicit Boolean false denies; a null or non-Boolean result leaves the
                // answer unchanged.
                if ((retVal instanceof Boolean) && !((Boolean) retVal).booleanValue()) {
                    allowed = false;
                }
                DebugLog.verbose(new StringBuilder(NPStringFog.decode("")).append(retVal).toString());
            } catch (Throwable th) {
                DebugLog.error(NPStringFog.decode(""), th);
            }
            try {
                int mode = ((AppOpsManager) appContext.getSystemService(NPStringFog.decode(""))).checkOpNoThrow(NPStringFog.decode(""), uid, Config.realPackageName);
                boolean granted;
                // MODE_DEFAULT defers to the package manager's grant for the real package;
                // MODE_IGNORED, MODE_ERRORED and any other mode deny.
                switch (mode) {
                    case AppOpsManager.MODE_ALLOWED:
                        granted = true;
                        break;
                    case AppOpsManager.MODE_DEFAULT:
                        granted = Tools.getPackageManager().checkPermission(NPStringFog.decode(""), Config.realPackageName) == PackageManager.PERMISSION_GRANTED;
                        break;
                    default:
                        granted = false;
                        break;
                }
                if (!granted) {
                    allowed = false;
                }
                DebugLog.verbose(new StringBuilder(NPStringFog.decode("")).append(granted).append(' ').append(mode).toString());
            } catch (Throwable th2) {
                DebugLog.error(NPStringFog.decode(""), th2);
            }
        }
        return allowed;
    }

    @TargetApi(23)
    public static void checkPermissionAndPrompt() {
        if (Build.VERSION.SDK_INT >= 23) {
            BootstrapActivity main = BootstrapActivity.instance;
            try {
                boolean allowed = canDrawOverlays(main);
                DebugLog.verbose(new StringBuilder(NPStringFog.decode("")).append(allowed).toString());
                if (!allowed) {
                    int errorMsg = R.string.mt_warning4;
                    adminPending = true;
                    AlertDialog.Builder builder = DialogHelper.createBuilder(main);
                    builder.setCustomTitle(Tools.getCustomTitle(R.string.mt_permissions)).setMessage(errorMsg).setNegativeButton(ResourceStrings.getString2(R.string.enable), new PermissionPromptListener(main)).setPositiveButton(ResourceStrings.getString2(R.string.ok), null);
                    MainHandler.post(new ShowDialogRunnable(builder));
                    return;
                }
                if (adminPending) {
                    adminPending = false;
                    ConfigListAdapter.refresh();
                }
            } catch (Throwable e) {
                DebugLog.verbose(e);
            }
        }
    }
}
