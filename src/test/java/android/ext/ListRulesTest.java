/*
 * Tests the rules behind the list tools on a running service: the static result filter set through
 * ScriptWriter.applySettings, the fill buttons of the value editor, the alignment warning of the
 * move dialog, and Tools.countSelected. The filter settings outlive a test, so each change is
 * undone in finally. The dialog tests reuse the attached, list and press helpers from ListsTest.
 */
package android.ext;

import static android.ext.ListsTest.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.sparse.LongIntBoolList;
import android.sparse.LongObjectMap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules the list jobs rest on: the result filter, the fill buttons, the alignment warning, counting the selection. */
@RunWith(RobolectricTestRunner.class)
public class ListRulesTest extends RunningServiceTest {
    @Test
    public void resultFilterTakesAddressValueTypeFractionAndPointerKind() {
        try {
            // The address bounds are hex text; an address equal to the lower bound 20000000 is
            // expected to be rejected, while 20000100 passes.
            ScriptWriter.applySettings("20000000", "FFFFFFFF80000000", null, null, 0, null, 0);
            assertTrue(ScriptWriter.accepts(new NumericValue(0x20000100L, 0, 4), null));
            assertFalse(ScriptWriter.accepts(new NumericValue(0x20000000L, 0, 4), null));
            // addresses compare unsigned
            assertTrue(ScriptWriter.accepts(new NumericValue(0x7FFF0000FFFFFFFFL, 0, 4), null));
            // Read unsigned, 0xFFFFFFFF90000000 lies above the upper bound FFFFFFFF80000000 and
            // fails, while 0x7FFF0000FFFFFFFF lies below it and passes.
            assertFalse(ScriptWriter.accepts(new NumericValue(0xFFFFFFFF90000000L, 0, 4), null));

            // values compare as numbers of their type: a byte 0xFF is -1, a float by its value
            ScriptWriter.applySettings(null, null, "-2", "2.5", 0, null, 0);
            // Type 1 reads 0xFF as -1, inside -2..2.5, while type 2 reads it as 255 and fails. The
            // float 2.5 itself is rejected, so the upper bound is exclusive.
            assertTrue(ScriptWriter.accepts(new NumericValue(0, 0xFF, 1), null));
            assertFalse(ScriptWriter.accepts(new NumericValue(0, 0xFF, 2), null));
            assertTrue(ScriptWriter.accepts(new NumericValue(0, Float.floatToIntBits(2.25f), 16), null));
            assertFalse(ScriptWriter.accepts(new NumericValue(0, Float.floatToIntBits(2.5f), 16), null));

            // With flags 16 | 64 and the text "25", a float whose fraction is .25 passes even when
            // negative; 3.5 fails, and so does a dword of type 4.
            ScriptWriter.applySettings(null, null, null, null, 16 | 64, "25", 0);
            assertTrue(ScriptWriter.accepts(new NumericValue(0, Float.floatToIntBits(-3.25f), 16), null));
            assertFalse(ScriptWriter.accepts(new NumericValue(0, Float.floatToIntBits(3.5f), 16), null));
            assertFalse(ScriptWriter.accepts(new NumericValue(0, 3, 4), null));

            LongIntBoolList regions = new LongIntBoolList();
            // Two regions with different third arguments; a pointer value is classified by the
            // region it falls in.
            regions.add(0x10000000L, 0x10001000L, 0x100 | 0x400, false);
            regions.add(0x20000000L, 0x20004000L, 0x100 | 0x200, false);
            ScriptWriter.applySettings(null, null, null, null, 0, null, ScriptWriter.POINTS_WRITABLE);
            // With POINTS_WRITABLE, a value into the second region passes and one into the first
            // fails. The first region classifies as POINTS_CODE, and 0x20004000, the second
            // region's end, already counts as pointing nowhere.
            assertTrue(ScriptWriter.accepts(new NumericValue(0, 0x20000100L, 4), regions));
            assertFalse(ScriptWriter.accepts(new NumericValue(0, 0x10000100L, 4), regions));
            assertEquals(ScriptWriter.POINTS_CODE, ScriptWriter.pointerKind(new NumericValue(0, 0x10000100L, 32), regions));
            assertEquals(ScriptWriter.POINTS_NOWHERE, ScriptWriter.pointerKind(new NumericValue(0, 0x20004000L, 4), regions));
        } finally {
            // Resets to no filter, since ScriptWriter keeps its settings across tests.
            ScriptWriter.applySettings(null, null, null, null, 0, null, 0);
        }
        // text that is no pattern is matched as it stands
        assertEquals("ga.e", Tools.toRegex("ga.e"));
        // "a(b" is not a valid pattern, so it is matched literally and found inside "xa(by".
        assertTrue(Pattern.compile(Tools.toRegex("a(b")).matcher("xa(by").find());
    }

