/*
 * Covers three separate paths. A LogFileWriter whose write fails leads the service to drop it,
 * show an error dialog and show a toast. ProcessItem.buildLabel colours the parts of a process
 * label with colours from resources. PackageLists.mergePending removes a record file left in
 * storage.
 */
package android.ext;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WriterErrorTest extends RunningServiceTest {
    @Test
    public void writerWhoseWriteFailsClosesAndShowsTheWriteErrorDialog() throws Exception {
        // writes to /dev/full fail with "no space left" once the buffers reach the device
        LogFileWriter writer = new LogFileWriter("/dev/full");
        MainService.instance.setWriter(writer);
        // 20000 characters are enough for a write to reach /dev/full and fail; idling lets the
        // dialog posted for the failure show.
        writer.write("x".repeat(20000));
        ShadowLooper.idleMainLooper();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String message = shadowOf(dialog).getMessage().toString();
        // The message names the path first and includes the exception type.
        assertTrue(message, message.startsWith("/dev/full") && message.contains("IOException"));
        assertEquals(Tools.getString(R.string.err_btn_cancel), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertNull(MainService.instance.logWriter);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(Tools.getString(R.string.log_created)));
    }

    @Test
    public void processSeenUnderAnotherUidIsTaggedWithItsPidInTheColoursFromResources() {
        PackageRecord record = new PackageRecord(10050, "com.game");
        record.label = "Game";
        // The process uid 10099 differs from the package's 10050, and the label must then start
        // with "v[" and the pid 1234, before the name.
        ProcessItem item = new ProcessItem(record, 1234, 10099, "com.game:remote", 0, false, 0);

        Spanned label = (Spanned) item.buildLabel();
        assertTrue(label.toString(), label.toString().startsWith("v[1234Game"));
        // Index 0 lies in the pid part and the index of "Game" lies in the name, so each colour is
        // checked inside its own span.
        assertEquals(Tools.getContext().getColor(R.color.process_pid), colourAt(label, 0));
        assertEquals(Tools.getContext().getColor(R.color.process_name), colourAt(label, label.toString().indexOf("Game")));
    }

    @Test
    public void crashGuardListsStayOffWithoutTheirMarkerAndARecordLeftByACrashIsTakenAtTheNextStart() throws Exception {
        // Written before the calls, so mergePending finds this file in the storage dir.
        File left = new File(Tools.getStorageDir(), "4321");
        left.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(left)) {
            out.write("com.crashing".getBytes());
        }

        // writeRecord gives false here, and getList stays empty after the merge, yet mergePending
        // still deletes the left file.
        assertFalse(PackageLists.writeRecord("com.risky", "uid"));
        PackageLists.mergePending();
        assertFalse(left.exists());
        assertEquals(0, PackageLists.getList().length);
    }

    private static int colourAt(Spanned text, int index) {
        return text.getSpans(index, index + 1, ForegroundColorSpan.class)[0].getForegroundColor();
    }
}
