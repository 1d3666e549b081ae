/*
 * Tests ToastHelper, which cancels a shown toast when the next one is shown or when its time runs
 * out. It also tests RunnableWrapper and HandlerWrapper, which catch what wrapped code throws so
 * that later posted work still runs, and the cancel paths given a null toast.
 */
package android.ext;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastTest extends RunningServiceTest {
    private static Toast toast(String text) {
        return Toast.makeText(ToastHelper.getToastContext(), text, Toast.LENGTH_SHORT);
    }

    @Test
    public void toastIsShownThenCancelledByTheNextOne() {
        Toast first = toast("first");
        ToastHelper.showToast(first);
        assertSame(first, ShadowToast.getLatestToast());
        assertFalse(shadowOf(first).isCancelled());

        Toast second = toast("second");
        ToastHelper.showToast(second);
        // Idled so that any cancel work showToast posted has run before the first toast's state is
        // checked.
        ShadowLooper.idleMainLooper();
        assertEquals("second", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(first).isCancelled());
        assertFalse(shadowOf(second).isCancelled());
    }

    @Test
    public void toastIsCancelledWhenItsTimeIsOver() {
        Toast t = toast("timed");
        ToastHelper.showToast(t);
        // A LENGTH_SHORT toast ends between 2 and 4 s of looper time: still live after 2 s,
        // cancelled after 4 s.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(shadowOf(t).isCancelled());
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(shadowOf(t).isCancelled());
    }

    @Test
    public void wrappersSwallowWhatTheWrappedCodeThrows() {
        Runnable failing = () -> { throw new IllegalStateException("boom"); };
        RunnableWrapper.wrap(failing).run();
        Runnable wrapped = RunnableWrapper.wrap(failing);
        // Wrapping a runnable that is already wrapped returns it unchanged, so wrappers don't
        // nest.
        assertSame(wrapped, RunnableWrapper.wrap(wrapped));

        Handler handler = HandlerWrapper.wrap(new Handler(Looper.getMainLooper()));
        // The failing task is posted first; ran[0] == 1 afterwards shows its exception was caught
        // and the next task still ran on the same looper.
        handler.post(failing);
        int[] ran = {0};
        handler.post(() -> ran[0]++);
        ShadowLooper.idleMainLooper();
        assertEquals(1, ran[0]);
        assertSame(handler, HandlerWrapper.wrap(handler));
    }

    @Test
    public void cancelOfABrokenToastIsLoggedNotThrown() {
        // Both the task and the helper get a null toast; the test passes only if neither throws.
        new ToastCancelTask(null).run();
        ToastHelper.cancelToast(null);
    }
}
