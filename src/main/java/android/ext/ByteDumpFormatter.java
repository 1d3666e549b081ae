/*
 * Renders a byte buffer as display text. Radix 2 decodes the whole buffer as one quoted string.
 * Otherwise each byte is written as two hex digits, except where a byte run forms a character
 * found in the escape-character set, or printable ASCII when allowed; those go into quoted runs. A
 * double quote marks two-byte little-endian text and a single quote marks single-byte or UTF-8
 * text. `controlState` tracks which run is open. When an Editable is given, `EditableSink` mirrors
 * the quotes and characters and is told how many source bytes each piece covers.
 */
package android.ext;

import android.text.Editable;

import obfuse.NPStringFog;

public class ByteDumpFormatter {
    /**
     * Stays null until the first `loadEscapeChars` call. After that it holds the chosen set for
     * the rest of the process.
     */
    private static String cachedEscapeChars = null;

    /**
     * Appends to `out`, or to a new builder if `out` is null, and returns that builder. Only
     * `bytes[0..size-1]` is read. With size 0 the hex path writes nothing, and radix 2 writes an
     * empty quoted string.
     */
    public static StringBuilder appendBytes(StringBuilder out, int radix, byte[] bytes, int size, boolean tryBinaryText, boolean tryDoubleByteText, Object editableRes) {
        if (out == null) {
            out = new StringBuilder();
        }
        // The radix-2 path skips per-byte classification and never uses `editableRes`.
        if (radix == 2) {
            out.append('\"').append(new String(bytes, 0, size, NumberParser.getCharset(true))).append('\"');
            return out;
        }
        // `editableRes` is typed Object and cast here, so any non-Editable value throws
        // ClassCastException.
        EditableSink editable = editableRes == null ? null : new EditableSink((Editable) editableRes);
        String escapeChars = loadEscapeChars();
        char[] hex = HexFormatter.HEX_DIGITS;
        // `i` is the last valid index, so `j < i` means one more byte exists and `j < i - 1` means
        // two more exist.
        int i = size - 1;
        // quote char of the text run being written ('"' for two-byte text, '\'' for single-byte/UTF-8 text), 0 for hex
        int controlState = 0;
        int j = 0;
        while (j <= i) {
            // Per iteration, `state` is the quote of the run this byte belongs to (0 for hex), `c`
            // is the character to print and `offset` is the count of extra bytes it consumes.
            int state = 0;
            int c = 0;
            int offset = 0;
            byte b = bytes[j];
            if (tryDoubleByteText && j < i) {
                // Little-endian pair, for example bytes 0x41 0x04 give c = 0x41 + (0x04 << 8) =
                // 0x0441. The pair is kept only when c is in the escape set.
                c = (b & 255) + ((bytes[j + 1] & 255) << 8);
                if (escapeChars.indexOf(c) >= 0) {
                    state = 34;
                    offset = 1;
                }
            }
            if (state == 0) {
                // Since byte is signed, `b >= 32` excludes 0x80..0xFF. Together with `b != 127`,
                // only printable ASCII reaches this branch.
                if (b >= 32) {
                    if (b != 127) {
                        // An ASCII byte followed by zero is treated as a two-byte character. A
                        // double quote (34) is left as hex, so the two-byte run's own quote never
                        // appears inside it.
                        if (tryDoubleByteText && j < i && bytes[j + 1] == 0) {
                            if (b != 34) {
                                state = 34;
                                offset = 1;
                                c = b;
                            } else {
                                c = b;
                            }
                        } else if (tryBinaryText && b != 39) {
                            state = 39;
                            c = b;
                        } else {
                            c = b;
                        }
                    }
                } else if (tryBinaryText && b >= -64) {
                    // `b < -32` means lead byte 0xC0..0xDF, which needs one continuation byte
                    // matching 10xxxxxx. For example 0xD0 0xB0 gives (0x10 << 6) | 0x30 = 0x430.
                    if (b < -32) {
                        if (j < i && (bytes[j + 1] & 192) == 128) {
                            c = ((b & 31) << 6) | (bytes[j + 1] & 63);
                            if (escapeChars.indexOf(c) >= 0) {
                                state = 39;
                                offset = 1;
                            }
                        }
                    } else if (b < -16 && j < i - 1 && (bytes[j + 1] & 192) == 128 && (bytes[j + 2] & 192) == 128) {
                        c = (((b & 15) << 12) | ((bytes[j + 1] & 63) << 6)) | (bytes[j + 2] & 63);
                        if (escapeChars.indexOf(c) >= 0) {
                            state = 39;
                            offset = 2;
                        }
                    }
                }
            }
            // On a change of run type, the old run is closed with its quote and a space, then the
            // new one is opened with its quote. Leaving a hex run needs no closing, because hex
            // bytes already add a trailing space.
            if (controlState != state) {
                if (controlState != 0) {
                    out.append((char) controlState).append(' ');
                    if (editable != null) {
                        editable.append(new StringBuilder(String.valueOf((char) controlState)).append(NPStringFog.decode("")).toString());
                    }
                }
                if (state != 0) {
                    out.append((char) state);
                    if (editable != null) {
                        editable.append(String.valueOf((char) state));
                    }
                }
                controlState = state;
            }
            if (state != 0) {
                // Writes the character and skips its extra bytes. The sink is told that `offset +
                // 1` source bytes produced it.
                out.append((char) c);
                j += offset;
                if (editable != null) {
                    editable.appendChars(offset + 1, String.valueOf((char) c));
                }
            } else {
                // High nibble then low nibble, for example b = -1 gives (0xFF & 240) >> 4 = 15 and
                // 15, so "FF". A space follows every hex byte except the buffer's last.
                out.append(hex[(b & 240) >> 4]).append(hex[b & 15]);
                if (j < i) {
                    out.append(' ');
                }
                if (editable != null) {
                    editable.advance(1);
                }
            }
            // Combined with `j += offset`, this moves past every byte of a multi-byte character.
            j++;
        }
        // Closes a text run still open at the end so the quotes balance.
        if (controlState != 0) {
            out.append((char) controlState);
            if (editable != null) {
                editable.append(String.valueOf((char) controlState));
            }
        }
        return out;
    }

