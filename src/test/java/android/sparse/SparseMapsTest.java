/*
 * Plain JUnit tests, with no Robolectric, for the sorted long-keyed maps LongObjectMap and
 * LongLongMap. They cover puts in any order, lookup, removal, index access, copy, what put
 * reports, and putting a key into a slot freed by a removal.
 */
package android.sparse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SparseMapsTest {
    @Test
    public void objectMapKeepsFindsRemovesAndIterates() {
        LongObjectMap map = new LongObjectMap();
        for (long key = 40; key > 0; key--) {
            // Keys 320 down to 8 go in in falling order, yet keyAt must rise. Flag byte 1 goes to
            // even key numbers, whose keys are multiples of 16, and flagAt must be true exactly
            // for those.
            map.put(key * 8, "v" + key, (byte) (key % 2 == 0 ? 1 : 2));
        }
        assertEquals("v3", map.get(24));
        assertEquals("v3", map.remove(24));
        assertNull(map.get(24));
        assertEquals("x", map.getOrDefault(24, "x"));
        assertEquals(39, map.size());
        long last = -1;
        for (int i = 0; i < map.size(); i++) {
            assertTrue(map.keyAt(i) > last);
            last = map.keyAt(i);
            assertEquals(last % 16 == 0, map.flagAt(i));
        }
        LongObjectMap copy = map.copy();
        map.clear();
        assertEquals(0, map.size());
        assertEquals(39, copy.size());
        // A missing key gives the complement of its insertion point: 1 sorts before the smallest
        // key 8, so the point is 0 and ~0 = -1.
        assertEquals(~0, copy.indexOfKey(1));
    }

    @Test
    public void longMapKeepsSortedAndReportsChange() {
        LongLongMap map = new LongLongMap(0);
        assertTrue(map.put(5, 50));
        assertTrue(map.put(-3, 30));
        // put gives false only when the key is already there with the same value; a new key or a
        // changed value gives true.
        assertFalse(map.put(5, 50));
        assertTrue(map.put(5, 51));
        assertEquals(2, map.size());
        assertEquals(-3, map.keyAt(0));
        assertEquals(51, map.valueAt(map.indexOfKey(5)));
    }

    @Test
    public void removedKeyPutAgainStartsAfresh() {
        LongObjectMap map = new LongObjectMap();
        map.put(7, "a", (byte) 1);
        map.remove(7);
        // the same key again, before the map compacts: no marker object comes back, and the old flag is gone
        assertNull(map.put(7, "b", (byte) 0));
        // Put again after removal, the key returns null as its old value, and the new flag 0
        // replaces the old 1.
        assertFalse(map.flagAt(map.indexOfKey(7)));

        map.put(9, "c", (byte) 1);
        map.put(10, "d", (byte) 0);
        map.remove(9);
        // a new key that lands in the removed slot
        assertNull(map.put(8, "e", (byte) 0));
        assertFalse(map.flagAt(map.indexOfKey(8)));
        assertEquals("e", map.get(8));
    }
}
