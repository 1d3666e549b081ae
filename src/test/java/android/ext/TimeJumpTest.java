/*
 * Tests the time jump, which adds a typed duration to the clock value kept at TIMER in the picked
 * process. The helpers split one user action into steps. pickProcess taps the app icon and takes
 * the first process, openDialog taps the first child of the search toolbar, and jump types a time
 * and presses the positive button. Each jump test reads the clock with readValue before and after,
 * so it checks a difference rather than a fixed value. restore() zeroes the panel setting, the
 * saved jump time and the button's saved text after every test.
 */
package android.ext;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The time jump: from its dialog, from the floating panel beside the hot point, and the time it reads. */
@RunWith(RobolectricTestRunner.class)
public class TimeJumpTest extends RunningServiceTest {
    /**
     * Idles first, so a dialog opened by posted work is the one returned.
     */
    private static AlertDialog latest() {
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @After
    public void restore() {
        // Config.save() follows the reset, so a later Config.load() reads zero, not the 3600 s or
        // 90 s these tests leave behind.
        Config.get(R.id.config_time_jump_panel).value = 0;
        Config.timeJumpMs = 0;
        Config.save();
        TimeJumpButton.savedTimeText = "";
    }

    /** Where the stand-in's processes keep their clock's seconds. */
    private static final long TIMER = 0x20000300L;

    /** The time-jump button on the main window's search page. */
    private static AlertDialog openDialog() {
        ((ViewGroup) MainService.instance.mainView.findViewById(R.id.search_toolbar)).getChildAt(0).performClick();
        return latest();
    }

    private static void pickProcess() throws InterruptedException {
        DaemonTest.await(() -> MainService.instance.isReady());
        MainService.instance.mainView.findViewById(R.id.app_icon).performClick();
        // Takes the first entry of the process list that the icon tap opened.
        shadowOf(latest()).clickOnItem(0);
    }

    /**
     * The looper is idled after the press, so the work the button posts has run before the caller
     * reads memory.
     */
    private static void jump(AlertDialog dialog, String time) {
        ((TextView) dialog.findViewById(R.id.time_jump)).setText(time);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void jumpTypedInTheDialogMovesTheProcessClockAndIsRemembered() throws Exception {
        pickProcess();
        // Reads 4 bytes at TIMER as the base, so the check holds whatever value the clock started
        // at.
        long seconds = MainService.instance.readValue(TIMER, 4);
        AlertDialog dialog = openDialog();
        ((TextView) dialog.findViewById(R.id.time_jump)).setText("1:00:00");
        // The hint shows the typed time in whole seconds: 1:00:00 is one hour, 3600 s.
        assertEquals("3600", ((TextView) dialog.findViewById(R.id.hint)).getText().toString());
        jump(dialog, "1:00:00");
        assertFalse(dialog.isShowing());
        assertEquals(seconds + 3600, MainService.instance.readValue(TIMER, 4));
        // Zeroing the field and then loading proves that 3600 000 ms comes back from storage, not
        // from the field the jump set.
        Config.timeJumpMs = 0;
        Config.load();
        assertEquals(3600_000L, Config.timeJumpMs);
    }

    @Test
    public void withNoProcessPickedTheJumpWaitsForThePick() throws Exception {
        DaemonTest.await(() -> MainService.instance.isReady());
        // With no process picked, pressing the button opens the process list; picking its first
        // entry then applies the pending 5 s jump.
        jump(openDialog(), "5");
        AlertDialog processes = latest();
        assertEquals(ResourceStrings.getString(R.string.select_process), shadowOf(processes).getTitle().toString());
        shadowOf(processes).clickOnItem(0);
        // the stand-in's clocks start at 1000 s
        assertEquals(1005, MainService.instance.readValue(TIMER, 4));
    }

    @Test
    public void panelTurnedOnFromTheDialogJumpsAgainByTheLastTime() throws Exception {
        pickProcess();
        // Set before the dialog opens, so the dialog is filled in with the last jump: 90 000 ms,
        // shown as 90 s.
        Config.timeJumpMs = 90_000L;
        AlertDialog dialog = openDialog();
        assertEquals("90", ((TextView) dialog.findViewById(R.id.time_jump)).getText().toString());
        TextView setting = dialog.findViewById(R.id.config_time_jump_panel);
        setting.performClick();
        // Picks the second choice of the setting's list; the setting's text must then equal
        // Config's text for the new value.
        shadowOf(latest()).clickOnItem(1);
        ShadowLooper.idleMainLooper();
        assertEquals(Config.get(R.id.config_time_jump_panel).toString(), setting.getText().toString());

        TimeJumpPanel panel = MainService.instance.timeJumpPanel;
        assertTrue(panel.isAttachedToWindow());
        assertEquals(MainService.instance.hotPoint.getSizePx(), panel.getMinimumHeight());
        assertEquals("90", panel.setButton.getText().toString());
        long seconds = MainService.instance.readValue(TIMER, 4);
        // The panel's button repeats the last jump, moving the clock another 90 s.
        panel.setButton.performClick();
        assertEquals(seconds + 90, MainService.instance.readValue(TIMER, 4));
    }

    @Test
    public void timeIsReadInSecondsOrAsDaysHoursMinutesSecondsWithinItsLimits() {
        // A bare number is seconds and may have a fraction. Colon parts count from the right as
        // seconds, minutes, hours and days, so 1:02:03:04 is 86400 + 7200 + 180 + 4 = 93784 s,
        // then times 10^9 ns.
        assertEquals(1_500_000_000L, TimeJumpButton.parseNanos("1.5"));
        assertEquals(90_000_000_000L, TimeJumpButton.parseNanos("1:30"));
        assertEquals(93_784_000_000_000L, TimeJumpButton.parseNanos("1:02:03:04"));
        assertEquals(-90_000_000_000L, TimeJumpButton.parseNanos("-1:30"));
        // Whole seconds are accepted up to 92233720 of either sign. 92233721, its negative, and
        // 1068 days (1068 × 86400 = 92275200 s) raise NumberFormatException.
        assertEquals(92233720_000_000_000L, TimeJumpButton.parseNanos("92233720"));
        for (String beyond : new String[] {"92233721", "-92233721", "1068:00:00:00"}) {
            try {
                TimeJumpButton.parseNanos(beyond);
                fail(beyond);
            } catch (NumberFormatException expected) {
            }
        }
        // Empty text, a trailing colon, a non-number and five colon parts are all rejected.
        for (String bad : new String[] {"", "1:", "x", "1:2:3:4:5"}) {
            try {
                TimeJumpButton.parseNanos(bad);
                fail(bad);
            } catch (NumberFormatException expected) {
            }
        }
    }

    @Test
    public void aJumpOfMoreThan25DaysIsRememberedWhole() {
        // 30 days is 2 592 000 s, or 2 592 000 000 ms, which is above Integer.MAX_VALUE (2 147 483
        // 647, about 24.8 days); the saved value must come back whole, not cut to an int.
        TimeJumpButton.saveJumpTime(TimeJumpButton.parseNanos("30:00:00:00"));
        assertEquals(2_592_000_000L, Config.timeJumpMs);
    }
}
