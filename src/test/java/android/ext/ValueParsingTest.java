package android.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ValueParsingTest extends RunningServiceTest {
    @Test
    public void typedValueParsesAndFormatsBackWithItsType() {
        Snapshot parsed = NumericValue.parseValue(null, "1234", 4, 2131165391, 0);
        NumericValue value = new NumericValue(0x1002, parsed.value, parsed.flags);
        assertEquals("1234", value.getFormattedString());
        assertEquals(ResourceStrings.getString(2131165193), value.getDescription().toString());
        assertEquals(4, value.getSize());
        assertEquals(4, value.getAlignment());
        assertFalse(value.isAligned());
    }

    @Test
    public void numberFormsGiveValueAndTheTypesItFits() {
        // with no type given (127) an integer also fits float and double (16 | 64); 1234 is too big for a byte (1)
        assertParsed(0x4D2, 2 | 4 | 8 | 16 | 32 | 64, "1234", 127);
        assertParsed(0x1A, 127, "1Ah", 127);
        // hex for a float type is the number (255), not its bits
        assertParsed(Float.floatToRawIntBits(255f), 16, "FFh", 16);
        assertParsed(0x3412, 2 | 4 | 8 | 16 | 32 | 64, "1234r", 127);
        assertParsed(-5, 1, "-5", 1);
        assertParsed(-300, 2, "-300", 2);
        // text after a type prefix: its bytes, little-endian
        assertParsed(0x4241, 2 | 4 | 8 | 16 | 32 | 64, ":AB", 4);
        assertParsed(0x420041, 4 | 8 | 16 | 32 | 64, ";AB", 127);
        // a fraction is a double that also fits a float
        assertParsed(Double.doubleToRawLongBits(1.5), 16 | 64, "1.5", 127);
        // assembler text (~T, ~A) takes its mode letter in either case
        Snapshot thumb = NumberParser.parseTyped(null, "~T ", 4, false);
        assertEquals(0xBF50, thumb.value);
        assertParsed(thumb.value, thumb.flags, "~t ", 4);
    }

    @Test
    public void typeSuffixTakesOverTheGivenType() {
        assertParsed(100, 2, "100w", 127);
        assertParsed(Float.floatToRawIntBits(1.5f), 16, "1.5f", 127);
        assertParsed(Double.doubleToRawLongBits(2.5), 64, "2.5e", 4);
        // 'a' is any type
        assertParsed(100, 127, "100a", 4);
    }

    @Test
    public void formattingFollowsTheType() {
        assertEquals("-1", new NumericValue(0x1000, 0xFF, 1).getFormattedString());
        assertEquals("1.5", new NumericValue(0x1000, Float.floatToRawIntBits(1.5f), 16).getFormattedString());
        assertEquals("-771489792", new NumericValue(0x1000, 1234, 4).getReversedString());
        // an xor value is kept xor-ed with its address
        long stored = NumericValue.encodeValue(0x1000, "77", 8);
        assertEquals(0x1000 ^ 77, stored);
        assertEquals("77", new NumericValue(0x1000, stored, 8).getFormattedString());
        assertEquals(8, NumericValue.sizeOfType(32));
        assertEquals(4, NumericValue.alignmentOf(32));
        assertTrue(new NumericValue(0x1004, 0, 32).isAligned());
    }

    @Test
    public void badValuesRaiseTheCodesErrors() {
        // out of the type's range: the range message
        try {
            NumberParser.parseTyped(null, "300", 1, false);
            fail();
        } catch (ScriptErrorException e) {
            assertTrue(e.getMessage().startsWith(Tools.format(ResourceStrings.getString(2131165474), "300")));
        }
        // not a number, a float out of range, and a type suffix where the caller takes none: the input is named
        for (String input : new String[]{"12zz", "1e39", "5d"}) {
            try {
                NumericValue.parseValue(null, input, input.equals("1e39") ? 16 : 4, 2131165391, 0);
                fail(input);
            } catch (ScriptErrorException e) {
                assertTrue(e.getMessage(), e.getMessage().contains(input));
            }
        }
        try {
            NumericValue.parseValue(null, " ", 4, 2131165391, 0);
            fail();
        } catch (NumberFormatException e) {
            assertFalse(e instanceof ScriptErrorException);
            assertTrue(e.getMessage().startsWith(ResourceStrings.getString(2131165391)));
        }
    }

    private static void assertParsed(long value, int flags, String text, int type) {
        Snapshot parsed = NumberParser.parseTyped(null, text, type, false);
        assertEquals(text, value, parsed.value);
        assertEquals(text, flags, parsed.flags);
    }
}
