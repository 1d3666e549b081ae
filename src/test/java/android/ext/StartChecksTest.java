package android.ext;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The checks the launcher starts: root, the apps that hinder the app, the overlay touch test. */
@RunWith(RobolectricTestRunner.class)
public class StartChecksTest extends RunningServiceTest {
    @After
    public void restore() {
        AdsState.enabled = true;
        Config.flags = 0;
        RootChecker.setRootFlag(false);
    }

    @Test
    public void anInstalledAppOfTheHiddenListIsReportedUntilTurnedOff() throws Exception {
        // the report's package names are hidden (empty): a package of that name is what it finds
        PackageInfo info = new PackageInfo();
        info.packageName = "";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        Robolectric.buildActivity(BootstrapActivity.class).setup();
        AlertDialog notice = OverlayDialogTest.await(() -> (AlertDialog) ShadowDialog.getLatestDialog());
        assertTrue(notice.isShowing());
        assertTrue(shadowOf(notice).getMessage().toString().startsWith(Tools.format(ResourceStrings.getString(2131165859), "")));

        notice.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(8L, Config.flags & 8L);
        ShadowDialog.reset();
        new ScanReportTask().run();
        ShadowLooper.idleMainLooper();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void rootFoundOnceIsKeptAndTakenAtTheNextStart() throws Exception {
        RootChecker.setRootFlag(true);
        Robolectric.buildActivity(BootstrapActivity.class).setup();
        OverlayDialogTest.await(() -> AdsState.enabled ? null : Boolean.TRUE);
    }

    @Test
    public void rootCheckWhoseCommandCannotRunLeavesTheAppAsItIs() {
        // no kept result: the hidden command runs through Tools.exec, the shell can't start it
        new RootChecker(false);
        assertTrue(AdsState.enabled);
    }

    @Test
    public void launcherOpenedAgainTestsTouchesOnAnOverlayAndShowsTheResult() throws Exception {
        activity.pause().stop().restart().start().resume();
        AlertDialog touchTest = OverlayDialogTest.await(() -> (AlertDialog) ShadowDialog.getLatestDialog());
        assertEquals(ResourceStrings.getString2(R.string.cancel), touchTest.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // the hidden tap command can't run here and no instrumentation sends the touch: untapped, the permission help follows
        AlertDialog result = OverlayDialogTest.await(() -> ShadowDialog.getLatestDialog() != touchTest ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
        assertEquals(ResourceStrings.getString2(R.string.mt_copy), result.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }
}
