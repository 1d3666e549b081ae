/*
 * Checks rules that the file browser and script runner rely on: how PathUtils remembers the last
 * folder and, per process, the last file; what the path picker lists for a folder or for a file to
 * save; that AlignedZipOutputStream puts stored entry data on 4-byte boundaries and stays
 * readable; what TailRecordingInputStream keeps; and how script errors and a running script are
 * handled. Helpers come from ScriptFilesTest through a static import, and the running app comes
 * from RunningServiceTest.
 */
package android.ext;

import static android.ext.ScriptFilesTest.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the file and script jobs rest on: remembered paths, aligned zip entries, script errors and stops. */
@RunWith(RobolectricTestRunner.class)
public class ScriptFileRulesTest extends RunningServiceTest {
    @Test
    public void lastFolderIsRememberedForAllAndLastFileForEachProcess() {
        String storage = Tools.getStoragePath();
        assertEquals("nothing remembered, no process: the storage folder", storage, PathUtils.resolvePath("", "", ""));
        // Stored with spaces around it, yet the resolved value is the trimmed path's folder
        // without the file name.
        PathUtils.storeFile(" /sdcard/x/rec.lua ", "", "", "");
        assertEquals("/sdcard/x", PathUtils.resolvePath("", "", ""));

        // Once a process name is set, it is appended as a subfolder of the remembered folder.
        MainService.instance.serverConfig = new ServerConfig(false, "com.game");
        assertEquals("/sdcard/x/com.game", PathUtils.resolvePath("", "", ""));
        PathUtils.storeFile("/sdcard/y/g.lua", "", "", "");
        // A file stored while a process is set comes back whole for that process.
        assertEquals("/sdcard/y/g.lua", PathUtils.resolvePath("", "", ""));
        MainService.instance.serverConfig = new ServerConfig(false, "other");
        // A different process gets the folder of the last file plus its own name, not that file.
        assertEquals("/sdcard/y/other", PathUtils.resolvePath("", "", ""));

        // Asking with the storage folder as the default must not write that default into
        // preferences.
        PathUtils.getPrefOrDefault(storage, "");
        assertFalse("the default folder is not kept", Tools.getPreferences().contains(""));
    }

    @Test
    public void browserForAFolderListsFoldersOnlyAndForAFileToSaveAddsTheOldName() throws Exception {
        File dir = new File(Tools.getWorkDir(), "pick");
        write(new File(dir, "f.txt"), "x");
        new File(dir, "d").mkdirs();
        PathSelector selector = new PathSelector(Tools.getContext());
        EditTextPath field = new EditTextPath(Tools.getContext());
        selector.setTag(field);

        // The text points two levels below a folder that exists, so the browser has to walk up to
        // dir.
        field.setText(new File(dir, "missing/deeper").getPath());
        selector.performClick();
        AlertDialog browser = latest();
        assertEquals("the nearest folder that exists", dir.getPath(), ((TextView) browser.findViewById(R.id.path)).getText().toString());
        // In folder mode f.txt is hidden and only the folder d is listed.
        assertEquals("d", names((ListView) browser.findViewById(R.id.files)));
        click(browser, DialogInterface.BUTTON_POSITIVE);
        assertEquals(dir.getPath(), field.getText().toString());

        // With path type 2, files are listed too, and confirming keeps the old file name after the
        // chosen folder.
        field.setPathType(2);
        field.setText(new File(dir, "old.lua").getPath());
        selector.performClick();
        browser = latest();
        assertEquals("d f.txt", names((ListView) browser.findViewById(R.id.files)));
        click(browser, DialogInterface.BUTTON_POSITIVE);
        assertEquals("the folder and the old name, joined by the hidden separator", dir.getPath() + "old.lua", field.getText().toString());

        android.widget.Button apps = new android.widget.Button(Tools.getContext());
        // Item 1 of the choice list must put the app's external files folder into the field.
        PathChoiceListener.bindPathPicker(apps, field);
        apps.performClick();
        AlertDialog choice = latest();
        choice.getListView().performItemClick(null, 1, 1);
        assertEquals("the app's external files folder", Tools.getContext().getExternalFilesDir(null).getPath(), field.getText().toString());
    }

    @Test
    public void storedEntriesStartOnFourByteBoundariesAndReadBackWithAnyZipReader() throws Exception {
        // Names of 1 to 4 bytes give every remainder modulo 4 after the 30-byte header. The
        // accented name has more UTF-8 bytes than characters, one entry is deflated, and one sits
        // in a folder.
        String[] names = {"a", "ab", "deflated.txt", "abc", "abcd", "\u00e9t\u00e9.txt", "dir/x.bin"};
        File file = new File(Tools.getWorkDir(), "aligned.zip");
        file.getParentFile().mkdirs();
        try (AlignedZipOutputStream zip = new AlignedZipOutputStream(new FileOutputStream(file))) {
            for (String name : names) {
                byte[] data = (name + " data").getBytes(StandardCharsets.UTF_8);
                ZipEntry entry = new ZipEntry(name);
                // A stored entry needs its size and CRC set before putNextEntry, so only the
                // non-deflated names get them.
                if (!name.startsWith("deflated")) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    entry.setMethod(ZipEntry.STORED);
                    entry.setSize(data.length);
                    entry.setCrc(crc.getValue());
                }
                zip.putNextEntry(entry);
                zip.write(data);
            }
        }

