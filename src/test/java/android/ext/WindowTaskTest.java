/*
 * Tests the overlay helpers in Tools: addView, updateView and removeView keep Tools.overlayViews
 * in step with what is attached. It also checks that window tasks given a view that was never
 * added don't throw, and covers keyboard hiding, image alpha and InternalKeyboard.wrap.
 * overlayParams builds the layout params with the window type and flags that AdsState gives.
 */
package android.ext;

import static org.junit.Assert.*;

import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WindowTaskTest extends RunningServiceTest {
    private static WindowManager.LayoutParams overlayParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = AdsState.getWindowType();
        params.flags = AdsState.getWindowFlags();
        return params;
    }

    @Test
    public void overlayViewIsAddedUpdatedAndRemoved() {
        View view = new FrameLayout(Tools.getContext());
        WindowManager.LayoutParams params = overlayParams();
        // addView both attaches the view and records it in overlayViews; removeView below must
        // undo both.
        Tools.addView(view, params);
        assertNotNull(view.getParent());
        assertTrue(Tools.overlayViews.contains(view));

        params.y = 40;
        Tools.updateView(view, params);
        assertEquals(40, ((WindowManager.LayoutParams) view.getLayoutParams()).y);

        Tools.removeView(view);
        assertNull(view.getParent());
        assertFalse(Tools.overlayViews.contains(view));
    }

    @Test
    public void windowTasksLogFailuresInsteadOfThrowing() {
        View never = new View(Tools.getContext());
        // The view was never added, so removing it, the WindowViewTask with false, and hiding
        // input for null all fail inside the tasks; none may throw, and the view stays detached.
        new RemoveViewTask(never).run();
        new WindowViewTask(false, overlayParams(), never).run();
        new HideInputTask(null).run();
        assertNull(never.getParent());
    }

    @Test
    public void keyboardIsHiddenFromTheFocusedField() {
        EditText field = new EditText(Tools.getContext());
        field.setDataType(1);
        // The field is attached before hideKeyboard; afterwards Tools.inputManager must be set.
        Tools.addView(field, overlayParams());
        Tools.hideKeyboard(field);
        assertNotNull(Tools.inputManager);
        Tools.removeView(field);
    }

    @Test
    public void imageAlphaIsSet() {
        ImageView image = new ImageView(Tools.getContext());
        // The float 128f ends up as the int image alpha 128, on the 0 to 255 scale.
        new ImageAlphaTask(image, 128f).run();
        assertEquals(128, image.getImageAlpha());
    }

    @Test
    public void internalKeyboardSitsUnderTheContentHiddenUntilSwitchedOn() {
        EditText field = new EditText(Tools.getContext());
        // wrap(field) returns a layout that holds the keyboard view; wrap(field, false) returns
        // the field itself, and the keyboard starts GONE.
        View wrapped = InternalKeyboard.wrap(field);
        InternalKeyboard keyboard = (InternalKeyboard) wrapped.findViewById(R.id.keyboard);
        assertNotNull(keyboard);
        assertSame(field, InternalKeyboard.wrap(field, false));
        assertEquals(View.GONE, keyboard.getVisibility());
    }
}
