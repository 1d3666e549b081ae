/*
 * Checks ResourceStrings: a lookup by id fills stringCache, an unknown or zero id gives a marker
 * text instead of an exception, and trimCache shrinks the cache back to the entries it was seeded
 * with.
 */
package android.ext;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringsTest extends RunningServiceTest {
    @Test
    public void stringIsLookedUpByIdAndKeptInTheCache() {
        String close = Tools.getString(R.string.close);
        assertEquals(close, ResourceStrings.getString(R.string.close));
        assertEquals(close, ResourceStrings.stringCache.get(R.string.close));
        // the lookup seeds the cache with the separators that NumberParser uses
        assertEquals(String.valueOf(NumberParser.decimalSeparator), ResourceStrings.getString(com.app.res.R.string.lb_popup_decimal));
    }

    @Test
    public void missingOrEmptyIdsGiveAMarkerNotAnError() {
        // An unknown id is shown in upper-case hex in the marker, so 0x7f07ffff appears as
        // 7F07FFFF.
        assertTrue(ResourceStrings.getString(0x7f07ffff).contains("7F07FFFF"));
        assertTrue(ResourceStrings.getString(0).contains("0"));
        assertTrue(ResourceStrings.getResourceName(0x7f07ffff).contains("7F07FFFF"));
    }

    @Test
    public void trimmingKeepsOnlyTheSeededStrings() {
        ResourceStrings.getString(R.string.close);
        // Taken after one lookup has seeded the cache, this is the size trimCache must return to
        // once the four extra lookups below have grown it.
        int seeded = ResourceStrings.resourceIds.length;
        for (int id : new int[] {R.string.send, R.string.ignore, R.string.resend, R.string.youGotError}) {
            ResourceStrings.getString(id);
        }
        ResourceStrings.trimCache();
        assertEquals(seeded, ResourceStrings.stringCache.size());
        assertNull(ResourceStrings.stringCache.get(R.string.send));
    }
}
