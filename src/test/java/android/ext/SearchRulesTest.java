/*
 * Runs searches against the attached game process with the helpers SearchTest shares: attach picks
 * the process, enter and pickType drive the dialogs, and found waits for the count. Some searches
 * go through the dialogs; others call ValueDialog.submit, ConfigDialog.search or
 * SearchDialog.refine directly, and the local search helper turns their boolean into a count. The
 * first test depends on call order, because whether a submit refines or starts anew depends on the
 * results the previous search left.
 */
package android.ext;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the searches rest on: when a search refines and when it starts anew, the value's tolerance, and the errors shown. */
@RunWith(RobolectricTestRunner.class)
public class SearchRulesTest extends RunningServiceTest {
    /**
     * Passed as the flag argument of the direct search calls: EQUAL for the exact searches, and
     * LARGER only in the range refine that must be refused.
     */
    private static final int EQUAL = 0x20000000, LARGER = 0x04000000;
    /**
     * The same addresses as in SearchTest: GOLD holds the dword 3126 and HEALTH the float 100.
     */
    private static final long GOLD = 0x20000100L, HEALTH = 0x20000200L;

    /**
     * The direct calls return false when they sent a search and true when they did not, as the
     * clearing case below shows. After a search was sent, this waits for its end and returns the
     * count the page shows.
     */
    private static long search(boolean found) throws InterruptedException {
        assertFalse("a search was sent", found);
        return SearchTest.found(MainService.instance);
    }

    @Test
    public void refineKeepsToTheResultsAndTheirTypesAndTheFreshSearchStartsAnew() throws Exception {
        MainService service = SearchTest.attach();
        AlertDialog dialog = SearchTest.enter(R.id.search_value, "", DialogInterface.BUTTON_NEGATIVE);
        // With no results yet, the dialog's only search starts anew.
        assertEquals(ResourceStrings.getString2(R.string.search_fresh), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        assertEquals(1, search(ValueDialog.submit("3126", 4, false, EQUAL, 0L, -1L, false, 0L)));
        new NumericValue(GOLD, 5, 4).applyState(0);
        assertEquals("kept among the results", 1, search(ValueDialog.submit("5", 4, false, EQUAL, 0L, -1L, false, 0L)));
        // Once results exist, the dialog offers both: the positive button keeps to them and the
        // neutral button starts anew.
        dialog = SearchTest.enter(R.id.search_value, "", DialogInterface.BUTTON_NEGATIVE);
        assertEquals(ResourceStrings.getString2(R.string.search_keep), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(ResourceStrings.getString2(R.string.search_fresh), dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());

        // Type 16 with the flag set to true finds the float at HEALTH, which a refine of the GOLD
        // result could not reach.
        assertEquals(1, search(ValueDialog.submit("100", 16, false, EQUAL, 0L, -1L, true, 0L)));
        assertEquals(HEALTH, service.controller.getResults(0, 1).getEntry(0, null).address);
        // The results now hold only type 16, so a refine for type 4 sends nothing and returns
        // true.
        assertTrue("a type the results lack clears them", ValueDialog.submit("5", 4, false, EQUAL, 0L, -1L, false, 0L));
        assertEquals(0L, service.activeId);
        assertEquals(0L, service.resultCount);
        assertEquals(Tools.format(ResourceStrings.getString(R.string.found_count), 0L), ((TextView) service.mainView.findViewById(R.id.found_count)).getText().toString());
    }

    @Test
    public void valueIsSearchedWithinItsTolerance() throws Exception {
        SearchTest.attach();
        // With 1L as the tolerance, 3125 lies 1 from GOLD's 3126 and matches. 3124 lies 2 away and
        // does not match, even in a fresh search.
        assertEquals(1, search(ConfigDialog.search("3125", 1L, 4, EQUAL, 0L, -1L, false, 0L)));
        assertEquals(0, search(ConfigDialog.search("3124", 1L, 4, EQUAL, 0L, -1L, true, 0L)));
    }

    @Test
    public void badInputShowsTheErrorTheCodeRaisesAndSearchesNothing() throws Exception {
        MainService service = SearchTest.attach();
        // Text that is no number for type 4 brings an error dialog with an OK button, and its
        // message quotes the input.
        SearchTest.pickType(SearchTest.enter(R.id.search_value, "abc", DialogInterface.BUTTON_POSITIVE), 4);
        assertEquals(ResourceStrings.getString2(R.string.xv_error_ok), SearchTest.latest().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertTrue(shadowOf(SearchTest.latest()).getMessage().toString().contains("abc"));
        // the range's separator is hidden (empty): every character is taken as a value
        SearchTest.pickType(SearchTest.enter(R.id.search_value, "3120~3130", DialogInterface.BUTTON_POSITIVE), 4);
        assertEquals(ResourceStrings.getString2(R.string.xv_error_input_cannot_contain_more_than) + "'", shadowOf(SearchTest.latest()).getMessage().toString());
        // Called directly, a range refine with LARGER throws instead of searching; its message is
        // the bad-range text filled with the search type's label.
        NumberFormatException e = assertThrows(NumberFormatException.class, () -> SearchDialog.refine("1~5", 4, LARGER, 1, 0L, -1L, 0L));
        assertEquals(Tools.format(ResourceStrings.getString2(R.string.search_bad_range), ResourceStrings.getString2(R.string.search_type), ""), e.getMessage());

        // A bad start address in the range field is reported the same way, quoting the text typed
        // there.
        AlertDialog dialog = SearchTest.enter(R.id.search_value, "3126", DialogInterface.BUTTON_NEGATIVE);
        ((TextView) dialog.findViewById(R.id.memory_from)).setText("xyz");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SearchTest.pickType(SearchTest.latest(), 4);
        assertTrue(shadowOf(SearchTest.latest()).getMessage().toString().contains("xyz"));

        service.mainView.findViewById(R.id.goto_address).performClick();
        dialog = SearchTest.latest();
        ((TextView) dialog.findViewById(R.id.mem_edit_addr)).setText("zz");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(shadowOf(SearchTest.latest()).getMessage().toString().contains("zz"));
        // An activeId still at 0 shows that none of these bad inputs started a search.
        assertEquals(0L, service.activeId);

        // With the controller stopped, submit throws before any search, and the not-initialized
        // text is its message.
        service.controller.stop();
        e = assertThrows(NumberFormatException.class, () -> ValueDialog.submit("3126", 4, false, EQUAL, 0L, -1L, false, 0L));
        assertEquals(ResourceStrings.getString2(R.string.xv_error_controller_not_initialized), e.getMessage());
    }
}
