/*
 * Tests the instruction codecs: Thumb and NEON assembly and disassembly, the ARM64 assembler's
 * rejection of text, the bit range parsing that packs operand fields, the operand scanner and hex
 * formatting. The codecs report text they cannot assemble as NumberFormatException, and the
 * scanner reports a bad operand as CodeLock.
 */
package android.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class InstructionCodecTest {
    @Test
    public void thumbTextAssemblesAndHalfwordsDisassemble() {
        // the format strings are hidden, so the first entry (0xBF50/0xFFFF) takes blank text and every halfword shows as ""
        assertEquals(0xBF50, BitPatternCodec.assembleThumb(null, 0x1000, ""));
        assertEquals("", OpcodeTemplate.disassemble(0x1000, 0xBF00));
    }

    @Test
    public void neonWordsDisassembleWithoutEncodingTable() {
        // With false, the word 0xF2000000 is expected to format as an empty string; with true,
        // 0x12345678 formats as null.
        assertEquals("", NeonCodec.formatInstruction(new BitPatternCodec(), 0, 0xF2000000, false));
        assertNull(NeonCodec.formatInstruction(new BitPatternCodec(), 0, 0x12345678, true));
    }

    @Test
    public void textNoEncodingTakesIsAnError() {
        // One loop runs each of the three assemblers on text it cannot encode; each must throw
        // NumberFormatException with a non-empty message, and fail names the mode that did not.
        for (int mode = 0; mode < 3; mode++) {
            try {
                if (mode == 0) BitPatternCodec.assembleThumb(null, 0, "ADDS R0, R1");
                if (mode == 1) BitPatternCodec.assembleNeon(null, 0, "VADD.I8 D0, D1, D2");
                if (mode == 2) Arm64Assembler.assemble(null, null, 0, "NOP");
                fail("mode " + mode);
            } catch (NumberFormatException expected) {
                assertTrue(expected.getMessage().length() > 0);
            }
        }
    }

    @Test
    public void bitRangesReadAndWriteFields() {
        BitPatternCodec codec = new BitPatternCodec();
        // D:Vd style: bit 22 then bits 12-15, the first range most significant
        int end = BitPatternCodec.parseBitRanges("22:12-15d", 9, 0, 1 << 22 | 0x5 << 12, codec);
        assertEquals(8, end);
        assertEquals(0x15, codec.bits);
        assertEquals(5, codec.bitCount);
        codec.bits = 0;
        // The masked form writes 0x15 back into the same bit positions, undoing the read above,
        // and returns the same end index.
        assertEquals(8, BitPatternCodec.parseMaskedBitRanges("22:12-15d", 9, 0, codec, 0x15));
        assertEquals(1 << 22 | 0x5 << 12, codec.bits);
        codec.bits = 0;
        // A single range 0-2 under mask -1 sets its three bits, giving 7.
        BitPatternCodec.parseMaskedBitRanges("0-2r", 4, 0, codec, -1);
        assertEquals(7, codec.bits);
        assertEquals(3, codec.bitCount);
    }

    @Test
    public void scannerRules() {
        OperandScanner s = new OperandScanner("  push {r10,  lr}  ");
        // matchesString is expected to accept "PUSH" against the lowercase text after the leading
        // spaces. Register names are matched by index, r10 as 10 and lr as 14, and the scanner
        // stops at each comma or brace.
        assertTrue(s.matchesString("PUSH"));
        assertTrue(s.accept(' '));
        assertTrue(s.accept('{'));
        assertEquals(10, s.matchName(BitPatternCodec.registerNames));
        assertEquals(',', s.peekChar());
        assertEquals(14, s.matchName(BitPatternCodec.registerNames));
        assertEquals('}', s.peekChar());
        assertEquals('\0', s.readChar());
        s.reset();
        // After reset the scan restarts at the beginning, where no condition name matches, so the
        // result is -1.
        assertEquals(-1, s.matchName(BitPatternCodec.conditionNames));

        OperandScanner n = new OperandScanner("#0x1F, -12, x");
        assertTrue(n.accept('#'));
        // 0x1F reads as 31 and -12 keeps its sign; readBits on x throws CodeLock, and the scanner
        // then peeks that character as uppercase X.
        assertEquals(31, n.readLong());
        assertTrue(n.accept(','));
        assertEquals(-12, n.readInt());
        assertTrue(n.accept(','));
        try {
            n.readBits();
            fail();
        } catch (CodeLock expected) {
            assertEquals('X', n.peekChar());
        }
    }

    @Test
    public void hexText() {
        StringBuilder sb = new StringBuilder();
        HexFormatter.appendHex(sb, 4, 0x12ABCDEF);
        // Four digits keep only the low 16 bits of 0x12ABCDEF. format pads 31 to eight digits but
        // writes -1L as all sixteen.
        assertEquals("CDEF", sb.toString());
        assertEquals("0000001F", HexFormatter.format(8, 31));
        assertEquals("FFFFFFFFFFFFFFFF", HexFormatter.format(8, -1L));
        StringBuilder target = new StringBuilder();
        BitPatternCodec.appendOffset(target, 0x1000, 0x24);
        // appendOffset adds 0x24 to the base 0x1000, and the text ends with the sum 1024.
        assertTrue(target.toString().endsWith("1024"));
    }
}
