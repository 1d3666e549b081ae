/*
 * Fills a LongIntBoolList with 30 entries of address, value, size and flag. It then checks reads
 * by index into a NumericValue, reuse of a passed value, flag changes, trimToSize, the bounds
 * check and clear.
 */
package android.sparse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.ext.NumericValue;
import android.ext.RunningServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Runs with the app started: the entries come back as NumericValue, whose types read the app's resources. */
@RunWith(RobolectricTestRunner.class)
public class LongIntBoolListTest extends RunningServiceTest {
    @Test
    public void listKeepsFindsAndClearsItsEntries() {
        LongIntBoolList list = new LongIntBoolList();
        for (int i = 0; i < 30; i++) {
            // Entry i is at 0x1000 + 4i with value 10i and is flagged when i is a multiple of 3,
            // so index 7 is at 0x101C (0x1000 + 28) with 70, index 8 at 0x1020, and index 9 is
            // flagged.
            list.add(0x1000 + i * 4, i * 10, 4, i % 3 == 0);
        }
        assertEquals(30, list.size());
        NumericValue entry = list.getEntry(7, null);
        assertEquals(0x101C, entry.address);
        assertEquals(70, entry.value);
        assertEquals(4, entry.format);
        // a given value is filled in and handed back
        assertSame(entry, list.getEntry(8, entry));
        assertEquals(0x1020, entry.address);
        assertTrue(list.getFlag(9));
        list.setFlag(9, false);
        assertFalse(list.getFlag(9));

        // After trimming, the last entry (index 29, value 290) must still read back, and index 30,
        // one past the end, must throw.
        list.trimToSize();
        assertEquals(290, list.getEntry(29, null).value);
        try {
            list.getEntry(30, null);
            fail();
        } catch (IndexOutOfBoundsException expected) {
        }
        list.clear();
        assertEquals(0, list.size());
    }
}
