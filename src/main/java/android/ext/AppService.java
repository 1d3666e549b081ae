/*
 * Runs the app's Service: on creation it registers itself in ServiceState, clears the restart
 * flag, creates MainService and then loads the saved switches. On destruction it tears MainService
 * down before it drops its own reference.
 */
package android.ext;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The app's Service: keeps the process alive and creates {@link MainService}. */
public class AppService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        ServiceState.service = this;
        ServiceState.stopped = false;
        // Clearing the restart flag lets dialogs open again, because AppRestarter.canShowDialog
        // checks that it is null.
        AppRestarter.restarting = null;
        new MainService(this);
        // Runs after MainService is created, since applying the switches calls
        // MainService.showTimeJumpPanel.
        Config.load();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (MainService.instance != null) {
            MainService.instance.destroy();
        }
        ServiceState.service = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
