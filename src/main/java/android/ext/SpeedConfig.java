package android.ext;

/** Text of float and double values held as raw bits. */
public class SpeedConfig {
    /** The low 32 bits read as a float. */
    public static String formatFloatBits(long bits) {
        return Float.toString(Float.intBitsToFloat((int) bits));
    }

    /** The 64 bits read as a double. */
    public static String formatDoubleBits(long bits) {
        return Double.toString(Double.longBitsToDouble(bits));
    }

    /** Writes the number of results a recorded script takes (all of them; the flag asks for no other). */
    public static void writeSettings(LogFileWriter writer, boolean all) {
        writer.write(Long.toString(MainService.instance.resultCount));
    }
}