        // Zip header fields are little-endian.
        ByteBuffer bytes = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        try (ZipFile zipFile = new ZipFile(file)) {
            int offset = 0;
            for (String name : names) {
                // Every local file header must start with the local header signature, so a wrong
                // offset from the previous step shows up here.
                assertEquals(0x04034b50, bytes.getInt(offset));
                // Bytes 26 and 28 hold the name and extra-field lengths, read as unsigned. For "a"
                // at offset 0, data starts at 31 plus the extra length, so the writer must make
                // that extra length 1 modulo 4.
                int data = offset + 30 + (bytes.getShort(offset + 26) & 0xffff) + (bytes.getShort(offset + 28) & 0xffff);
                ZipEntry entry = zipFile.getEntry(name);
                // Only stored data has to be aligned; deflated data is not checked.
                if (entry.getMethod() == ZipEntry.STORED) assertEquals(name, 0, data % 4);
                // If flag bit 3 at offset 6 is set, a 16-byte data descriptor (signature, CRC, two
                // sizes) follows the data before the next header.
                offset = data + (int) entry.getCompressedSize() + ((bytes.getShort(offset + 6) & 8) != 0 ? 16 : 0);
                assertEquals(name + " data", new String(zipFile.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        // A second pass with ZipInputStream reads only the local headers in order, so the padding
        // must leave them readable without the central directory.
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(bytes.array()))) {
            for (String name : names) {
                assertEquals(name, in.getNextEntry().getName());
                assertEquals(name + " data", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }

        try (AlignedZipOutputStream zip = new AlignedZipOutputStream(new ByteArrayOutputStream())) {
            ZipEntry unsized = new ZipEntry("no size or crc");
            unsized.setMethod(ZipEntry.STORED);
            // A stored entry with no size or CRC must be rejected when the entry is started.
            assertThrows(ZipException.class, () -> zip.putNextEntry(unsized));
        }
    }

    @Test
    public void tailRecordingStreamKeepsTheLast512NonZeroBytesRead() throws Exception {
        // Every seventh byte (i = 0, 7, …, 693) is zero, which is 100 zeros out of 700, so 600
        // letters are kept.
        byte[] input = new byte[700];
        StringBuilder kept = new StringBuilder();
        for (int i = 0; i < input.length; i++) {
            input[i] = (byte) (i % 7 == 0 ? 0 : 'a' + i % 26);
            if (input[i] != 0) kept.append((char) input[i]);
        }
        TailRecordingInputStream in = new TailRecordingInputStream(new ByteArrayInputStream(input));
        while (in.read() != -1) { }
        String tail = kept.substring(kept.length() - 512);
        // dumpTail must give the count of non-zero bytes read, here 600, followed by the last 512
        // of them.
        assertEquals(kept.length() + tail, in.dumpTail());
    }

    @Test
    public void scriptErrorShowsTheBuiltMessageAndARunningScriptIsAskedAboutAndStoppedForTheNext() throws Exception {
        // The error text holds a marker string. The expected message is the path and line, the
        // text up to the marker, then two other strings, the last formatted with '.' and ','.
        File bad = write(new File(Tools.getWorkDir(), "bad.lua"),
                "error('bad value " + ResourceStrings.getString2(2131165959) + " the rest', 0)");
        MainService.instance.runScript(bad.getPath(), 0, "");
        awaitScript();
        assertEquals("cut at the marker, the hint after it",
                "@" + bad.getPath() + ":1 bad value " + ResourceStrings.getString2(2131165960) + Tools.format(ResourceStrings.getString2(2131165961), '.', ','), message(latest()));

        File ok = new File(Tools.getWorkDir(), "ok.txt");
        File next = write(new File(Tools.getWorkDir(), "next.lua"), "io.open('" + ok.getPath() + "', 'w'):close()");
        // Flag 1 asks before running, so no script is current yet, and the negative button
        // declines.
        MainService.instance.runScript(next.getPath(), 1, "");
        AlertDialog ask = latest();
        assertNull("flag 1 asks first", MainService.instance.currentScript);
        click(ask, DialogInterface.BUTTON_NEGATIVE);

        // An endless loop stays the current script until something stops it.
        MainService.instance.runScript(write(new File(Tools.getWorkDir(), "loop.lua"), "while true do end").getPath(), 0, "");
        Script loop = MainService.instance.currentScript;
        assertNotNull(loop);
        AlertDialog dialog = scriptDialog();
        ((EditTextPath) dialog.findViewById(R.id.file)).setText(next.getPath());
        // While a script runs, confirming the dialog asks first instead of starting at once.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue("asked first", dialog.isShowing());
        click(latest(), DialogInterface.BUTTON_POSITIVE);
        // Confirming stops the loop and runs next.lua, and ok.txt exists only if next.lua ran.
        awaitScript();
        assertTrue(loop.stopped);
        assertTrue(ok.exists());
    }
}
