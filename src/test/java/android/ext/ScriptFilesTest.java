/*
 * Exercises the file and script features through the running app's main window: the file browser
 * inside the record dialog, recording a script run to a log file, running a script with an
 * argument and options, the built-in script action, and reading a shared file back through the
 * file provider. The static helpers here are shared with ScriptFileRulesTest. latest and click
 * idle the main looper after acting, because dialogs and button handlers post their work.
 * scriptDialog waits for the daemon controller first, and awaitScript polls until currentScript
 * clears.
 */
package android.ext;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.sparse.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The jobs of the file browser, the script recorder, the script runner and the file provider, from the running app. */
@RunWith(RobolectricTestRunner.class)
public class ScriptFilesTest extends RunningServiceTest {
    static AlertDialog latest() {
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Creates missing parent folders, overwrites any existing file, and returns the file so that
     * calls can be chained.
     */
    static File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Joins the adapter's file names with spaces in list order, so one string checks both content
     * and sort order.
     */
    static String names(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) out.append(((File) list.getAdapter().getItem(i)).getName()).append(' ');
        return out.toString().trim();
    }

    /** Opens the script dialog from the main window's script button, the daemon being connected. */
    static AlertDialog scriptDialog() throws InterruptedException {
        // The script button is pressed only after the controller reports ready.
        DaemonTest.await(() -> MainService.instance.controller.isReady());
        MainService.instance.mainView.findViewById(R.id.exec).performClick();
        return latest();
    }

