/*
 * Tests the settings page of the running service through its list and the dialogs its rows open.
 * The helpers find a row by its option id, click it and return the dialog that opens; press clicks
 * a dialog button and then drains the main looper. Several tests restart the service with stop and
 * start, so a passing check shows that a choice was saved and read back, not just kept in memory.
 * After each test the app locale is reset, because the language test changes it for the whole
 * process.
 */
package android.ext;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.Locale;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The settings list on the main window's settings page, its option dialogs and what they save. */
@RunWith(RobolectricTestRunner.class)
public class SettingsListTest extends RunningServiceTest {
    /**
     * The options in the order the list shows them, after the header row at position 0.
     */
    private static final int[] IDS = {R.id.config_language, R.id.config_keyboard, R.id.config_ranges, R.id.config_ram,
            R.id.config_search_helper, R.id.config_icons_size, R.id.config_time_jump_panel, R.id.config_history_limit, R.id.config_unrandomizer};

    @After
    public void appLocaleBack() {
        LocaleManager.setLocale(null);
    }

    private static AlertDialog latest() {
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static ListView list() {
        return (ListView) MainService.instance.mainView.findViewById(R.id.config_list);
    }

    /** Clicks the setting's row in the list; its dialog. */
    private static AlertDialog open(int id) {
        ListView list = list();
        // Every row whose option has the id is clicked; if no row has it, the dialog returned is
        // just the one shown last.
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof OptionBase && ((OptionBase) list.getItemAtPosition(i)).id == id) {
                list.performItemClick(null, i, i);
            }
        }
        return latest();
    }

    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static <T> T await(Supplier<T> result) throws InterruptedException {
        // Polls for up to 20 s, draining the main looper every 10 ms, and fails if the value is
        // still null when the time runs out.
        long end = System.currentTimeMillis() + 20000;
        T value;
        while ((value = result.get()) == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertNotNull(value);
        return value;
    }

    private static String rowText(int id) {
        ListView list = list();
        // Returns the row's text, or null when no row holds the option.
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof OptionBase && ((OptionBase) list.getItemAtPosition(i)).id == id) {
                return list.getItemAtPosition(i).toString();
            }
        }
        return null;
    }

    @Test
    public void settingsPageListsEachOptionUnderItsIdAndEachRowOpensItsDialog() {
        ListView list = list();
        assertSame(MainService.instance.mainView.findViewById(R.id.config_page), list.getParent());
        // One row per option, plus the header row.
        assertEquals(IDS.length + 1, list.getCount());
        AlertDialog last = null;
        for (int i = 0; i < IDS.length; i++) {
            OptionBase option = (OptionBase) list.getItemAtPosition(i + 1);
            assertEquals(IDS[i], option.id);
            // Each row holds the same object that Config.get returns, so the list shows the live
            // options.
            assertSame(option, Config.get(IDS[i]));
            AlertDialog dialog = open(IDS[i]);
            // Each row opens its own dialog, not the one opened before.
            assertNotSame(last, dialog);
            assertTrue(dialog.isShowing());
            dialog.dismiss();
            last = dialog;
        }
    }

    @Test
    public void choicesAreSavedPutIntoEffectAndReadBackAfterTheServiceRestarts() {
        shadowOf(open(R.id.config_keyboard)).clickOnItem(1);
        // Keyboard choice 1 sets bit 0 of uiFlags.
        assertEquals(1, Config.uiFlags & 1);

        AlertDialog ranges = open(R.id.config_ranges);
        // Starting from the ranges 0x4003F, item 0 clears bit 2 and item 12 sets 0x20000, giving
        // 0x6003D after the restart.
        shadowOf(ranges).clickOnItem(0);
        shadowOf(ranges).clickOnItem(12);
        press(ranges, DialogInterface.BUTTON_POSITIVE);

        shadowOf(open(R.id.config_ram)).clickOnItem(1);
        shadowOf(open(R.id.config_icons_size)).clickOnItem(3);

        AlertDialog samples = open(R.id.config_search_helper);
        // With item 2 checked, the saved flags read 2 | 4 after the restart.
        shadowOf(samples).clickOnItem(2);
        press(samples, DialogInterface.BUTTON_POSITIVE);

        AlertDialog number = open(R.id.config_history_limit);
        ((EditText) number.findViewById(R.id.number)).setText("=return 20+5");
        press(number, DialogInterface.BUTTON_POSITIVE);
        assertFalse(number.isShowing());

        stop();
        // Clearing uiFlags while the service is stopped shows that start derives the flags again
        // from the saved keyboard choice.
        Config.uiFlags = 0;
        start();
        assertEquals(1, Config.get(R.id.config_keyboard).value);
        assertEquals(1, Config.uiFlags & 1);
        assertEquals(0x4003F & ~2 | 0x20000, Config.get(R.id.config_ranges).value);
        assertEquals(512, Config.get(R.id.config_ram).value);
        // The row text is checked along with the value, so the list is shown to be rebuilt from
        // the saved choice.
        assertTrue(rowText(R.id.config_ram), rowText(R.id.config_ram).endsWith("3 KB"));
        assertEquals(48, Config.get(R.id.config_icons_size).value);
        assertTrue(rowText(R.id.config_icons_size).endsWith("48 dp"));
        assertEquals(2 | 4, Config.get(R.id.config_search_helper).value);
        assertEquals(25, Config.get(R.id.config_history_limit).value);
    }

    @Test
    public void languageOptionSwitchesTheAppLocaleAndKeepsItAcrossARestart() {
        // Choosing language 2 sets the locale both in LocaleManager and in the context's
        // configuration.
        shadowOf(open(R.id.config_language)).clickOnItem(2);
        Locale chosen = LocaleManager.parseLocale("");
        assertEquals(chosen, LocaleManager.getLocale());
        assertEquals(chosen, Tools.getContext().getResources().getConfiguration().getLocales().get(0));

        stop();
        // Clearing the locale while the service is stopped means the restart must restore it from
        // the saved option.
        LocaleManager.setLocale(null);
        start();
        assertEquals(2, Config.get(R.id.config_language).value);
        assertEquals(chosen, LocaleManager.getLocale());
    }

    @Test
    public void fixedValuesAreEnteredCheckedAndApplied() {
        AlertDialog dialog = open(R.id.config_unrandomizer);
        CheckBox qwordUse = (CheckBox) dialog.findViewById(R.id.rd_qword_use);
        ((EditText) dialog.findViewById(R.id.rd_qword)).setText("=return 2+3");
        assertTrue("typing checks the value's box", qwordUse.isChecked());
        ((EditText) dialog.findViewById(R.id.rd_double)).setText("1.5");
        press(dialog, DialogInterface.BUTTON_POSITIVE);

        assertFalse(dialog.isShowing());
        assertTrue(UnrandomizerOption.useLong);
        // The expression gives 2 + 3 = 5; the limit box was never touched, so it stays off.
        assertEquals(5L, UnrandomizerOption.longValue);
        assertFalse(UnrandomizerOption.useLongLimit);
        assertTrue(UnrandomizerOption.useDouble);
        assertEquals(1.5, UnrandomizerOption.doubleValue, 0);
        assertEquals(2 | 4, UnrandomizerOption.flags);
    }

    @Test
    public void remoteTextOfTheListIsFetchedFromTheAddressItsSettingNames() throws Exception {
        // the hidden address is empty: the list shows why it could not be read
        String failure = await(() -> remoteText().length() > 0 ? remoteText() : null);
        assertTrue(failure, failure.startsWith("java.net.MalformedURLException"));

        File text = File.createTempFile("settings", ".txt");
        Files.write(text.toPath(), "Welcome\nto the list".getBytes());
        // Runs the config server as a single-file Java source program, passing it the text's path
        // and 0; the first line it prints becomes the address the setting names.
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/config/ConfigServer.java", text.getPath(), "0").start();
        try {
            System.setProperty("config.url", new BufferedReader(new InputStreamReader(server.getInputStream())).readLine());
            // Restarting makes the service fetch the list's text from the new address.
            stop();
            start();
            // Each line comes back followed by a newline.
            assertEquals("Welcome\nto the list\n", await(() -> remoteText().length() > 0 ? remoteText() : null));
        } finally {
            // The property is cleared and the server stopped in finally, so neither reaches the
            // other tests.
            System.clearProperty("config.url");
            server.destroy();
            text.delete();
        }
    }

    @Test
    public void numberOptionRefusesValuesOutsideItsLimitsAndWhatDoesNotParse() {
        AlertDialog dialog = open(R.id.config_history_limit);
        EditText field = (EditText) dialog.findViewById(R.id.number);
        for (String bad : new String[] {"0", "1001", "abc", "=return +"}) {
            field.setText(bad);
            press(dialog, DialogInterface.BUTTON_POSITIVE);
            AlertDialog error = latest();
            assertNotSame(bad, dialog, error);
            // Only "1001" has 4 characters and a leading digit, so only it is checked for the
            // range message; the other values just need to raise some error dialog.
            if (bad.length() == 4 && Character.isDigit(bad.charAt(0))) {
                assertTrue(shadowOf(error).getMessage().toString().startsWith(Tools.format(Tools.getString(R.string.exception_value_range), bad)));
            }
            error.dismiss();
            // Dismissing the error leaves the option's dialog open for the next value.
            assertTrue(dialog.isShowing());
        }
        // None of the refused values changed the limit from HistoryStore.MAX; since 1001 is
        // refused and 1000 is accepted, 1000 is the largest value allowed.
        assertEquals(HistoryStore.MAX, Config.get(R.id.config_history_limit).value);
        field.setText("1000");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1000, Config.get(R.id.config_history_limit).value);
    }

    @Test
    public void flagBitsAreCombinedHintedAtAndWrittenToTheRecording() throws Exception {
        AlertDialog samples = open(R.id.config_search_helper);
        // each box is labelled with the number it stands for
        assertTrue(samples.getListView().getAdapter().getItem(3).toString().startsWith("8"));
        shadowOf(samples).clickOnItem(0);
        shadowOf(samples).clickOnItem(3);
        press(samples, DialogInterface.BUTTON_POSITIVE);
        // With items 0 and 3 checked, the value becomes 1 | 2 | 8 = 11.
        assertEquals(1 | 2 | 8, Config.get(R.id.config_search_helper).value);
        AlertDialog advice = latest();
        // The advice message joins the first and the third advice texts.
        assertEquals(Tools.getString(R.string.ds_sample_count_advice_1) + Tools.getString(R.string.ds_sample_count_advice_3),
                shadowOf(advice).getMessage().toString());

        // no change, no advice; cancel keeps the flags
        AlertDialog unchanged = open(R.id.config_search_helper);
        press(unchanged, DialogInterface.BUTTON_POSITIVE);
        // Confirming without a change opens no advice, so the latest dialog is still this one.
        assertSame(unchanged, latest());
        AlertDialog cancelled = open(R.id.config_search_helper);
        shadowOf(cancelled).clickOnItem(1);
        // Cancelling drops the toggle of item 1.
        press(cancelled, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1 | 2 | 8, Config.get(R.id.config_search_helper).value);

        File script = File.createTempFile("record", ".lua");
        LogFileWriter recorder = new LogFileWriter(script.getPath());
        MainService.instance.setWriter(recorder);
        AlertDialog ranges = open(R.id.config_ranges);
        // Item 1 clears bit 0 of 0x4003F, so the script ends with 0x4003E = 262206.
        shadowOf(ranges).clickOnItem(1);
        press(ranges, DialogInterface.BUTTON_POSITIVE);
        recorder.closeLog();
        // after the header that LogFileWriter writes: the flags (the script's names of them are not known here, so the number)
        assertTrue(new String(Files.readAllBytes(script.toPath())).endsWith(Integer.toString(0x4003F & ~1)));
        script.delete();
    }

    @Test
    public void fixedValueBoxesStayLinkedAndABadValueKeepsTheDialogOpen() {
        AlertDialog dialog = open(R.id.config_unrandomizer);
        CheckBox value = (CheckBox) dialog.findViewById(R.id.rd_double_use);
        CheckBox increment = (CheckBox) dialog.findViewById(R.id.rd_double_inc_use);
        increment.setChecked(true);
        // Checking an increment box also checks its value box, and clearing the value box clears
        // the increment.
        assertTrue("an increment needs its value", value.isChecked());
        value.setChecked(false);
        assertFalse(increment.isChecked());

        ((EditText) dialog.findViewById(R.id.rd_qword_inc)).setText("x");
        assertTrue(((CheckBox) dialog.findViewById(R.id.rd_qword_use)).isChecked());
        // flags is zeroed first, so a 0 after the refused confirm shows that nothing was applied.
        UnrandomizerOption.flags = 0;
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // The bad increment raises an error dialog, while the settings dialog stays open.
        assertNotSame(dialog, latest());
        assertTrue(dialog.isShowing());
        assertEquals(0, UnrandomizerOption.flags);
    }

    @Test
    public void presetsDoNotOpenWhileTheAppClosesForARestart() {
        AlertDialog before = latest();
        // While restarting is TRUE, clicking a row opens no dialog; the flag is reset in finally
        // so later tests can open dialogs.
        AppRestarter.restarting = Boolean.TRUE;
        try {
            assertSame(before, open(R.id.config_icons_size));
        } finally {
            AppRestarter.restarting = null;
        }
    }

    private static String remoteText() {
        // The remote text is shown in the list's header view, at position 0 of the
        // HeaderViewListAdapter.
        return ((android.widget.TextView) ((android.widget.HeaderViewListAdapter) list().getAdapter()).getView(0, null, list())).getText().toString();
    }
}
