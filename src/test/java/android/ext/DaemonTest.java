/*
 * Runs the app's service with its daemon from stubs/ and checks the whole path. That path covers
 * connecting, the process list opened from the main window's icon, choosing a process, reading and
 * writing a dword in it, freezing a value across a clock jump, and the toast shown when the daemon
 * is killed. await polls a condition every 10 ms up to 1000 times, about ten seconds, and fails if
 * the condition still does not hold; DaemonLinkTest uses it too.
 */
package android.ext;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The app with its daemon, the stand-in from stubs/ started through the daemon.command setting. */
@RunWith(RobolectricTestRunner.class)
public class DaemonTest extends RunningServiceTest {
    /** Where the stand-in's processes keep a dword (pid * 3) and their clock's seconds. */
    private static final long GOLD = 0x20000100L, TIMER = 0x20000300L;

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so running out of tries fails with an
        // assertion rather than passing silently.
        assertTrue(condition.getAsBoolean());
    }

    /** The process list as the main window's button shows it. */
    private AlertDialog processList() throws InterruptedException {
        await(() -> MainService.instance.isReady());
        // Clicking the app icon in the main view opens the process list, and idling the looper
        // lets the dialog show.
        MainService.instance.mainView.findViewById(R.id.app_icon).performClick();
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void daemonStartsAndConnects() throws Exception {
        await(() -> MainService.instance.controller.isReady());
        assertTrue(MainService.instance.controller.isReady());
    }

    @Test
    public void processListIsShownRankedAndLabelledAndTheOnePickedIsWorkedOn() throws Exception {
        AlertDialog dialog = processList();
        CharSequence[] items = shadowOf(dialog).getItems();
        // the daemon's own process is left out; the others come by importance
        String[] names = {"com.example.game", "/system/bin/surfaceflinger", "com.example.notes", "system_server"};
        assertEquals(names.length, items.length);
        for (int i = 0; i < names.length; i++) {
            assertTrue(items[i].toString(), items[i].toString().contains(names[i]));
        }
        // Index 2 is com.example.notes, and the picked process and server config then reflect it:
        // pid 1337, not 64-bit.
        shadowOf(dialog).clickOnItem(2);
        assertEquals(1337, MainService.instance.selectedProcess.pid);
        assertEquals("com.example.notes", MainService.instance.serverConfig.name);
        assertFalse(MainService.instance.serverConfig.is64Bit);
    }

    @Test
    public void valueIsReadFromAndWrittenToThePickedProcessAndAFrozenOneStays() throws Exception {
        shadowOf(processList()).clickOnItem(0);
        MainService service = MainService.instance;
        // The first process in the list is expected at pid 1042, so GOLD holds 1042 * 3 = 3126.
        assertEquals(1042 * 3, service.readValue(GOLD, 4));
        // State 0 writes the value once and leaves it free to change; state 1 at TIMER below keeps
        // the value at 7 through a jump.
        new NumericValue(GOLD, 4242, 4).applyState(0);
        assertEquals(4242, service.readValue(GOLD, 4));

        long seconds = service.readValue(TIMER, 4);
        // jump advances the daemon's clock by 5,000,000,000 ns, five seconds, so the timer that is
        // not frozen grows by exactly 5.
        service.controller.jump(5_000_000_000L);
        assertEquals(seconds + 5, service.readValue(TIMER, 4));
        new NumericValue(TIMER, 7, 4).applyState(1);
        service.controller.jump(5_000_000_000L);
        assertEquals(7, service.readValue(TIMER, 4));
    }

    @Test
    public void deadDaemonIsReported() throws Exception {
        await(() -> MainService.instance.isReady());
        // Kills the daemon through the pid the manager holds, bypassing the app's own shutdown.
        ProcessHandle.of(MainService.instance.daemonManager.getServicePid()).get().destroyForcibly();
        // The toast is posted to the main looper, so each poll idles the looper first.
        await(() -> {
            ShadowLooper.idleMainLooper();
            return ShadowToast.getTextOfLatestToast() != null;
        });
        assertEquals(ResourceStrings.getString(R.string.daemon_died), ShadowToast.getTextOfLatestToast());
        assertFalse(MainService.instance.isReady());
    }
}
