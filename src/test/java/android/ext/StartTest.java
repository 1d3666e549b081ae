/*
 * Runs the app under Robolectric with the service started and checks what reaches the screen. The
 * first test waits for the service to be ready, taps the app icon and turns every root view held
 * by WindowManagerGlobal into text through dump. It then looks for view id names and a package
 * name in that text. The second test stops the service and denies the overlay permission. It then
 * checks that the launcher activity starts no service and shows the warning dialog, and starts the
 * service again at the end.
 */
package android.ext;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the app and opens its process list; with -Dscreen it prints every window on screen as a tree of views (id names, visible texts). */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends RunningServiceTest {
    @Test
    public void appStartsWithItsMainWindowOnScreen() throws Exception {
        assertTrue(Tools.getContext().getApplicationContext() instanceof MainApplication);
        assertNotNull(MainService.instance);
        assertTrue(MainService.instance.mainWindow.isAttachedToWindow());
        DaemonTest.await(() -> MainService.instance.isReady());
        MainService.instance.mainView.findViewById(R.id.app_icon).performClick();
        // Idling runs the work posted by the click, so the window it opens is attached before the
        // views are walked.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        StringBuilder screen = new StringBuilder();
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            screen.append("window ").append(name).append('\n');
            dump(WindowManagerGlobal.getInstance().getRootView(name), "  ", screen);
        }
        // A match can't be at index 0 because the text always starts with "window ", so > 0 works
        // as a found test; the whole dump is the failure message.
        assertTrue(screen.toString(), screen.indexOf("app_name") > 0 && screen.indexOf("memory_tab") > 0);
        assertTrue(screen.toString(), screen.indexOf("com.example.game") > 0);
        if (System.getProperty("screen") != null) {
            System.out.print(screen);
        }
    }

    @Test
    public void withoutTheOverlayPermissionTheLauncherAsksAndStartsNothing() {
        stop();
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(false);
        org.robolectric.Robolectric.buildActivity(BootstrapActivity.class).setup();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertNull(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService());
        assertNull(MainService.instance);
        assertEquals(ResourceStrings.getString(R.string.mt_warning4),
                org.robolectric.Shadows.shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getMessage().toString());
        // Starts the service stopped above again, so the test ends with the service running, as it
        // began.
        start();
    }

    /**
     * Appends one line per visible view: indent, simple class name, then " #" and the id, then
     * quoted text. A hidden view returns at once, so its whole subtree is left out. Children get
     * two more spaces, so a TextView child of the root with id close and text OK gives '
     * TextView #close "OK"'.
     */
    private static void dump(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                out.append(" #").append(Integer.toHexString(view.getId()));
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        // A TextView is already shown by its text, so only other views show their content
        // description.
        if (!(view instanceof TextView) && view.getContentDescription() != null && view.getContentDescription().length() > 0) {
            out.append(" \"").append(view.getContentDescription()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), indent + "  ", out);
            }
        }
    }
}
