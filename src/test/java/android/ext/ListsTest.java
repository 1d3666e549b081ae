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

    static MainService attached() throws InterruptedException {
        DaemonTest.await(() -> MainService.instance.isReady());
        MainService service = MainService.instance;
        service.controller.listProcesses();
        for (ProcessItem p : service.processList.processes) {
            if (p.pid == 1042) service.selectProcess(p);
        }
        return service;
    }

    /** A search as the search dialogs send it; its results listed. */
    static void search(MainService service, long value, int type) throws InterruptedException {
        service.searchDone = false;
        service.controller.sendValue((byte) 0, value, 0, 0x20000000 | type, 0, -1, 0);
        DaemonTest.await(() -> service.searchDone);
        service.showResults();
    }

    static ListView list(MainService service, int page, int id) {
        service.tabHost.setCurrentTab(page);
        return (ListView) service.mainView.findViewById(id);
    }

    /** Ticks the row's check box as the user does. */
    static View check(ListView list, int position) {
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
        search(service, 3126, 4);
        ListView results = list(service, 1, R.id.addr_list);
        assertEquals(1, results.getCount());
        assertEquals(1, service.foundCount);
        View row = check(results, 0);
        assertEquals("20000100", text(row, R.id.address));
        assertEquals("3126", text(row, R.id.addr_item_value));
        assertEquals("36 0C 00 00", text(row, R.id.value_hex));

        press(service, R.id.search_toolbar, SyncSelectionButton.class);
        row = list(service, 2, R.id.saved_list).getAdapter().getView(0, null, null);
        assertEquals("20000100", text(row, R.id.address));
        assertEquals("3126", text(row, R.id.addr_item_value));

        service.showMemory(GOLD);
        ListView memory = list(service, 3, R.id.del);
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
        service.showMemory(TIMER);
        check(list(service, 3, R.id.del), 1);
        choose(press(service, R.id.memory_toolbar, EditorListener.class), 4);
        AlertDialog editor = latest();
        ((TextView) editor.findViewById(R.id.change_value)).setText("7");
        ((CheckBox) editor.findViewById(R.id.freeze)).setChecked(true);
        ((CheckBox) editor.findViewById(R.id.save_as)).setChecked(true);
        click(editor, DialogInterface.BUTTON_POSITIVE);
        assertFalse(editor.isShowing());
        assertEquals(7, service.readValue(TIMER, 4));
        service.timeJumper.jump(5_000_000_000L);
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
}
