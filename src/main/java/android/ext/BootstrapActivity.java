package android.ext;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/** The launcher: starts the app's Service (which creates MainService) once the overlay permission is given, and keeps the contexts the crash reports describe. */
public class BootstrapActivity extends Activity {
    public static volatile BootstrapActivity instance;
    public static volatile Context activityContext;
    public static volatile Context baseContext;
    /** Cleared once a crash has restarted the service, so that it happens once. */
    public static volatile boolean restartAllowed = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        activityContext = this;
        baseContext = getBaseContext();
        new CrashReportTask().run();
        try {
            CrashHandler.checkPendingReports();
        } catch (Throwable e) {
            DebugLog.verbose(e);
        }
        // the start checks: root, the paths and the apps that hinder the app, the overlay permission as the system keeps it
        new RootChecker(true);
        new NamedThread(new RootCheckTask(), "RootCheckTask").start();
        new NamedThread(new ScanReportTask(), "ScanReportTask").start();
        new PermissionChecker().check();
    }

    /** The app's windows float over other apps: it starts once the user lets it, and asks until then. */
    @Override
    protected void onResume() {
        super.onResume();
        TouchOverlay.checkPermissionAndPrompt();
        if (Tools.hasPermission(this)) {
            startService(new Intent(this, AppService.class));
        }
    }

    /** Opened again while the service runs: tests that its windows get touches, and offers the window types to pick from. */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (MainService.instance != null && Tools.hasPermission(this)) {
            TouchOverlay overlay = new TouchOverlay(this);
            overlay.startTouchTask();
            overlay.showDialog();
        }
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
            activityContext = null;
        }
        super.onDestroy();
    }

    /** Stops the app's Service and starts it again, with a new MainService. */
    public static void restartService() {
        Context context = baseContext != null ? baseContext : Tools.getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, AppService.class);
        context.stopService(intent);
        context.startService(intent);
    }

    /** Writes the head of a report: its title, where it is kept, and the app and device it comes from. */
    public static void writeReport(OutputStream out, String path, String title) throws IOException {
        out.write((title + '\n' + path + '\n' + BuildConstants.packageName + ' ' + Build.MANUFACTURER + ' ' + Build.MODEL + ' '
                + Build.VERSION.RELEASE + ' ' + Build.VERSION.SDK_INT + '\n').getBytes());
    }

    /** The folder where the reports are written. */
    public static String getReportPath() {
        return Tools.getExternalDirectory().getAbsolutePath();
    }
}
