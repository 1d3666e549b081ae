package np;

public class NPFog {
    static int[] xorKeys = new int[]{0, 198090, 660, 1173, 85, 158, 1, 57};

    // Applies every mask to the value, from the last one to the first.
    public static int decode(int i) {
        // XOR commutes, so the loop direction never changes the result.
        for (int index = xorKeys.length - 1; index >= 0; index--) {
            i ^= xorKeys[index];
        }
        // Calling decode twice returns the original value.
        return i;
    }
}