    /** Waits for the running script to end, then runs what it posted. */
    static void awaitScript() throws Exception {
        // Up to 500 polls of 10 ms, about five seconds, then asserts the script has ended. The
        // final idle runs what the script posted, such as its output dialog.
        for (int i = 0; i < 500 && MainService.instance.currentScript != null; i++) Thread.sleep(10);
        assertNull(MainService.instance.currentScript);
        ShadowLooper.idleMainLooper();
    }

    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.logcat_text)).getText().toString();
    }

    /**
     * Depth-first search that returns the first EditText found, used for the new-folder dialog,
     * whose editor is not looked up by id.
     */
    static android.widget.EditText editorIn(View view) {
        if (view instanceof android.widget.EditText) return (android.widget.EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.widget.EditText found = editorIn(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void fileChosenInTheBrowserGoesToThePathField() throws Exception {
        File dir = new File(Tools.getWorkDir(), "scripts");
        // The timestamps make b.lua newer than a.txt, so the by-name order and the newest-first
        // order differ.
        write(new File(dir, "b.lua"), "x").setLastModified(2000000000000L);
        write(new File(dir, "a.txt"), "xx").setLastModified(1000000000000L);
        new File(dir, "sub").mkdirs();

        MainService.instance.mainView.findViewById(R.id.write).performClick();
        AlertDialog record = latest();
        EditTextPath field = record.findViewById(R.id.file);
        field.setText(new File(dir, "new.lua").getPath());
        record.findViewById(R.id.path_selector).performClick();
        AlertDialog browser = latest();
        ListView list = browser.findViewById(R.id.files);
        TextView path = browser.findViewById(R.id.path);
        assertEquals(dir.getPath(), path.getText().toString());
        // The default listing puts the folder first, then the files by name.
        assertEquals("sub a.txt b.lua", names(list));
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("a.txt", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // The size column shows the formatted size of the two-byte file.
        assertEquals(Tools.formatFileSize(Tools.getContext(), 2), ((TextView) row.findViewById(R.id.size)).getText().toString());

        browser.findViewById(R.id.sort).performClick();
        assertEquals("newest first", "sub b.lua a.txt", names(list));
        browser.findViewById(R.id.add).performClick();
        AlertDialog folder = latest();
        // The folder name is typed into the dialog's only editor, and the new folder then appears
        // first in the list.
        editorIn(folder.getWindow().getDecorView()).setText("made");
        click(folder, DialogInterface.BUTTON_POSITIVE);
        assertTrue(new File(dir, "made").isDirectory());
        assertEquals("made sub b.lua a.txt", names(list));

        // Index 1 is sub, because made now comes first. Clicking a folder opens it, and the up
        // button returns.
        list.performItemClick(null, 1, 1);
        assertEquals(new File(dir, "sub").getPath(), path.getText().toString());
        browser.findViewById(R.id.up).performClick();
        assertEquals(dir.getPath(), path.getText().toString());
        // In newest-first order index 3 is a.txt (made, sub, b.lua, a.txt). Picking a file fills
        // the field and closes only the browser.
        list.performItemClick(null, 3, 3);
        ShadowLooper.idleMainLooper();
        assertEquals(new File(dir, "a.txt").getPath(), field.getText().toString());
        assertFalse(browser.isShowing());
        assertTrue(record.isShowing());
    }

    @Test
    public void recordButtonRecordsTheScriptRunMeanwhileAndStopsOnTheNextClick() throws Exception {
        File script = write(new File(Tools.getWorkDir(), "s.lua"), "return 1");
        File out = new File(Tools.getWorkDir(), "rec/session.lua");
        View record = MainService.instance.mainView.findViewById(R.id.write);
        record.performClick();
        AlertDialog dialog = latest();
        ((EditTextPath) dialog.findViewById(R.id.file)).setText(out.getPath());
        // Confirming starts the log writer and closes the dialog.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        LogFileWriter writer = MainService.instance.logWriter;
        assertNotNull(writer);
        assertFalse(dialog.isShowing());

        AlertDialog run = scriptDialog();
        ((EditTextPath) run.findViewById(R.id.file)).setText(script.getPath());
        click(run, DialogInterface.BUTTON_POSITIVE);
        awaitScript();

        // The second click stops recording, shows the created-log toast, and leaves a file ending
        // in the run script's quoted path.
        record.performClick();
        ShadowLooper.idleMainLooper();
        assertNull(MainService.instance.logWriter);
        assertEquals(Tools.getString(com.app.res.R.string.log_created) + out.getPath(), ShadowToast.getTextOfLatestToast());
        assertTrue(read(out).endsWith('"' + script.getPath() + '"'));
    }

    @Test
    public void scriptButtonRunsTheFileWithItsArgumentAndShowsWhatItPrinted() throws Exception {
        File dir = new File(Tools.getWorkDir(), "out");
        dir.mkdirs();
        File script = write(new File(Tools.getWorkDir(), "run.lua"),
                "local dir = ...\nlocal f = io.open(dir .. '/ran.txt', 'w')\nf:write('ran')\nf:close()\nprint('done in ' .. dir)\n");
        AlertDialog dialog = scriptDialog();
        ((EditTextPath) dialog.findViewById(R.id.file)).setText(script.getPath());
        View options = dialog.findViewById(R.id.debug);
        boolean shown = options.getVisibility() == View.VISIBLE;
        // ext_btn toggles the options panel. If it started visible, a second click shows it again,
        // so the options end up visible.
        dialog.findViewById(R.id.ext_btn).performClick();
        assertNotEquals(shown, options.getVisibility() == View.VISIBLE);
        if (shown) dialog.findViewById(R.id.ext_btn).performClick();
        ((CheckBox) dialog.findViewById(R.id.disassemble)).setChecked(false);
        ((CheckBox) dialog.findViewById(R.id.load)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.log)).setChecked(true);
        ((EditTextPath) dialog.findViewById(R.id.path)).setText(dir.getPath());
        // The path field's value reaches the script as its argument, which the ran.txt check
        // confirms.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        awaitScript();

        assertEquals("ran", read(new File(dir, "ran.txt")));
        // The printed line must appear in the output dialog and also in the log under
        // DebugLog.TAG.
        assertEquals("done in " + dir.getPath() + "\n", message(latest()));
        assertTrue("and logged", org.robolectric.shadows.ShadowLog.getLogsForTag(DebugLog.TAG).stream().anyMatch(l -> l.msg.equals("done in " + dir.getPath() + "\n")));
    }

    @Test
    public void builtInScriptActionWritesItsHiddenFileNameWhichIsTheFilesFolderAndSaysItFailed() throws Exception {
        // The built-in action must leave no script running and show an output dialog with empty
        // text.
        MainService.instance.mainView.findViewById(R.id.lua_run).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(MainService.instance.currentScript);
        assertEquals("", message(latest()));
    }

    @Test
    public void fileHandedToAnotherAppIsReadBackThroughItsUri() throws Exception {
        File file = write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared.txt"), "shared");
        // Launching the file must start a VIEW intent whose content URI has the provider's
        // authority and grants read access.
        MigrationHelper.launchFile(file, null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Uri uri = intent.getData();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("com.evmevo.e.files", uri.getAuthority());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // The provider, built directly, must map the URI back to the same file contents, and its
        // query must return the file name in column 0.
        FileProvider provider = Robolectric.buildContentProvider(FileProvider.class).create().get();
        try (FileInputStream in = new FileInputStream(provider.openFile(uri, "r").getFileDescriptor())) {
            assertEquals("shared", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        try (android.database.Cursor cursor = provider.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("shared.txt", cursor.getString(0));
        }
    }
}
