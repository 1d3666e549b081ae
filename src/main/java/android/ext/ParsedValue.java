/*
 * Holds the two numbers, the shared type flags and the mode that ValueDialog.parseValue produces
 * for a two-part value.
 */
package android.ext;

import obfuse.NPStringFog;

public class ParsedValue {
	public long first = 0L;
	public long second = 0L;
	public int flags = 0;
	public int mode = 536870912;
	
	@Override
	public String toString() {
		return super.toString() + NPStringFog.decode("") + first + (mode == 536870912 ? NPStringFog.decode("") : NPStringFog.decode("")) + second + ' ' + flags;
	}
}
