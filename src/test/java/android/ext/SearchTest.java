/*
 * Drives each search tool of the search page as a user would, under Robolectric with the service
 * already running. The static helpers, which SearchRulesTest also uses, chain in a fixed order.
 * attach waits for the daemon and picks the game process, enter opens a tool's dialog and presses
 * a button, and pickType chooses the value type in the list that opens next. found waits for the
 * search to end and checks the count on the page. Each test then reads the results from the
 * service's controller and compares them with the fixed addresses of the values in the game's
 * memory.
 */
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
        // Dialogs are shown through posted work, so the main looper is drained first; otherwise
        // the latest dialog could still be the previous one.
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The game process picked from the process list. */
    static MainService attach() throws InterruptedException {
        MainService service = MainService.instance;
        // The process list needs the daemon, so a click before isReady would open nothing to pick.
        DaemonTest.await(service::isReady);
        service.mainView.findViewById(R.id.app_icon).performClick();
        // Item 0 is the game process, as the pid check confirms.
        shadowOf(latest()).clickOnItem(0);
        assertEquals(1042, service.selectedProcess.pid);
        return service;
    }

    /** Opens the tool's dialog from the search page, types the text and presses the button. */
    static AlertDialog enter(int tool, String text, int button) {
        View view = MainService.instance.mainView.findViewById(tool);
        view.performClick();
        AlertDialog dialog = latest();
        ((TextView) dialog.findViewById(R.id.value)).setText(text);
        dialog.getButton(button).performClick();
        // The dialog returned is the one the button opened; after the positive button that is the
        // type list.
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
        // The count label is set through the main looper after searchDone, so the looper is
        // drained before the label is read.
        ShadowLooper.idleMainLooper();
        String shown = ((TextView) service.mainView.findViewById(R.id.found_count)).getText().toString();
        // The label must agree with resultCount, so every found call also checks the page text.
        assertEquals(Tools.format(ResourceStrings.getString(R.string.found_count), service.resultCount), shown);
        return service.resultCount;
    }

    @Test
    public void knownValueOfAChosenTypeIsFoundAndRefined() throws Exception {
        MainService service = attach();
        pickType(enter(R.id.search_value, "3126", DialogInterface.BUTTON_POSITIVE), 4);
        assertEquals(1, found(service));
        LongIntBoolList results = service.controller.getResults(0, 10);
        assertEquals(GOLD, results.getEntry(0, null).address);
        // 3126 is 1042 * 3, the process id times three.
        assertEquals(3126, results.getEntry(0, null).value);

        // After 77 is written at GOLD, the refine for 77 keeps the one result and a refine for 78
        // then leaves none.
        new NumericValue(GOLD, 77, 4).applyState(0);
        pickType(enter(R.id.search_value, "77", DialogInterface.BUTTON_POSITIVE), 4);
        assertEquals(1, found(service));
        pickType(enter(R.id.search_value, "78", DialogInterface.BUTTON_POSITIVE), 4);
        assertEquals(0, found(service));
    }

    @Test
    public void textAndBytesAreFoundEachByteAResult() throws Exception {
        MainService service = attach();
        pickType(enter(R.id.search_value, ":com.example", DialogInterface.BUTTON_POSITIVE), 1);
        // Each of the text's 11 characters is a byte result, so the count equals the text's
        // length.
        assertEquals(11, found(service));
        assertEquals(0x20000400L, service.controller.getResults(0, 1).getEntry(0, null).address);
        // The neutral button starts anew. The 4 bytes of the quoted word begin at 0x0C = 12 bytes
        // past the text found first.
        pickType(enter(R.id.search_value, "Q 'game'", DialogInterface.BUTTON_NEUTRAL), 1);
        assertEquals(4, found(service));
        assertEquals(0x2000040CL, service.controller.getResults(0, 1).getEntry(0, null).address);
    }

    @Test
    public void expressionIsEvaluatedFirst() throws Exception {
        MainService service = attach();
        // The expression gives 1042 * 3 = 3126 before the search runs, so the search matches GOLD.
        pickType(enter(R.id.search_value, "=return 1042 * 3", DialogInterface.BUTTON_POSITIVE), 4);
        assertEquals(1, found(service));
        assertEquals(GOLD, service.controller.getResults(0, 1).getEntry(0, null).address);
    }

    @Test
    public void rangeWithinATolerance() throws Exception {
        MainService service = attach();
        // 3126 lies between 3120 and 3130, and it is the only match in the searched memory.
        pickType(enter(R.id.search_more, "3120~3130", DialogInterface.BUTTON_POSITIVE), 4);
        assertEquals(1, found(service));
        assertEquals(GOLD, service.controller.getResults(0, 1).getEntry(0, null).address);
    }

    @Test
    public void unknownValueIsRefinedByHowItChanged() throws Exception {
        MainService service = attach();
        View tool = service.mainView.findViewById(R.id.search_unknown);
        tool.performClick();
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pickType(latest(), 4);
        // An unknown search keeps every candidate of the type, here 6144.
        assertEquals(6144, found(service));

        // Moving the clock forward changes TIMER, so only TIMER remains after the larger refine.
        service.controller.jump(5_000_000_000L);
        refine(tool, "0", R.id.larger_btn);
        assertEquals(1, found(service));
        assertEquals(TIMER, service.controller.getResults(0, 1).getEntry(0, null).address);

        // equal asks for the amount first, once
        refine(tool, "0", R.id.equal_btn);
        // Confirms the amount dialog that the equal button opens before it refines.
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(1, found(service));
        assertTrue(service.allocated);

        // After the next jump, a not-equal refine with 2 leaves no result.
        service.controller.jump(2_000_000_000L);
        refine(tool, "2", R.id.not_equal_btn);
        assertEquals(0, found(service));
    }

    /**
     * Types the change into the tool's dialog and presses one of its comparison buttons, which are
     * views inside the dialog rather than dialog buttons.
     */
    private static void refine(View tool, String change, int button) {
        tool.performClick();
        AlertDialog dialog = latest();
        ((TextView) dialog.findViewById(R.id.value)).setText(change);
        dialog.findViewById(button).performClick();
    }

    @Test
    public void pointersToAnAddressAreFound() throws Exception {
        MainService service = attach();
        View tool = service.mainView.findViewById(R.id.search_pointer);
        tool.performClick();
        AlertDialog dialog = latest();
        ((TextView) dialog.findViewById(R.id.value)).setText("20000100");
        ((TextView) dialog.findViewById(R.id.offset)).setText("0");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(2, found(service));
        LongIntBoolList results = service.controller.getResults(0, 2);
        // Two values point at GOLD, and the first lies at 0x20000500.
        assertEquals(0x20000500L, results.getEntry(0, null).address);
        // The formats of the two results, OR'ed together, must give 36.
        assertEquals(36, results.getEntry(0, null).format | results.getEntry(1, null).format);
        assertEquals(1, service.getCurrentPage());
    }

    @Test
    public void addressIsGoneToAndBackAndForward() throws Exception {
        MainService service = attach();
        goTo("20000100");
        // An expression that returns the address as a string goes there too.
        goTo("=return '20000200'");
        TextView shown = service.mainView.findViewById(R.id.memory_editor_page).findViewById(R.id.address);
        assertEquals("20000200", shown.getText().toString());
        // Going to an address switches to page 3, the memory editor.
        assertEquals(3, service.getCurrentPage());
        service.mainView.findViewById(R.id.back_btn).performClick();
        assertEquals("20000100", shown.getText().toString());
        service.mainView.findViewById(R.id.forward_btn).performClick();
        assertEquals("20000200", shown.getText().toString());
        service.mainView.findViewById(R.id.history).performClick();
        AlertDialog history = latest();
        // The history holds both addresses, and its item 0 goes back to the first one.
        assertEquals(2, history.getListView().getCount());
        shadowOf(history).clickOnItem(0);
        assertEquals("20000100", shown.getText().toString());
    }

    /**
     * Enters the text into the go-to dialog, confirms it and returns whatever dialog is latest
     * afterwards.
     */
    private static AlertDialog goTo(String text) {
        MainService.instance.mainView.findViewById(R.id.goto_address).performClick();
        AlertDialog dialog = latest();
        ((android.widget.EditText) dialog.findViewById(R.id.mem_edit_addr)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return latest();
    }

    @Test
    public void regionsAreListedAndPickedForTheSearchAndToGoTo() throws Exception {
        MainService service = attach();
        View tool = service.mainView.findViewById(R.id.search_value);
        tool.performClick();
        AlertDialog dialog = latest();
        dialog.findViewById(R.id.region_from).performClick();
        AlertDialog regions = latest();
        // The region list has 3 entries, and the third is the stack.
        assertEquals(3, regions.getListView().getCount());
        assertTrue(regions.getListView().getAdapter().getItem(2).toString().contains("[stack]"));
        shadowOf(regions).clickOnItem(2);
        dialog.findViewById(R.id.region_to).performClick();
        shadowOf(latest()).clickOnItem(2);
        // Picking the stack for both ends fills in its start and its last address.
        assertEquals("7FF00000", ((TextView) dialog.findViewById(R.id.memory_from)).getText().toString());
        assertEquals("7FF00FFF", ((TextView) dialog.findViewById(R.id.memory_to)).getText().toString());
        ((TextView) dialog.findViewById(R.id.value)).setText("3126");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pickType(latest(), 4);
        // GOLD lies outside that region, so nothing is found.
        assertEquals(0, found(service));
        assertEquals("the settings' region sizes", 0x4000L, RegionList.getSize(2));

        service.mainView.findViewById(R.id.goto_address).performClick();
        latest().findViewById(R.id.mem_named).performClick();
        // Item 1 of the named-address list goes to 0x20000000.
        shadowOf(latest()).clickOnItem(1);
        assertEquals("20000000", ((TextView) service.mainView.findViewById(R.id.memory_editor_page).findViewById(R.id.address)).getText().toString());
    }
}
