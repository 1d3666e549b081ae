/*
 * Exercises the dialog and overlay helpers under Robolectric while the service from
 * RunningServiceTest runs. Most actions post their work to the main looper, so each test idles it
 * before checking what is on screen, and latest() pairs that idle with fetching the newest dialog.
 * The tests cover several paths: a tracked dialog's show and dismiss and its effect on the UI
 * controller, the enter key of an editor field, the known-error and long-message dialogs, the
 * delayed progress dialog, and the window callback wrapper that guards key events and draws action
 * modes in an overlay.
 */
package android.ext;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialogTest extends RunningServiceTest {
    /**
     * Idles first because the code under test queues its show calls on the main looper; without
     * the idle, getLatestDialog could return an older dialog or one not yet shown.
     */
    private static AlertDialog latest() {
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void dialogIsShownAsOverlayWithItsListenersAndAllAreDismissedAtOnce() {
        List<String> events = new ArrayList<>();
        AlertDialog dialog = DialogHelper.newBuilder().setMessage("m").create();
        // Both listeners append to one list so the order can be checked: "show" after the idle,
        // and "dismiss" only after dismissTrackedDialogs and another idle.
        DialogHelper.addShowListener(dialog, d -> events.add("show"));
        DialogHelper.addDismissListener(dialog, d -> events.add("dismiss"));
        DialogHelper.prepareDialog(dialog);
        assertFalse("shown from the main looper, not inline", dialog.isShowing());
        ShadowLooper.idleMainLooper();

        assertTrue(dialog.isShowing());
        // A prepared dialog is expected to use the overlay window type from AdsState and to have
        // its window callback wrapped. It also pauses the UI controller until it is dismissed.
        assertEquals(AdsState.getWindowType(), dialog.getWindow().getAttributes().type);
        assertTrue(dialog.getWindow().getCallback() instanceof WindowCallbackWrapper);
        assertTrue(MainService.instance.uiController.paused);
        assertEquals(List.of("show"), events);

        // Dismisses the dialogs the helper tracks; the dismiss listener and the unpausing show
        // only after the looper runs again.
        DialogHelper.dismissTrackedDialogs();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("show", "dismiss"), events);
        assertFalse(MainService.instance.uiController.paused);
    }

    @Test
    public void builderIsShownAndEnterInItsFieldPressesTheFirstButton() {
        boolean[] pressed = {false};
        EditText field = new EditText(Tools.getContext());
        // The field is passed along with the builder so that an editor action in it can press the
        // dialog's first button; IME_ACTION_DONE is expected to run the positive listener and set
        // pressed[0].
        DialogHelper.prepareBuilderWithEditor(DialogHelper.newBuilder().setView(field)
                .setPositiveButton("ok", (d, w) -> pressed[0] = true), field);
        AlertDialog dialog = latest();
        assertTrue(dialog.isShowing());
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        ShadowLooper.idleMainLooper();
        assertTrue(pressed[0]);
    }

    @Test
    public void knownErrorIsShownWithItsLog() {
        // handleKnownError returns true and shows a dialog whose message ends with the given log
        // and whose positive button reads the send string.
        assertTrue(CrashHandler.handleKnownError("the log"));
        AlertDialog dialog = latest();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().endsWith("the log"));
        assertEquals(ResourceStrings.getString(R.string.send), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void longMessageIsShownAndItsCopyButtonHandsItToTheClipboardTask() {
        Tools.showMessage("a long message");
        AlertDialog dialog = latest();
        // A long message lands in the logcat_text view rather than in the dialog's own message.
        TextView text = dialog.findViewById(R.id.logcat_text);
        assertEquals("a long message", text.getText().toString());

        // the clipboard's service name is one of the hidden strings: the task reports that it got no clipboard
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The toast is expected to begin with the string of that resource id followed by one
        // space.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(ResourceStrings.getString(2131165436) + ' '));
    }

    @Test
    public void progressDialogShowsAfterAMomentUpdatesAndCloses() {
        ProgressDialogHelper progress = new ProgressDialogHelper();
        // isShowing() turns true as soon as show runs, while the dialog itself waits: it is still
        // hidden after one idle and appears once the looper clock moves on by 100 ms.
        progress.show(true);
        ShadowLooper.idleMainLooper();
        assertTrue(progress.isShowing());
        assertFalse(progress.dialog.isShowing());
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(progress.dialog.isShowing());

        // Only the title, the bar's progress of 5 out of a max of 10 and the visibility of the
        // extra view are asserted; the effect of the other arguments is not checked.
        progress.update("copying", 5, 10, 2, 3, 4096, "file");
        ProgressBar bar = progress.dialog.findViewById(R.id.progress);
        assertEquals(5, bar.getProgress());
        assertEquals(10, bar.getMax());
        assertEquals("copying", ((TextView) progress.dialog.findViewById(R.id.title)).getText().toString());
        assertEquals(android.view.View.VISIBLE, progress.dialog.findViewById(R.id.extra).getVisibility());

        // After hide(true) and an idle, isShowing() is false again.
        progress.hide(true);
        ShadowLooper.idleMainLooper();
        assertFalse(progress.isShowing());
    }

    @Test
    public void refusedActionModeIsDrawnInTheAppsOwnWindow() {
        // A proxy callback that throws from dispatchKeyEvent, answers false to every other method
        // returning boolean, and returns null from the rest.
        Window.Callback refusing = (Window.Callback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {Window.Callback.class}, (p, m, a) -> {
                    if (m.getName().equals("dispatchKeyEvent")) throw new IllegalStateException("broken");
                    return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        WindowCallbackWrapper wrapper = new WindowCallbackWrapper(refusing);
        // The wrapper is expected to contain the thrown exception and report the key event as not
        // handled.
        assertFalse(wrapper.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));

        // When the callback accepts, the wrapper returns a FloatingActionMode whose menu holds the
        // item added in onCreateActionMode, and after an idle at least one overlay view is
        // attached.
        ActionMode mode = wrapper.onWindowStartingActionMode(new Modes(true));
        ShadowLooper.idleMainLooper();
        assertTrue(mode instanceof FloatingActionMode);
        assertEquals("copy", mode.getMenu().getItem(0).getTitle().toString());
        assertTrue(Tools.overlayViews.stream().anyMatch(v -> v.isAttachedToWindow()));

        // When onCreateActionMode returns false, no mode is started and null comes back.
        assertNull(wrapper.onWindowStartingActionMode(new Modes(false)));
    }

    /**
     * Action mode callback whose onCreateActionMode always adds a "copy" item and then accepts or
     * refuses by the flag given at construction; the other callbacks do nothing.
     */
    private static class Modes implements ActionMode.Callback {
        private final boolean accept;

        Modes(boolean accept) {
            this.accept = accept;
        }

        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            menu.add("copy");
            return accept;
        }

        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        public void onDestroyActionMode(ActionMode mode) {
        }
    }
}