    /**
     * Computes the escape set once and caches it. The resource string is fetched, a substring is
     * stripped from it, and it is compared with each candidate in turn. The first match picks the
     * set, and with no match `chars` keeps its initial value. Callers only test membership with
     * `indexOf`.
     */
    private static String loadEscapeChars() {
        if (cachedEscapeChars == null) {
            String res = ResourceStrings.getString2(2131165315);
            String escapeC = NPStringFog.decode("");
            res = res.replace(escapeC, "");
            String chars = NPStringFog.decode("");
            // An empty resource text after stripping picks its own set before any other candidate
            // is checked.
            if ("".equals(res)) {
                chars = NPStringFog.decode("");
            } else if (NPStringFog.decode("").equals(res)) {
                chars = NPStringFog.decode("");
            } else if (NPStringFog.decode("").equals(res)) {
                chars = NPStringFog.decode("");
            } else if (NPStringFog.decode("").equals(res)) {
                chars = NPStringFog.decode("");
            } else if (NPStringFog.decode("").equals(res)) {
                chars = NPStringFog.decode("");
            } else if (NPStringFog.decode("").equals(res)) {
                chars = NPStringFog.decode("");
            } else if (NPStringFog.decode("").equals(res)) {
                chars = NPStringFog.decode("");
            } else if (NPStringFog.decode("").equals(res)) {
                chars = NPStringFog.decode("");
            } else if (NPStringFog.decode("").equals(res)) {
                chars = NPStringFog.decode("");
            } else if (NPStringFog.decode("").equals(res)) {
                chars = NPStringFog.decode("");
            } else if (NPStringFog.decode("").equals(res)) {
                chars = NPStringFog.decode("");
            } else if (NPStringFog.decode("").equals(res)) {
                chars = NPStringFog.decode("");
            } else if (NPStringFog.decode("").equals(res)) {
                chars = NPStringFog.decode("");
            } else if (NPStringFog.decode("").equals(res)) {
                chars = NPStringFog.decode("");
            } else if (NPStringFog.decode("").equals(res)) {
                chars = NPStringFog.decode("");
            } else if (NPStringFog.decode("").equals(res)) {
                chars = NPStringFog.decode("");
            } else if (NPStringFog.decode("").equals(res)) {
                chars = NPStringFog.decode("");
            } else if (NPStringFog.decode("").equals(res)) {
                chars = NPStringFog.decode("");
            } else if (NPStringFog.decode("").equals(res)) {
                chars = NPStringFog.decode("");
            } else if (NPStringFog.decode("").equals(res)) {
                chars = NPStringFog.decode("");
            } else if (NPStringFog.decode("").equals(res)) {
                chars = NPStringFog.decode("");
            } else if (NPStringFog.decode("").equals(res)) {
                chars = NPStringFog.decode("");
            } else if (NPStringFog.decode("").equals(res)) {
                chars = NPStringFog.decode("");
            } else if (NPStringFog.decode("").equals(res)) {
                chars = NPStringFog.decode("");
            } else if (NPStringFog.decode("").equals(res)) {
                chars = NPStringFog.decode("");
            } else if (NPStringFog.decode("").equals(res)) {
                chars = NPStringFog.decode("");
            } else if (NPStringFog.decode("").equals(res)) {
                chars = NPStringFog.decode("");
            } else if (NPStringFog.decode("").equals(res)) {
                chars = NPStringFog.decode("");
            } else if (NPStringFog.decode("").equals(res)) {
                chars = NPStringFog.decode("");
            } else if (NPStringFog.decode("").equals(res)) {
                chars = NPStringFog.decode("");
            } else if (NPStringFog.decode("").equals(res)) {
                chars = NPStringFog.decode("");
            } else if (NPStringFog.decode("").equals(res)) {
                chars = NPStringFog.decode("");
            } else if (NPStringFog.decode("").equals(res)) {
                chars = NPStringFog.decode("");
            } else if (NPStringFog.decode("").equals(res)) {
                chars = NPStringFog.decode("");
            } else if (NPStringFog.decode("").equals(res)) {
                chars = NPStringFog.decode("");
            } else if (NPStringFog.decode("").equals(res)) {
                chars = NPStringFog.decode("");
            } else if (NPStringFog.decode("").equals(res)) {
                chars = NPStringFog.decode("");
            } else if (NPStringFog.decode("").equals(res)) {
                chars = NPStringFog.decode("");
            } else if (NPStringFog.decode("").equals(res)) {
                chars = NPStringFog.decode("");
            } else if (NPStringFog.decode("").equals(res)) {
                chars = NPStringFog.decode("");
            } else if (NPStringFog.decode("").equals(res)) {
                chars = NPStringFog.decode("");
            } else if (NPStringFog.decode("").equals(res)) {
                chars = NPStringFog.decode("");
            } else if (NPStringFog.decode("").equals(res)) {
                chars = NPStringFog.decode("");
            } else if (NPStringFog.decode("").equals(res)) {
                chars = NPStringFog.decode("");
            } else if (NPStringFog.decode("").equals(res)) {
                chars = NPStringFog.decode("");
            } else if (NPStringFog.decode("").equals(res)) {
                chars = NPStringFog.decode("");
            } else if (NPStringFog.decode("").equals(res)) {
                chars = NPStringFog.decode("");
            } else if (NPStringFog.decode("").equals(res)) {
                chars = NPStringFog.decode("");
            } else if (NPStringFog.decode("").equals(res)) {
                chars = NPStringFog.decode("");
            } else if (NPStringFog.decode("").equals(res)) {
                chars = NPStringFog.decode("");
            } else if (NPStringFog.decode("").equals(res)) {
                chars = NPStringFog.decode("");
            } else if (NPStringFog.decode("").equals(res)) {
                chars = NPStringFog.decode("");
            } else if (NPStringFog.decode("").equals(res)) {
                chars = NPStringFog.decode("");
            } else if (NPStringFog.decode("").equals(res)) {
                chars = NPStringFog.decode("");
            }
            // Once stored, later calls return the cached set and do not read the resource again.
            cachedEscapeChars = chars;
        }
        return cachedEscapeChars;
    }
}
