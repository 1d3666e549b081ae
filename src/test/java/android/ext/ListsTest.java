/*
 * Drives the service's result list, saved list and memory page end to end against the process with
 * pid 1042, through the same buttons and dialogs a user presses. The static helpers, which
 * ListRulesTest also uses, attach to the process, run a search and wait for its end, switch pages,
 * tick row check boxes, press toolbar buttons by the class of their tag, pick types in a type list
 * and click dialog buttons. After each step they idle the main looper so that the posted work has
 * run. GOLD holds 3126, which is 1042 × 3, the value most tests search for or check.
 */
package android.ext;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The result list, the saved list and the memory view of the started app, on the stand-in's com.example.game. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest extends RunningServiceTest {
    /** The game's dword (pid * 3), its clock's seconds, a spare zeroed part of its heap. */
    static final long GOLD = 0x20000100L, TIMER = 0x20000300L, SPARE = 0x20000800L;

    /**
     * Waits for the service to be ready, refreshes the process list and selects pid 1042; if no
     * such process is listed, nothing is selected and the service is returned as is.
     */
    static MainService attached() throws InterruptedException {
        DaemonTest.await(() -> MainService.instance.isReady());
        MainService service = MainService.instance;
        service.controller.listProcesses();
        for (ProcessItem p : service.processList.processes) {
            if (p.pid == 1042) service.selectProcess(p);
        }
        return service;
    }

    /** A search as the search dialogs send it; its end lists the results. */
    static void search(MainService service, long value, int type) throws InterruptedException {
        // searchDone is cleared before sending so that the wait below cannot end on the flag left
        // by an earlier search.
        service.searchDone = false;
        // The type is ORed with 0x20000000 into a single argument.
        service.controller.sendValue((byte) 0, value, 0, 0x20000000 | type, 0, -1, 0);
        DaemonTest.await(() -> service.searchDone);
        ShadowLooper.idleMainLooper();
    }

    static ListView list(MainService service, int page, int id) {
        // Switches the tab first so that the view found by id belongs to the page now shown.
        service.tabHost.setCurrentTab(page);
        return (ListView) service.mainView.findViewById(id);
    }

    /** Ticks the row's check box as the user does. */
    static View check(ListView list, int position) {
        // Takes a fresh row from the adapter with no view to reuse; clicking its check box flips
        // the entry's selection as a user tap would.
        View row = list.getAdapter().getView(position, null, list);
        row.findViewById(R.id.ch).performClick();
        return row;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Presses the page's toolbar button of that kind; the dialog it shows. */
    static AlertDialog press(MainService service, int toolbar, Class<?> kind) {
        ViewGroup bar = (ViewGroup) service.mainView.findViewById(toolbar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            // The button is found by the class of its tag, not by its id; an AssertionError naming
            // the class means no button in the toolbar carries that tag.
            if (kind.isInstance(bar.getChildAt(i).getTag())) {
                bar.getChildAt(i).performClick();
                ShadowLooper.idleMainLooper();
                return (AlertDialog) ShadowDialog.getLatestDialog();
            }
        }
        throw new AssertionError(kind);
    }

    /** Picks the type in a type list (ChoiceDialog). */
    static void choose(AlertDialog types, int type) {
        for (int i = 0; i < types.getListView().getCount(); i++) {
            // Rows of a type list are CountedLabel items matched by their code; a type that is not
            // offered fails with an AssertionError.
            if (((CountedLabel) types.getListView().getItemAtPosition(i)).code == type) {
                shadowOf(types).clickOnItem(i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError(type);
    }

    static AlertDialog latest() {
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theThreeListsShowTheirRows() throws Exception {
        MainService service = attached();
        // A dword search for 3126 finds one result, at 20000100; its hex column shows 3126 = 0xC36
        // little-endian as 36 0C 00 00.
        search(service, 3126, 4);
        ListView results = list(service, 1, R.id.addr_list);
        assertEquals(1, results.getCount());
        assertEquals(1, service.foundCount);
        View row = check(results, 0);
        assertEquals("20000100", text(row, R.id.address));
        assertEquals("3126", text(row, R.id.addr_item_value));
        assertEquals("36 0C 00 00", text(row, R.id.value_hex));

        // The sync button copies the ticked result into the saved list, whose first row then shows
        // the same address and value.
        press(service, R.id.search_toolbar, SyncSelectionButton.class);
        row = list(service, 2, R.id.saved_list).getAdapter().getView(0, null, null);
        assertEquals("20000100", text(row, R.id.address));
        assertEquals("3126", text(row, R.id.addr_item_value));

        service.navigateTo(GOLD, 0);
        ListView memory = (ListView) service.mainView.findViewById(R.id.del);
        assertEquals(3, service.getCurrentPage());
        // The memory view is page 3, with HexViewAdapter.ROWS address rows plus two more. Row 1 is
        // the first address, and clicking the last row moves the view on by 0x100 to 20000200.
        assertEquals(HexViewAdapter.ROWS + 2, memory.getCount());
        assertEquals("20000100", text(memory.getAdapter().getView(1, null, memory), R.id.address));
        assertEquals("36 0C 00 00", text(memory.getAdapter().getView(1, null, memory), R.id.value_hex));
        // the last row turns to the next page
        memory.getAdapter().getView(memory.getCount() - 1, null, memory).performClick();
        assertEquals("20000200", text(memory.getAdapter().getView(1, null, memory), R.id.address));
    }

    @Test
    public void editedEntryIsWrittenFrozenAndSaved() throws Exception {
        MainService service = attached();
        // Row 1 of the memory view at TIMER is ticked and then edited as a dword.
        service.showMemory(TIMER);
        check(list(service, 3, R.id.del), 1);
        choose(press(service, R.id.memory_toolbar, EditorListener.class), 4);
        AlertDialog editor = latest();
        ((TextView) editor.findViewById(R.id.change_value)).setText("7");
        ((CheckBox) editor.findViewById(R.id.freeze)).setChecked(true);
        ((CheckBox) editor.findViewById(R.id.save_as)).setChecked(true);
        click(editor, DialogInterface.BUTTON_POSITIVE);
        assertFalse(editor.isShowing());
        // The value 7 is written at once. The freeze box keeps it at 7 across controller.jump even
        // though TIMER holds the clock's seconds, and save_as adds a checked saved entry holding
        // 7.
        assertEquals(7, service.readValue(TIMER, 4));
        service.controller.jump(5_000_000_000L);
        assertEquals(7, service.readValue(TIMER, 4));
        Rating saved = service.savedList.findByAddress(TIMER);
        assertTrue(saved.checked);
        assertEquals(7, saved.value);
    }

    @Test
    public void severalEntriesAreFilledWithSteps() throws Exception {
        MainService service = attached();
        service.showMemory(SPARE);
        ListView memory = list(service, 3, R.id.del);
        // Rows 1 to 3 are three consecutive dwords from SPARE. A value of 10 with step 5 writes
        // 10, 15 and 20, and without save_as nothing reaches the saved list.
        for (int i = 1; i <= 3; i++) check(memory, i);
        choose(press(service, R.id.memory_toolbar, EditorListener.class), 4);
        AlertDialog editor = latest();
        ((TextView) editor.findViewById(R.id.change_value)).setText("10");
        ((TextView) editor.findViewById(R.id.edit_step)).setText("5");
        click(editor, DialogInterface.BUTTON_POSITIVE);
        assertEquals(10, service.readValue(SPARE, 4));
        assertEquals(15, service.readValue(SPARE + 4, 4));
        assertEquals(20, service.readValue(SPARE + 8, 4));
        assertNull(service.savedList.findByAddress(SPARE));
    }

    /** Saves the game's dword and float (at +0x200) to the saved list, both selected. */
    static ListView saved(MainService service) {
        service.savedList.add(new Rating(new NumericValue(GOLD, 3126, 4)), (byte) 1, false);
        service.savedList.add(new Rating(new NumericValue(GOLD + 0x100, Float.floatToIntBits(100f), 16)), (byte) 1, false);
        return list(service, 2, R.id.saved_list);
    }

    @Test
    public void savedEntriesAreMovedOrCopiedByAnOffsetWithTheAlignmentWarning() throws Exception {
        MainService service = attached();
        saved(service);
        AlertDialog move = press(service, R.id.saved_toolbar, IgnoredTag.class);
        TextView offset = (TextView) move.findViewById(R.id.mem_edit_addr);
        View warning = move.findViewById(R.id.align_warn);
        ((CheckBox) move.findViewById(R.id.hex)).setChecked(true);
        // Offset 0x2 puts the dword at GOLD + 2, off a four-byte boundary, so the warning shows.
        offset.setText("2");
        assertEquals(View.VISIBLE, warning.getVisibility());
        // a type picked counts against its own alignment: a byte stands anywhere
        SystemSpinner type = (SystemSpinner) move.findViewById(R.id.type);
        type.setSelected(1);
        ShadowLooper.idleMainLooper();
        assertEquals(View.INVISIBLE, warning.getVisibility());
        type.setSelected(127);
        ShadowLooper.idleMainLooper();
        // After selecting 127, the hex offset 10 (0x10) keeps both entries aligned. After the
        // move, GOLD is gone from the list, the entry at GOLD + 0x10 shows 0, and both moved
        // entries stay selected.
        offset.setText("10");
        assertEquals(View.INVISIBLE, warning.getVisibility());
        click(move, DialogInterface.BUTTON_POSITIVE);
        assertNull(service.savedList.findByAddress(GOLD));
        assertEquals(0, service.savedList.findByAddress(GOLD + 0x10).value);
        assertEquals(2, Tools.countSelected(service.getSelection()));

        // Copying by -0x10 brings an entry back to GOLD beside the moved ones, giving four
        // entries, and the copy at GOLD shows 3126 again.
        move = press(service, R.id.saved_toolbar, IgnoredTag.class);
        ((CheckBox) move.findViewById(R.id.make_copy)).setChecked(true);
        ((TextView) move.findViewById(R.id.mem_edit_addr)).setText("-10");
        click(move, DialogInterface.BUTTON_POSITIVE);
        assertEquals(4, service.savedList.getCount());
        assertEquals(3126, service.savedList.findByAddress(GOLD).value);
    }

    @Test
    public void resultsAreFilteredAndShownInTheChosenFormats() throws Exception {
        MainService service = attached();
        // A range search from 1 to 4000 as dwords finds several results for the filter to cut
        // down.
        service.searchDone = false;
        service.controller.sendRange((byte) 0, 1, 4000, 0, 0x20000000 | 4, 0, -1, 0);
        DaemonTest.await(() -> service.searchDone);
        ShadowLooper.idleMainLooper();
        assertTrue(service.foundCount > 1);
        list(service, 1, R.id.addr_list);
        AlertDialog filter = press(service, R.id.search_toolbar, FlagStore.class);
        ((TextView) filter.findViewById(R.id.eMaxShow)).setText("100");
        ((TextView) filter.findViewById(R.id.eValGreat)).setText("3000");
        // Typing a lower value bound ticks its check box without a click, and with 3000 only the
        // result holding 3126 remains.
        assertTrue(((CheckBox) filter.findViewById(R.id.cValGreat)).isChecked());
        ViewGroup formats = (ViewGroup) filter.findViewById(R.id.eMaxShow).getParent();
        ((CheckBox) formats.getChildAt(formats.getChildCount() - 6)).setChecked(true);
        try {
            // The check box sixth from the end of the formats row adds a column, which is expected
            // to show 3126 as 00000C36, most significant digit first.
            click(filter, DialogInterface.BUTTON_POSITIVE);
            assertFalse(filter.isShowing());
            assertEquals(1, service.foundCount);
            ListView results = (ListView) service.mainView.findViewById(R.id.addr_list);
            assertEquals("00000C36", text(results.getAdapter().getView(0, null, results), R.id.value_rhex));
        } finally {
            // the filter and the formats are kept for the app's life
            ScriptWriter.applySettings(null, null, null, null, 0, null, 0);
            // setFlags(1 | 4) restores the format flags, and the filter is cleared the same way as
            // in ListRulesTest.
            AddressArrayAdapter.setFlags(1 | 4);
        }
    }

    @Test
    public void memoryRowsAreFilteredByAPattern() throws Exception {
        MainService service = attached();
        service.showMemory(GOLD + 0x300);
        ListView memory = list(service, 3, R.id.del);
        AlertDialog pattern = press(service, R.id.memory_toolbar, PatternEditButton.class);
        ((TextView) pattern.findViewById(R.id.filter)).setText("ga.e");
        click(pattern, DialogInterface.BUTTON_POSITIVE);
        // The filter result arrives asynchronously, so the test idles and polls until the view
        // holds three rows, with the matching text in row 1.
        DaemonTest.await(() -> {
            ShadowLooper.idleMainLooper();
            return memory.getCount() == 3;
        });
        assertTrue(text(memory.getAdapter().getView(1, null, memory), R.id.value_string).contains("game"));
        assertTrue(service.filterLabel.getText().toString().endsWith("ga.e"));

        pattern = press(service, R.id.memory_toolbar, PatternEditButton.class);
        // The neutral button clears the pattern, and the page returns to ROWS + 2 rows.
        click(pattern, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(HexViewAdapter.ROWS + 2, memory.getCount());
    }

    @Test
    public void selectionIsComparedAndItsDifferenceCopied() throws Exception {
        MainService service = attached();
        saved(service);
        AlertDialog modes = press(service, R.id.saved_toolbar, CompareSelectionButton.class);
        // Mode 0 lists pairs of selected entries; each item is the two addresses followed by their
        // hex difference, 0x20000200 - 0x20000100 = 100.
        shadowOf(modes).clickOnItem(0);
        AlertDialog pairs = latest();
        assertEquals("20000100" + "20000200" + "100", pairs.getListView().getItemAtPosition(0));
        shadowOf(pairs).clickOnItem(0);
        ShadowLooper.idleMainLooper();
        // the clipboard's service name is hidden: the copy is reported as failed
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(ResourceStrings.getString(2131165436)));
    }

    @Test
    public void selectionIsAddedThroughTheRegionListAndBecomesTheResults() throws Exception {
        MainService service = attached();
        search(service, 3126, 4);
        check(list(service, 1, R.id.addr_list), 0);
        AlertDialog regions = press(service, R.id.search_toolbar, SelectionAddButton.class);
        // The region list offers the regions the selection falls in, and the first here ends with
        // [anon:libc_malloc]. Confirming saves the ticked result with its value 3126.
        assertTrue(regions.getListView().getItemAtPosition(0).toString().endsWith("[anon:libc_malloc]"));
        click(regions, DialogInterface.BUTTON_POSITIVE);
        assertEquals(3126, service.savedList.findByAddress(GOLD).value);

        saved(service);
        service.searchDone = false;
        // Replacing the results with the saved selection switches to page 1 and runs as a search,
        // so searchDone is cleared before and awaited after; afterwards there are two results.
        AlertDialog confirm = press(service, R.id.saved_toolbar, ReplaceSelectionButton.class);
        click(confirm, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, service.getCurrentPage());
        DaemonTest.await(() -> service.searchDone);
        ShadowLooper.idleMainLooper();
        assertEquals(2, service.foundCount);
    }

    @Test
    public void oldValuesArePutBack() throws Exception {
        MainService service = attached();
        // The two writes leave GOLD at 2. Confirming the button is expected to restore 3126, the
        // value the saved entry holds.
        new NumericValue(GOLD, 1, 4).applyState(0);
        new NumericValue(GOLD, 2, 4).applyState(0);
        saved(service);
        AlertDialog confirm = press(service, R.id.saved_toolbar, ScanSelectionButton.class);
        click(confirm, DialogInterface.BUTTON_POSITIVE);
        assertEquals(3126, service.readValue(GOLD, 4));
    }

    @Test
    public void deleteMenuRemovesTheSelectionOrClearsTheList() throws Exception {
        MainService service = attached();
        ListView list = saved(service);
        check(list, 0);
        AlertDialog menu = press(service, R.id.saved_toolbar, OptionsMenuButton.class);
        // Ticking row 0 clears one of the two selected entries, so menu item 3 ends with a count
        // of 1. Deleting then leaves one entry, and GOLD + 0x100 is the one removed.
        assertTrue(menu.getListView().getItemAtPosition(3).toString().endsWith("1)"));
        shadowOf(menu).clickOnItem(3);
        assertEquals(1, service.savedList.getCount());
        assertNull(service.savedList.findByAddress(GOLD + 0x100));
        // Item 0 asks for confirmation and then empties the list. On the results page, the same
        // item clears both foundCount and resultCount.
        shadowOf(press(service, R.id.saved_toolbar, OptionsMenuButton.class)).clickOnItem(0);
        click(latest(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, service.savedList.getCount());

        search(service, 3126, 4);
        list(service, 1, R.id.addr_list);
        shadowOf(press(service, R.id.search_toolbar, OptionsMenuButton.class)).clickOnItem(0);
        click(latest(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, service.foundCount);
        assertEquals(0L, service.resultCount);
    }

    @Test
    public void memoryRowsAreCopiedAsTheyShow() throws Exception {
        MainService service = attached();
        service.showMemory(GOLD);
        ListView memory = list(service, 3, R.id.del);
        View row = check(memory, 1);
        check(memory, 2);
        // A long click on a row's check box copies the ticked rows, two here, each written as
        // address, hex and text.
        row.findViewById(R.id.ch).performLongClick();
        ShadowLooper.idleMainLooper();
        // the copy is kept in the history of values; the clipboard's service name and the character the copy
        // replaces by spaces are hidden: the copy fails, and a space stands between all its characters
        java.lang.reflect.Field lists = HistoryStore.class.getDeclaredField("lists");
        // Reflection reads the static field lists of HistoryStore, and the newest copy is the
        // first element of the list under key 1.
        lists.setAccessible(true);
        Object copied = ((java.util.LinkedList<?>) ((android.util.SparseArray<?>) lists.get(null)).get(1)).getFirst();
        // String.replace with an empty target inserts a space before every character and one at
        // the end, so "ab" would become " a b ".
        assertEquals("20000100 36 0C 00 00 '6' 0C 00 00\n20000104 00 00 00 00 00 00 00 00".replace("", " "), copied);
    }

    @Test
    public void panelClosesUnlessKeptOpenAndRestarts() throws Exception {
        // With keepOpen set, PanelCloseTask leaves the panel attached. PanelRestartTask clears
        // needsRestart and the panel stays attached, and once keepOpen is false the close task
        // detaches it.
        MainService.showTimeJumpPanel(true);
        FloatPanel panel = MainService.instance.timeJumpPanel;
        panel.keepOpen = true;
        new PanelCloseTask(panel).run();
        assertNotNull(panel.getParent());
        panel.needsRestart = true;
        new PanelRestartTask(panel).run();
        assertFalse(panel.needsRestart);
        assertNotNull(panel.getParent());
        panel.keepOpen = false;
        new PanelCloseTask(panel).run();
        assertNull(panel.getParent());
    }
}
