/*
 * Checks locale handling in the running app: the supported-locale list, saving and applying a
 * chosen locale, the settings option that offers the choices, and the fallback list used when an
 * earlier scan did not finish. Each test runs in the app that RunningServiceTest starts.
 * restoreLocale afterwards puts back the JVM default captured when the test object was built and
 * resets LocaleManager, so one test's French choice does not carry into the next.
 */
package android.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.data.LocaleNames;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocaleTest extends RunningServiceTest {
    private final Locale startLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(startLocale);
        LocaleManager.setLocale(null);
    }

    @Test
    public void localesAreListedAndOneIsSwitchedTo() {
        List<String> listed = Arrays.asList(LocaleManager.getSupportedLocales());
        // the first entry is the system's own locale
        assertEquals("", listed.get(0));
        assertTrue(listed.contains("fr-FR"));
        // A set drops duplicates, so the two sizes differ if any locale appears twice in the list.
        assertEquals(listed.size(), new HashSet<>(listed).size());

        LocaleManager.getLocale();
        LocaleManager.saveLocale("fr-FR");
        Locale chosen = LocaleManager.parseLocale("fr-FR");
        // One save must show up in four places: the manager's current locale, the stored string,
        // the JVM default locale, and the first locale of the app context's resource
        // configuration.
        assertEquals(chosen, LocaleManager.getLocale());
        assertEquals("fr-FR", LocaleManager.readSavedLocale());
        assertEquals(chosen, Locale.getDefault());
        assertEquals(chosen, Tools.getContext().getResources().getConfiguration().getLocales().get(0));
    }

    @Test
    public void localeSettingListsItsChoicesMarksTheDefaultAndSavesThePick() {
        // R.string.close is passed as both the first and the fourth argument; the check below
        // reads the picked index from preferences under that id's decimal string.
        LocaleOption option = new LocaleOption(R.string.close, 0, null, R.string.close, null, false);
        option.show();
        // The dialog is shown through the main looper, so the looper is idled before the latest
        // dialog is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.ListAdapter items = dialog.getListView().getAdapter();
        // The first row's text must end with the default-marker string.
        assertEquals(4, items.getCount());
        assertTrue(items.getItem(0).toString().endsWith(ResourceStrings.getString(R.string.lb_default_mn_hks_ff)));

        // Clicking row 2 must set the option's value to 2, store 2 as an int, and close the
        // dialog.
        org.robolectric.Shadows.shadowOf(dialog).clickOnItem(2);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(2, option.value);
        assertEquals(2, Tools.getPreferences().getInt(String.valueOf(R.string.close), -1));
        assertTrue(!dialog.isShowing());
        option.initialize();
        assertEquals(LocaleManager.parseLocale(""), LocaleManager.getLocale());
    }

    @Test
    public void scanCutShortBeforeFallsBackToBuiltInNames() {
        // a scan that did not end leaves its mark (the mark's key is hidden: the empty key); the next list skips it
        Tools.getPreferences().edit().putBoolean("", true).commit();
        // assertEquals on lists checks both order and count, so every built-in name must follow
        // the leading entry in array order and nothing else may appear.
        List<String> expected = new ArrayList<>();
        expected.add("");
        expected.addAll(Arrays.asList(LocaleNames.BUILT_IN));
        assertEquals(expected, Arrays.asList(LocaleManager.getSupportedLocales()));
    }
}
