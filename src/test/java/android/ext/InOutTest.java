/*
 * Tests the byte protocol of InOut: reading a framed message from a stream, stopping at the end of
 * the stream, the CRC of a written packet and the hex dump helper. reading() wires an InOut to an
 * in-memory input and a discarded output.
 */
package android.ext;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.CRC32;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InOutTest {
    private static InOut reading(byte[] bytes) {
        InOut io = new InOut();
        io.setStreams(new ByteArrayInputStream(bytes), new ByteArrayOutputStream());
        return io;
    }

    @Test
    public void frameIsReadAfterItsStartMarkAndSize() throws Exception {
        // A frame here is the mark byte 2, a little-endian int length of 4, then four payload
        // bytes; readFrame returns just the payload.
        ByteBuffer frame = ByteBuffer.allocate(9).order(ByteOrder.LITTLE_ENDIAN);
        frame.put((byte) 2).putInt(4).put(new byte[] {7, 8, 9, 3});
        assertArrayEquals(new byte[] {7, 8, 9, 3}, reading(frame.array()).readFrame());
    }

    @Test(timeout = 5000)
    public void endOfStreamEndsTheReadInsteadOfWaitingForever() throws Exception {
        try {
            // No mark byte 2 appears before the stream ends, so readFrame must throw EOFException;
            // the timeout fails the test if it blocks instead.
            reading(new byte[] {10, ';'}).readFrame();
            fail();
        } catch (EOFException expected) {
        }
    }

    @Test
    public void crcCoversThePacketAfterItsTwoHeaderBytes() {
        InOut io = new InOut();
        // The two header bytes are left out of the CRC: the expected value covers only the eight
        // little-endian bytes of the long.
        io.writeHeader((byte) 1, (byte) 2, 8);
        io.writeFixedLong(0x1122334455667788L);

        CRC32 expected = new CRC32();
        expected.update(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(0x1122334455667788L).array());
        assertEquals(expected.getValue(), io.computeCrc());
    }

    @Test
    public void hexDumpStartsWhereAsked() {
        byte[] bytes = "ABCD".getBytes();
        // Starting at offset 2 with a count of two, the dump covers C and D: hex 43 44, then their
        // text.
        assertTrue(InOut.hexDump(bytes, 2, 2).startsWith("43 44 'CD"));
    }
}
