/*
 * Tests crash handling in the running app: keeping a report in the preferences, the known-error
 * messages and single restart that come before any report is kept, the dialog at the next start,
 * HTTP upload of reports, the check of the launcher's contexts, and IntSetStore's saved values.
 * restore runs before and after each test so that no state carries between tests. It resets the
 * stored report, the three message flags, the restart permission, the upload address property and
 * any receiver process. Uploads go to a ReportReceiver child process started from stubs/reports on
 * a free loopback port, and its first output line is its address.
 */
package android.ext;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** Crash reports in the running app. The code's keys and names are hidden (empty): a report is kept under the key "". */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest extends RunningServiceTest {
    /**
     * These are the three one-time error messages. restore sets each flag to 1, meaning still to
     * be shown, and messagesShown sets each to 0.
     */
    private static final int[] MESSAGES = {R.string.c_err_msg_libc, R.string.c_err_msg_no_engine_lib, R.string.c_err_msg_ndk_32bit};
    /**
     * c_autobug takes this value once a report has been made, as the assertions check.
     */
    private static final int BUILD = 16139;
    /**
     * The receiver process started by startReceiver; restore destroys it so that no server
     * outlives its test.
     */
    private Process receiver;

    @Before
    @After
    public void restore() {
        // commit rather than apply writes the removal synchronously, before the test body reads
        // the preferences.
        prefs().edit().remove("").commit();
        for (int id : MESSAGES) Config.get(id).value = 1;
        Config.save();
        // Allows again the one restart that a crash may trigger.
        BootstrapActivity.restartAllowed = true;
        System.clearProperty(ReportUploader.ADDRESS);
        if (receiver != null) receiver.destroy();
    }

    /** The one-time messages of known errors have all been shown and the one restart done: crashes are now kept. */
    private static void messagesShown() {
        for (int id : MESSAGES) Config.get(id).value = 0;
        Config.save();
        BootstrapActivity.restartAllowed = false;
    }

    private static SharedPreferences prefs() {
        return Tools.getPreferences();
    }

    @Test
    public void crashIsKeptAndShownAtTheNextStartWhereItIsDropped() throws Exception {
        // Without this, the crash would produce a known-error message or the restart instead of a
        // kept report.
        messagesShown();
        // The uncaught exception on a separate thread goes to the installed default handler, and
        // join waits until that handler has run.
        Thread worker = new Thread(() -> { throw new IllegalStateException("boom"); }, "worker");
        worker.start();
        worker.join();
        String kept = prefs().getString("", "");
        assertTrue(kept, kept.contains("IllegalStateException: boom"));
        assertEquals(BUILD, Config.get(R.string.c_autobug).value);

        // Stopping and starting the service gives the next start, at which the kept report is
        // shown.
        stop();
        start();
        // the report file (the files folder's own path, its name hidden) is left empty by the log rotation: skipped, not thrown
        assertTrue(ShadowLog.getLogsForTag(DebugLog.TAG).stream().noneMatch(item -> item.throwable instanceof ArrayIndexOutOfBoundsException));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's message ends with the kept report text, so anything added to it comes
        // before the report.
        assertTrue(shadowOf(dialog).getMessage().toString().endsWith(kept));
        assertEquals(ResourceStrings.getString(R.string.ignore), dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        // The negative button drops the report; idling the looper lets the click's work finish
        // before the preferences are checked.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(prefs().contains(""));
    }

    @Test
    public void knownErrorsGetTheirMessageOnceEachAndOnlyThenIsACrashKept() {
        // buildReport is called directly on the test's own thread, so no crash actually happens.
        Thread thread = Thread.currentThread();
        for (int id : MESSAGES) {
            // Each known error takes one message: its flag drops to 0 and no report is kept.
            CrashHandler.buildReport(thread, new RuntimeException("known"), true);
            assertEquals(0, Config.get(id).value);
            assertFalse(prefs().contains(""));
            if (id == R.string.c_err_msg_libc) {
                // the next crash restarts the service once, and keeps nothing either
                CrashHandler.buildReport(thread, new RuntimeException("restart"), true);
                assertFalse(BootstrapActivity.restartAllowed);
                assertFalse(prefs().contains(""));
            }
        }
        // Once all three messages have been shown, Config.errorMessageFlags reads 0.
        assertEquals(0, Config.errorMessageFlags);

        // The third argument says whether the report is shown, and only shown reports are kept.
        CrashHandler.buildReport(thread, new RuntimeException("not shown"), false);
        assertFalse("a report that is not shown is not kept", prefs().contains(""));
        CrashHandler.buildReport(thread, new RuntimeException("shown"), true);
        assertTrue(prefs().getString("", "").contains("RuntimeException: shown"));

        // Clears every preference so the silent-crash check starts with nothing kept.
        prefs().edit().clear().commit();
        // A SilentCrashException passed through the installed default handler must leave no
        // report.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(thread, new SilentCrashException("silent"));
        assertFalse("a silent crash is not reported", prefs().contains(""));
    }

    @Test
    public void reportIsSentToTheReceiverWhichKeepsIt() throws Exception {
        // Each test gets its own temporary folder, so the receiver's files are counted fresh.
        File folder = Files.createTempDirectory("reports").toFile();
        System.setProperty(ReportUploader.ADDRESS, startReceiver(folder));
        assertTrue(ReportUploader.sendDefault("report from the app\n"));
        File[] kept = folder.listFiles();
        // The receiver may finish writing after it answers, so the test polls up to 100 times at
        // 100 ms, about ten seconds, until a non-empty file exists.
        for (int i = 0; i < 100 && (kept.length == 0 || kept[0].length() == 0); i++, kept = folder.listFiles()) Thread.sleep(100);
        assertEquals(1, kept.length);
        assertEquals("report from the app\n", new String(Files.readAllBytes(kept[0].toPath())));
    }

    @Test
    public void uploadSucceedsOnlyWhenTheServerAnswersAsExpected() throws Exception {
        // No address property is set at this point, since restore cleared it, and send returns
        // false.
        assertFalse("the hidden address is empty", ReportUploader.send("r", true));

        File folder = Files.createTempDirectory("reports").toFile();
        String address = startReceiver(folder);
        // While AppRestarter.restarting is TRUE, send reports success without contacting the
        // receiver, as the empty folder shows. Setting it back to null afterwards restores the
        // normal path.
        AppRestarter.restarting = Boolean.TRUE;
        System.setProperty(ReportUploader.ADDRESS, address);
        assertTrue("closing for a restart: taken as sent", ReportUploader.send("r", true));
        assertEquals(0, folder.listFiles().length);
        AppRestarter.restarting = null;

        receiver.destroy();
        // waitFor makes sure the process has exited, so the false result that follows comes from
        // nobody listening.
        receiver.waitFor();
        assertFalse("nobody listens", ReportUploader.send("r", true));

        // This HttpServer on an ephemeral loopback port answers status 200 with the body "no". A
        // 200 status alone is therefore not enough for send to succeed.
        HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        other.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("no".getBytes());
            exchange.close();
        });
        other.start();
        try {
            System.setProperty(ReportUploader.ADDRESS, "http://127.0.0.1:" + other.getAddress().getPort() + "/");
            assertFalse("an answer other than the expected one", ReportUploader.send("r", true));
        } finally {
            // stop(0) shuts the server down at once, even if the assertion failed.
            other.stop(0);
        }
    }

    @Test
    public void launcherStartReportsAServiceContextThatFailsItsCheck() {
        Config.get(R.string.c_autobug).value = 0;
        stop();
        // This start runs the launcher's context check. Every context is healthy, so c_autobug
        // stays 0.
        start();
        assertEquals("every context passes: no report", 0, Config.get(R.string.c_autobug).value);

        Context service = MainService.context;
        // This wrapper's getResources throws, which makes the service context fail the check.
        Context broken = new ContextWrapper(service) {
            @Override
            public Resources getResources() {
                throw new IllegalStateException("no resources");
            }
        };
        // The broken context is in place only while the launcher is created. The finally block
        // puts the real context back, so later tests see a working service.
        MainService.context = broken;
        try {
            Robolectric.buildActivity(BootstrapActivity.class).create().destroy();
        } finally {
            MainService.context = service;
        }
        assertEquals(BUILD, Config.get(R.string.c_autobug).value);
        // the report names the launcher's, the base and the service's contexts, then the score of those that fail
        String named = broken + "100";
        assertTrue(ShadowLog.getLogsForTag(DebugLog.TAG).stream().anyMatch(
                item -> item.msg.startsWith("android.ext.BootstrapActivity@") && item.msg.endsWith(named)));
    }

    @Test
    public void intSetKeepsEachValueOnceInThePreferences() {
        // Store 7 keeps its values under the preference key "7", as the read further down shows.
        IntSetStore store = new IntSetStore(7);
        List<Integer> expected = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            store.add(i * 1000 - 5);
            // At i = 0, i * 1000 - 5 is also -5, and -5 is added again every round. expected holds
            // it only once, so duplicates must be dropped.
            store.add(-5);
            expected.add(i * 1000 - 5);
        }
        // a new store (the app started again) keeps the values saved before
        store = new IntSetStore(7);
        store.add(-5);
        store.add(77);
        expected.add(77);
        // The stored form is URL-safe Base64 of little-endian 4-byte ints in insertion order, so
        // 41 values give 164 bytes.
        byte[] bytes = android.util.Base64.decode(prefs().getString("7", ""), android.util.Base64.URL_SAFE);
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        List<Integer> read = new ArrayList<>();
        while (buffer.hasRemaining()) read.add(buffer.getInt());
        assertEquals(expected, read);
    }

    /** Starts stubs/reports/ReportReceiver on a free loopback port, keeping reports in folder; its address. */
    private String startReceiver(File folder) throws Exception {
        // Runs the receiver's source file with the test JVM's own java launcher. Port argument 0
        // lets it pick a free port, and its errors go to the test's stderr.
        receiver = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "stubs/reports/ReportReceiver.java", "0", folder.getPath()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // Blocks until the receiver prints its first line, which is then used as the upload
        // address.
        return new BufferedReader(new InputStreamReader(receiver.getInputStream())).readLine();
    }
}
