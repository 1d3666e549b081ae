package android.ext;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.sparse.LongIntBoolList;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The searches from the search page's tools, in the app with the stand-in daemon attached to its game process (pid 1042). */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends RunningServiceTest {
    /** Where the stand-in keeps a dword pid * 3, a float 100 and the clock's seconds. */
    private static final long GOLD = 0x20000100L, HEALTH = 0x20000200L, TIMER = 0x20000300L;

    static AlertDialog latest() {
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The game process picked from the process list. */
    static MainService attach() throws InterruptedException {
        MainService service = MainService.instance;
        DaemonTest.await(service::isReady);
        service.mainView.findViewById(R.id.app_icon).performClick();
        shadowOf(latest()).clickOnItem(0);
        assertEquals(1042, service.selectedProcess.pid);
        return service;
    }

    /** Opens the tool's dialog from the search page, types the text and presses the button. */
    static AlertDialog enter(int tool, String text, int button) {
        View view = MainService.instance.mainView.findViewById(tool);
        view.performClick();
        AlertDialog dialog = latest();
        ((BaseDialog) view.getTag()).searcher.getEditText().setText(text);
        dialog.getButton(button).performClick();
        return latest();
    }

    /** Picks the type in the type list. */
    static void pickType(AlertDialog types, int type) {
        ListView list = types.getListView();
        int position = 0;
        while (((CountedLabel) list.getAdapter().getItem(position)).code != type) position++;
        list.performItemClick(null, position, position);
    }

    /** Waits for the search's end; the count the search page shows. */
    static long found(MainService service) throws InterruptedException {
        DaemonTest.await(() -> service.searchDone);
        ShadowLooper.idleMainLooper();
        String shown = ((TextView) service.mainView.findViewById(R.id.found_count)).getText().toString();
        assertEquals(Tools.format(ResourceStrings.getString(R.string.found_count), service.resultCount), shown);
        return service.resultCount;
    }

    @Test
    public void knownValueOfAChosenTypeIsFoundAndRefined() throws Exception {
        MainService service = attach();
        pickType(enter(R.id.search_value, "3126", DialogInterface.BUTTON_POSITIVE), 4);
        assertEquals(1, found(service));
        LongIntBoolList results = service.controller.getResults(0, 10);
        assertEquals(GOLD, results.getEntry(0, null).bits);
        assertEquals(3126, results.getEntry(0, null).value);

        new NumericValue(GOLD, 77, 4).applyState(0);
        pickType(enter(R.id.search_value, "77", DialogInterface.BUTTON_POSITIVE), 4);
        assertEquals(1, found(service));
        pickType(enter(R.id.search_value, "78", DialogInterface.BUTTON_POSITIVE), 4);
        assertEquals(0, found(service));
    }
}
