/*
 * Passes an int through np.NPFog.decode and returns whatever that call yields.
 */
package app.crypto;

public class NPFog {
    public static int d(int i) {
        return np.NPFog.decode(i);
    }
}