    @Test
    public void fillButtonsTurnTheSelectedBytesIntoAValue() throws Exception {
        MainService service = attached();
        for (int i = 0; i < 3; i++) {
            // Three one-byte entries at consecutive addresses hold the characters c, o and m, that
            // is 99, 111 and 109.
            service.savedList.add(new Rating(new NumericValue(0x20000400L + i, "com".charAt(i), 1)), (byte) 1, false);
        }
        list(service, 2, R.id.saved_list);
        AlertDialog editor = press(service, R.id.saved_toolbar, EditorListener.class);
        TextView value = (TextView) editor.findViewById(R.id.change_value);
        String[] fills = {"99;111;109", ":com", "h 63 6F 6D", "Q 'com'"};
        int[] buttons = {R.id.fill_values, R.id.dec_sep, R.id.text, R.id.uppercase};
        // Each button rewrites the value field from the selected bytes, as decimals joined by ';',
        // as ':' text, as 'h' hex or as 'Q' quoted text. The editor stays open throughout.
        for (int i = 0; i < buttons.length; i++) {
            editor.findViewById(buttons[i]).performClick();
            assertEquals(fills[i], value.getText().toString());
        }
        assertTrue(editor.isShowing());
    }

    @Test
    public void alignmentWarningCountsTheEntriesAnOffsetMisaligns() throws Exception {
        MainService service = attached();
        service.savedList.add(new Rating(new NumericValue(GOLD, 0, 4)), (byte) 1, false);
        service.savedList.add(new Rating(new NumericValue(GOLD + 6, 0, 2)), (byte) 1, false);
        list(service, 2, R.id.saved_list);
        AlertDialog move = press(service, R.id.saved_toolbar, IgnoredTag.class);
        TextView offset = (TextView) move.findViewById(R.id.mem_edit_addr);
        View warning = move.findViewById(R.id.align_warn);
        CheckBox hex = (CheckBox) move.findViewById(R.id.hex);
        hex.setChecked(false);
        // A dword sits at GOLD and a word at GOLD + 6. With decimal input, 2 moves the dword to
        // GOLD + 2, which is misaligned; 12 gives GOLD + 12 and GOLD + 18, both aligned to their
        // sizes.
        offset.setText("2");
        assertEquals(View.VISIBLE, warning.getVisibility());
        offset.setText("12");
        assertEquals(View.INVISIBLE, warning.getVisibility());
        // Read as hex, 12 is 0x12 = 18, and GOLD + 18 misaligns the dword; hex 4 then aligns both
        // entries again.
        hex.setChecked(true);
        assertEquals(View.VISIBLE, warning.getVisibility());
        // as dwords, the word's address moved by 4 is still misaligned
        offset.setText("4");
        assertEquals(View.INVISIBLE, warning.getVisibility());
        ((SystemSpinner) move.findViewById(R.id.type)).setSelected(4);
        assertEquals(View.VISIBLE, warning.getVisibility());
    }

    @Test
    public void selectionIsCountedOnEachPageAndEditedByType() throws Exception {
        // countSelected counts the true flags in an array, the flagged entries of a
        // LongIntBoolList and the entries left in a LongObjectMap after a removal. It returns 0
        // for null.
        assertEquals(2, Tools.countSelected(new boolean[] {false, true, true, false}));
        LongIntBoolList results = new LongIntBoolList();
        results.add(1, 0, 4, true);
        results.add(2, 0, 4, false);
        assertEquals(1, Tools.countSelected(results));
        LongObjectMap saved = new LongObjectMap();
        saved.put(1, "a", (byte) 1);
        saved.put(2, "b", (byte) 1);
        saved.remove(1);
        assertEquals(1, Tools.countSelected(saved));
        assertEquals(0, Tools.countSelected(null));

        MainService service = attached();
        list(service, 2, R.id.saved_list);
        press(service, R.id.saved_toolbar, EditorListener.class);
        // With an empty saved list, the editor button shows only the err_no_addresses toast.
        assertEquals(ResourceStrings.getString(R.string.err_no_addresses), ShadowToast.getTextOfLatestToast());
        service.savedList.add(new Rating(new NumericValue(GOLD, 0, 4)), (byte) 1, false);
        service.savedList.add(new Rating(new NumericValue(GOLD + 4, 0, 4)), (byte) 1, false);
        service.savedList.add(new Rating(new NumericValue(GOLD + 8, 0, 16)), (byte) 1, false);
        AlertDialog types = press(service, R.id.saved_toolbar, EditorListener.class);
        // Two dwords and one float give a type list of two rows; picking dword opens an editor
        // whose title counts only the two dword entries.
        assertEquals(2, types.getListView().getCount());
        choose(types, 4);
        TextView title = (TextView) latest().findViewById(R.id.custom_title);
        assertTrue(title.getText().toString(), title.getText().toString().startsWith("Edit 2 entries"));
    }
}
