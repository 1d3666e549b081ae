/*
 * Drives a Controller over two in-memory pipes, with the test acting as the daemon. connectLink
 * checks the HELLO packet the app sends and answers with two ints, the first of which becomes the
 * service pid. Each frame to the app is a start byte 2, a little-endian length, channel 0, the
 * code, the fields and an end byte. The tests cover three cases: a frame with end byte 0 is
 * skipped, a READ answer that is too short yields 0, and a daemon that never answers within
 * Controller.timeout yields 0, drops the link and shows a toast.
 */
package android.ext;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.Channels;
import java.nio.channels.Pipe;
import java.util.concurrent.FutureTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The link's packets and the answers it takes, with this test as the daemon at the other end. */
@RunWith(RobolectricTestRunner.class)
public class DaemonLinkTest extends RunningServiceTest {
    private final DaemonManager manager = new DaemonManager();
    /**
     * The controller is built around this manager, which takes the pid from the HELLO answer.
     */
    private final Controller link = new Controller(manager);
    private DataInputStream fromApp;
    private OutputStream toApp;

    private static ByteBuffer packet(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** What the app sends next, checked against the expected bytes. */
    private void expect(ByteBuffer sent) throws Exception {
        // Reads exactly as many bytes as were put into the expected buffer, so the buffer's unused
        // capacity is never compared.
        byte[] got = new byte[sent.position()];
        fromApp.readFully(got);
        assertArrayEquals(java.util.Arrays.copyOf(sent.array(), got.length), got);
    }

    /** A frame to the app: start mark, size, then channel 0, the code, the fields and the end mark. */
    private void answer(byte code, byte[] fields, int end) throws Exception {
        // The size field counts the fields plus the channel, code and end bytes, that is fields +
        // 3. The whole frame adds the start byte and the int size, fields + 8. Eight bytes of
        // fields make a 16-byte frame with size 11.
        ByteBuffer frame = packet(fields.length + 8).put((byte) 2).putInt(fields.length + 3).put((byte) 0).put(code).put(fields).put((byte) end);
        toApp.write(frame.array(), 0, frame.position());
        toApp.flush();
    }

    private FutureTask<Long> read(long address) throws Exception {
        // readValue blocks until its answer arrives, so it runs on its own thread while the test
        // reads the request and answers it.
        FutureTask<Long> value = new FutureTask<>(() -> link.readValue(address, 4));
        new Thread(value).start();
        ByteBuffer sent = packet(16).put((byte) 0).put(DaemonCodes.READ);
        (InOut.is64Bit ? sent.putLong(address) : sent.putInt((int) address ^ InOut.byteOrderMask)).putInt(4 ^ InOut.byteOrderMask);
        expect(sent);
        return value;
    }

    @Before
    public void connectLink() throws Exception {
        // The out pipe carries the app's packets to the test, and the in pipe carries the test's
        // frames to the app.
        Pipe out = Pipe.open(), in = Pipe.open();
        fromApp = new DataInputStream(Channels.newInputStream(out.source()));
        toApp = Channels.newOutputStream(in.sink());
        link.open(Channels.newInputStream(in.source()), Channels.newOutputStream(out.sink()));
        // The hello is channel 0, the HELLO code, the word size and then the byte-order mask.
        expect(packet(7).put((byte) 0).put(DaemonCodes.HELLO).put((byte) InOut.wordSize).putInt(InOut.byteOrderMask));
        // End byte 3 marks a well-formed frame; the fields 77 and 78 follow.
        answer(DaemonCodes.HELLO, packet(8).putInt(77).putInt(78).array(), 3);
        // Waits until the link reports ready before any test sends requests.
        DaemonTest.await(link::isReady);
        assertEquals(77, manager.getServicePid());
    }

    @Test
    public void aBrokenFrameIsPassedOverAndAShortAnswerGivesNothing() throws Exception {
        FutureTask<Long> value = read(0x1234);
        // End byte 0 breaks this frame, so it is passed over and the next frame's 4242 answers the
        // read.
        answer(DaemonCodes.READ, packet(8).putLong(99).array(), 0);
        answer(DaemonCodes.READ, packet(8).putLong(4242).array(), 3);
        assertEquals(4242L, (long) value.get());

        value = read(0x5678);
        // A READ answer with 4 bytes of fields instead of 8 gives 0, yet the link stays ready.
        answer(DaemonCodes.READ, packet(4).putInt(5).array(), 3);
        assertEquals(0L, (long) value.get());
        assertTrue(link.isReady());
    }

    @Test
    public void aDaemonThatDoesNotAnswerIsReportedAndLeft() throws Exception {
        long timeout = Controller.timeout;
        // Shortens the wait to 200 ms. timeout is static, so the finally block restores it for the
        // other tests.
        Controller.timeout = 200L;
        try {
            assertEquals(0L, (long) read(0x1234).get());
        } finally {
            Controller.timeout = timeout;
        }
        assertFalse(link.isReady());
        // The toast is posted to the main looper, so the looper is idled before the toast is read.
        ShadowLooper.idleMainLooper();
        assertEquals(ResourceStrings.getString(R.string.daemon_no_answer), ShadowToast.getTextOfLatestToast());
    }
}
