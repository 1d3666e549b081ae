/*
 * Drives the overlay and permission dialogs: the touch test, which adds a square overlay view from
 * a worker thread and then falls back to the permission dialog; the help dialog and its link; the
 * settings prompt shown when overlay drawing is off; and paths that must end without a dialog or
 * an exception. Dialogs appear through work posted to the main looper. latest() idles the looper
 * before reading ShadowDialog's newest dialog. await() keeps idling while it polls, so results
 * from other threads can arrive.
 */
package android.ext;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class OverlayDialogTest extends RunningServiceTest {
    /**
     * Returns null when this test has shown no dialog, which the quiet-path tests assert.
     */
    private static AlertDialog latest() {
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Idles the main looper, as the app's main thread would run, until a worker thread's result is there. */
    static <T> T await(Supplier<T> result) throws InterruptedException {
        // The deadline is ten seconds. On timeout the loop ends with a null value, and
        // assertNotNull fails the test instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        T value;
        while ((value = result.get()) == null && System.currentTimeMillis() < end) {
            // Without idling, tasks that a worker posts to the main thread would never run here.
            // The 5 ms sleep gives the worker thread time between polls.
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        assertNotNull(value);
        return value;
    }

    private static String text(int id) {
        return ResourceStrings.getString2(id);
    }

    /** The help dialog PermissionChecker posts when the overlay permission stays off. */
    private AlertDialog showHelpDialog(PermissionChecker checker) {
        // Builds the same dialog that PermissionChecker posts, with LinkOpenListener on the
        // positive button. It is then shown through DialogShower on the main looper, as the app
        // does.
        AlertDialog.Builder builder = TouchOverlay.buildDialog(DialogHelper.createBuilder(checker.context))
                .setPositiveButton(text(2131165540), new LinkOpenListener(checker));
        MainHandler.post(new DialogShower(checker, builder));
        return latest();
    }

    @Test
    public void touchTestAddsItsOverlayViewFromAWaitingWorkerAndEndsInThePermissionDialog() throws Exception {
        new TouchOverlay(activity.get()).showDialog();
        AlertDialog touchTest = latest();
        assertTrue(touchTest.isShowing());
        assertEquals(text(R.string.cancel), touchTest.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        // the worker thread started on show waits until AddViewTask has added its 128dp square on the main thread
        int size = (int) Tools.dp(128.0f);
        // Only a plain View, not a subclass, that has a parent counts. This skips any other
        // overlay views in the list, and the result stays null until AddViewTask has attached the
        // square.
        View square = await(() -> Tools.overlayViews.stream()
                .filter(v -> v.getClass() == View.class && v.getParent() != null).findFirst().orElse(null));
        assertEquals(size, square.getLayoutParams().width);

        // the tap can't be sent here, so the square is taken away and the permission dialog comes instead
        AlertDialog permission = await(() -> ShadowDialog.getLatestDialog() != touchTest ? latest() : null);
        // The square must be detached once the fallback dialog shows.
        assertNull(square.getParent());
        assertTrue(permission.isShowing());
        // The message must start with the formatted no-permission text that names the package.
        assertTrue(shadowOf(permission).getMessage().toString()
                .startsWith(Tools.format(Tools.getString(R.string.mt_noperm), text(R.string.package_name))));
        assertEquals(text(R.string.mt_copy), permission.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(text(R.string.settings), permission.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
    }

    @Test
    public void permissionHelpDialogIsShownAsOverlay() {
        AlertDialog dialog = showHelpDialog(new PermissionChecker());
        assertTrue(dialog.isShowing());
        // Matching AdsState.getWindowType is what makes the dialog an overlay window rather than
        // an activity dialog.
        assertEquals(AdsState.getWindowType(), dialog.getWindow().getAttributes().type);
        assertEquals(text(R.string.mt_permissions), ((TextView) shadowOf(dialog).getCustomTitleView()).getText().toString());
        assertEquals(text(R.string.ok), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void helpLinkOpensFromThePermissionDialog() {
        PermissionChecker checker = new PermissionChecker();
        showHelpDialog(checker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click posts its work, so the looper is idled before the started activity is read.
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(activity.get()).getNextStartedActivity();
        assertEquals(Uri.parse(checker.getHelpUrl()), started.getData());
    }

    @Test
    public void missingOverlayPermissionIsPromptedAndItsButtonOpensTheSettingsPage() {
        // Overrides the grant made in RunningServiceTest.start for this test only.
        ShadowSettings.setCanDrawOverlays(false);
        TouchOverlay.checkPermissionAndPrompt();
        AlertDialog prompt = latest();
        assertTrue(prompt.isShowing());
        assertEquals(text(R.string.mt_warning4), shadowOf(prompt).getMessage().toString());

        // the enable button opens the settings page
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(activity.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, started.getAction());
        // The settings intent targets this app through a package URI whose scheme-specific part is
        // the package name.
        assertEquals(Tools.getPackageName(), started.getData().getSchemeSpecificPart());
    }

    @Test
    public void grantedOverlayPermissionIsNotPrompted() {
        ShadowSettings.setCanDrawOverlays(true);
        TouchOverlay.checkPermissionAndPrompt();
        assertNull(latest());
    }

    @Test
    public void permissionCheckEndsQuietlyWhenItsCommandCannotRun() {
        // Tools.exec can't start the hidden command here: the check logs it and shows nothing
        new PermissionCheckRunner(new PermissionChecker()).run();
        assertNull(latest());
    }

    @Test
    public void linkWithTheLauncherGoneIsLoggedNotThrown() {
        // The launcher is null only while the checker is constructed and is put back straight
        // after. The checker is built as if no launcher existed, while the rest of the app keeps
        // it.
        BootstrapActivity launcher = BootstrapActivity.instance;
        BootstrapActivity.instance = null;
        PermissionChecker checker = new PermissionChecker();
        BootstrapActivity.instance = launcher;
        // A null dialog is passed, and the test only needs the click to return without throwing
        // and to start no activity.
        new LinkOpenListener(checker).onClick(null, DialogInterface.BUTTON_POSITIVE);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
