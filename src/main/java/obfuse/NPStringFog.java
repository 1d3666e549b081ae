/*
 * Returns the string it is given unchanged, so decode performs no transformation.
 */
package obfuse;

public class NPStringFog {
    public static String decode(String s) {
        return s;
    }
}
