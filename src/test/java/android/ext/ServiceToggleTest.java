/*
 * Tests the daemon toggle behind the app name and the alarm receiver that wakes the service. The
 * toggle test relies on Robolectric's paused main looper: it advances the clock in steps and after
 * each step checks the name's colour, which reflects the daemon's state. The alarm tests call the
 * receiver's onReceive directly, build the accepted intent through the receiver's private
 * buildIntent, and count the broadcasts the application sent.
 */
package android.ext;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The daemon's toggle on the main window, and the scheduled alarm that wakes the service. */
@RunWith(RobolectricTestRunner.class)
public class ServiceToggleTest extends RunningServiceTest {
    private static int nameColour() {
        return ((TextView) MainService.instance.mainView.findViewById(R.id.app_name)).getCurrentTextColor();
    }

    @Test
    public void toggleRunsTheDaemonAndStopsItAgainAfterTheDelay() throws Exception {
        MainService service = MainService.instance;
        DaemonTest.await(() -> service.isReady());
        service.mainView.findViewById(R.id.app_icon).performClick();
        ShadowLooper.idleMainLooper();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        // A process must be selected first, because the restart below is expected to clear it.
        assertNotNull(service.selectedProcess);
        service.mainView.findViewById(R.id.app_name).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog toggle = (AlertDialog) ShadowDialog.getLatestDialog();
        // The toggle dialog states that the daemon runs, and its positive button restarts it.
        assertEquals(ResourceStrings.getString(R.string.daemon_runs), shadowOf(toggle).getMessage().toString());
        toggle.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(service.running);
        assertNull(service.selectedProcess);

        // the daemon started anew comes up; 300 ms after the start the main window shows it
        DaemonTest.await(() -> service.isReady());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(Tools.getColor(R.color.daemon_user), nameColour());
        // At 300 + 7600 = 7900 ms after the start, the daemon still runs.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(7600));
        assertTrue(service.isReady());
        // 8 s after the toggle it is stopped again
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(service.running);
        assertFalse(service.isReady());
        // The name turns to the bad colour once the daemon is stopped.
        assertEquals(Tools.getColor(R.color.daemon_bad), nameColour());
    }

    private static Intent alarmIntent() throws Exception {
        // buildIntent is private and static, so it is reached by reflection and invoked with a
        // null instance.
        Method build = ScheduledActionReceiver.class.getDeclaredMethod("buildIntent");
        build.setAccessible(true);
        return (Intent) build.invoke(null);
    }

    @Test
    public void alarmBuiltByTheAppWakesTheServiceWhichStartsItsStoppedDaemon() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Stopping the controller first lets the test see the woken service start it again.
        MainService.instance.controller.stop();
        new ScheduledActionReceiver().onReceive(app, alarmIntent());
        // A valid alarm causes exactly one broadcast.
        assertEquals(1, shadowOf(app).getBroadcastIntents().size());
        DaemonTest.await(() -> MainService.instance.isReady());
    }

    @Test
    public void forgedOrUntimelyAlarmsAreRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ScheduledActionReceiver receiver = new ScheduledActionReceiver();
        // A null intent, an intent named only by the package, and the scheduled pending intent's
        // saved intent are all refused.
        receiver.onReceive(app, null);
        receiver.onReceive(app, new Intent(app.getPackageName()));
        // the pending intent the app schedules: its action is kept under the nonce's (hidden, empty) name, so it is refused too
        receiver.onReceive(app, shadowOf(ScheduledActionReceiver.createPendingIntent(0)).getSavedIntent());
        MainService service = MainService.instance;
        // With no service instance, even the built intent is refused; the instance is put back for
        // the tests that follow.
        MainService.instance = null;
        receiver.onReceive(app, alarmIntent());
        MainService.instance = service;
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }
}
