/*
 * Exercises ChoiceDialog. With a one-entry label map it calls the listener at once and shows no
 * dialog. With more entries it shows a list, and the code of the clicked entry reaches the
 * listener and closes the dialog. A value that cannot be parsed for the chosen type brings up an
 * error dialog instead. The last test checks BaseDialog.evaluate, which runs text after an equals
 * sign as Lua.
 */
package android.ext;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.fix.IntArrayMap;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ChoiceDialogTest extends RunningServiceTest {
    private static AlertDialog latest() {
        // Pending main-looper tasks run first, so a dialog posted to the looper is showing before
        // it is fetched.
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void typePickedFromTheListGoesToTheListener() {
        int[] picked = {0};
        IntArrayMap one = new IntArrayMap();
        one.put(4, "dword");
        new ChoiceDialog(one, "", "type", (d, which) -> picked[0] = which);
        assertEquals("a one-entry map picks without showing", 4, picked[0]);
        assertNull(latest());

        new ChoiceDialog(NumericValue.getLabelsWithDefault(127, true), "12", "type", (d, which) -> picked[0] = which);
        AlertDialog dialog = latest();
        assertTrue(dialog.isShowing());
        ListView list = dialog.getListView();
        int position = 0;
        while (((CountedLabel) list.getAdapter().getItem(position)).code != 16) position++;
        list.performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
        assertEquals(16, picked[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void valueThatDoesNotFitThePickedTypeShowsTheErrorDialog() {
        boolean[] called = {false};
        IntArrayMap one = new IntArrayMap();
        one.put(4, "dword");
        // Text that is not a number fails for the dword type, so the listener is never called even
        // though only one entry exists.
        new ChoiceDialog(one, "not a number", "type", (d, which) -> called[0] = true);
        AlertDialog dialog = latest();
        assertFalse(called[0]);
        assertTrue(dialog.isShowing());
        assertEquals(ResourceStrings.getString2(R.string.xv_error_ok), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void expressionAfterEqualsSignRunsAsLua() {
        // A leading space before "=" is accepted and the Lua result 3 comes back as text; a plain
        // number passes through as it is.
        assertEquals("3", BaseDialog.evaluate(" =return 1+2"));
        assertEquals("12", BaseDialog.evaluate("12"));
        // A Lua syntax error surfaces as NumberFormatException.
        assertThrows(NumberFormatException.class, () -> BaseDialog.evaluate("=return +"));
    }
}
