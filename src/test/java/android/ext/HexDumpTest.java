/*
 * Checks how typed text becomes bytes, how bytes are shown back as hex with text runs, and how a
 * little-endian reply is read. NumberParser.encodeToBytes picks an encoding from the first
 * character and, when given an editable, rewrites the field as hex. ByteDumpFormatter.appendBytes
 * renders bytes and can mirror the dump into a field, and ByteReader walks a reply buffer.
 */
package android.ext;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.text.SpannableStringBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HexDumpTest extends RunningServiceTest {
    @Test
    public void textBecomesBytesAndDumpsAsHexWithItsText() {
        // After the Q prefix, single quotes give one byte per character, double quotes two
        // little-endian bytes per character, and bare hex gives its bytes: 'AB' is 41 42, "C" is
        // 43 00 and FF is FF.
        byte[] bytes = NumberParser.encodeToBytes("Q'AB'\"C\"FF");
        assertArrayEquals(new byte[]{0x41, 0x42, 0x43, 0, (byte) 0xFF}, bytes);
        assertEquals("'AB' \"C\" FF", ByteDumpFormatter.appendBytes(null, 16, bytes, bytes.length, true, true, null).toString());
    }

    @Test
    public void prefixChoosesHowTextBecomesBytes() {
        assertArrayEquals(new byte[]{(byte) 0xC3, (byte) 0xA9}, NumberParser.encodeToBytes(":\u00E9"));
        // A colon encodes as UTF-8, so é becomes C3 A9; a semicolon encodes as UTF-16LE, giving E9
        // 00; H reads hex digits.
        assertArrayEquals(new byte[]{(byte) 0xE9, 0}, NumberParser.encodeToBytes(";\u00E9"));
        assertArrayEquals(new byte[]{0x41, (byte) 0xFF}, NumberParser.encodeToBytes("H41ff"));
        assertArrayEquals(new byte[0], NumberParser.encodeToBytes(""));
        // typed into an input field, the text is shown as the hex of its bytes
        SpannableStringBuilder typed = new SpannableStringBuilder(":AB");
        // Given an editable, the input is rewritten in place. After ':' the text becomes the hex
        // of its UTF-8 bytes, while Q keeps its prefix and the quoted run becomes 41 42.
        NumberParser.encodeToBytes(typed);
        assertEquals(": 41 42", typed.toString());
        typed = new SpannableStringBuilder("Q'AB'");
        NumberParser.encodeToBytes(typed);
        assertEquals("Q41 42", typed.toString());
    }

    @Test
    public void dumpShowsTextOnlyWhereAsked() {
        byte[] bytes = {0x41, 0x42, 0x43, 0, (byte) 0xFF};
        assertEquals("41 42 43 00 FF", ByteDumpFormatter.appendBytes(null, 16, bytes, 5, false, false, null).toString());
        // With the second argument 2 and text on, byte pairs show as UTF-16LE characters: 41 42 is
        // U+4241 and 43 00 is C.
        assertEquals("\"\u4241C\"", ByteDumpFormatter.appendBytes(null, 2, bytes, 4, true, true, null).toString());
        // the dump is mirrored into a field holding the same bytes as hex
        SpannableStringBuilder field = new SpannableStringBuilder("41 42 43 00 FF");
        ByteDumpFormatter.appendBytes(null, 16, bytes, 5, true, true, field);
        assertEquals("'AB'\"C\" FF", field.toString());
    }

    @Test
    public void replyIsReadLittleEndianWithItsText() {
        byte[] reply = {0, 7, 0x34, 0x12, 0, 0, 'A', 'B', 'A', 'B', -1, -1, -1, -1, 1, 0, 0, 0, 0, 0, 0, (byte) 0x80};
        ByteReader reader = new ByteReader(reply);
        reader.seekAfterHeader();
        assertEquals(7, reader.peekByte());
        // peekByte is expected to yield 7, and the readInt that follows reads 34 12 00 00 as
        // 0x1234.
        assertEquals(0x1234, reader.readInt());
        String known = "AB";
        // When the bytes match the given string, that same instance is returned; on a mismatch a
        // new string of the bytes read comes back.
        assertSame(known, reader.readString(2, known));
        assertEquals("AB", reader.readString(2, "AC"));
        boolean was64Bit = InOut.is64Bit;
        try {
            InOut.is64Bit = false;
            // With InOut.is64Bit false, readOffset reads four bytes, so FF FF FF FF gives
            // 0xFFFFFFFF unsigned. With it true, readOffset reads eight, so 01 00 00 00 00 00 00
            // 80 gives 0x8000000000000001.
            assertEquals(0xFFFFFFFFL, reader.readOffset());
            InOut.is64Bit = true;
            assertEquals(0x8000000000000001L, reader.readOffset());
        } finally {
            // is64Bit is a static flag, so it is restored even when an assertion fails, and other
            // tests are left unaffected.
            InOut.is64Bit = was64Bit;
        }
    }
}
