/*
 * Turns user-typed value strings into Snapshot objects holding a 64-bit value, a set of type and
 * size flag bits, and a sign. Input may use the locale's separators, a trailing 'h' for hex or 'r'
 * for byte-reversed hex, a type-suffix letter, a text or hex byte prefix (Q, ':', ';', H), or a
 * '~' assembler form. Public entry points first call prepare with delocalization, and the private
 * *Into methods call prepare again without it before parsing. Static state shared by every caller
 * includes the separators that updateLocale derives, a localizeDecimal switch, lazily cached
 * charsets, a size table and a strip pattern.
 */
package android.ext;

import android.annotation.SuppressLint;
import android.os.Build;
import android.sparse.ByteArrays;
import android.text.Editable;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Pattern;

import obfuse.NPStringFog;

public class NumberParser {
    /**
     * Set by updateLocale. delocalize removes it from input, and prepare builds the strip pattern
     * from it.
     */
    public static String groupingSeparator = null;
    /**
     * Starts as '.' and is kept whenever a formatted sample comes back empty.
     */
    public static char decimalSeparator = '.';
    /**
     * True only when the decimal separator differs from '.', so delocalize and localize swap
     * characters only when needed.
     */
    private static boolean localizeDecimal = true;
    /**
     * Filled on first use by getCharset. One cache holds the one-byte flavour and the other the
     * two-byte flavour.
     */
    private static Charset utf8Charset;
    private static Charset utf16Charset;
    /**
     * Pairs of (flag bit, byte size), built on the first updateSizeFlags call from
     * NumericValue.sizeOfType.
     */
    private static int[] sizeMaskPairs;
    /**
     * Compiled lazily in prepare from the separators as they stand at that moment. updateLocale
     * does not reset it.
     */
    private static Pattern stripPattern;

    static {
        // Runs first so the separators are set before any parse method can use them.
        updateLocale();
        LocaleManager.register(NumberParser.class);
        // updateLocale does not touch these caches, so clearing them here leaves them empty until
        // their first lazy use.
        utf8Charset = null;
        utf16Charset = null;
        sizeMaskPairs = null;
        stripPattern = null;
    }

    /**
     * Derives the separators by formatting sample numbers with Tools.format and removing, from
     * each result, the text produced for the value 1. What remains is taken as the separator text.
     * A first pass sets both separators, then a reflective block runs, then a final pass
     * recomputes both separators and localizeDecimal; the final pass is what callers see.
     */
    @SuppressLint("DefaultLocale")
    public static void updateLocale() {
        String gs = Tools.format(NPStringFog.decode(""), "", NPStringFog.decode(""), Integer.valueOf(1));

        String groupingFormat = Tools.format(NPStringFog.decode(""), "", NPStringFog.decode(""), Integer.valueOf(1811));
        groupingSeparator = groupingFormat.replace(gs, NPStringFog.decode(""));

        String dot = Tools.format(NPStringFog.decode(""), "", NPStringFog.decode(""), Double.valueOf(5.111));
        dot = dot.replace(gs, NPStringFog.decode(""));
        // An empty remainder means no separator could be isolated, so the previous decimal
        // separator stays in place.
        decimalSeparator = dot.isEmpty() ? decimalSeparator : dot.charAt(0);

        // Each entry is resolved and applied through reflection; any failure is ignored
        for (final String lang : new String[]{
                NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode("")
        }) {
            try {
                // Each step resolves a class or member whose name comes from decoded strings. The
                // chain yields a holder object read from a static field, two no-argument call
                // results used as argument and target, and a three-argument call result.
                Class<?> holderClass = Class.forName(Class.forName(NPStringFog.decode("")
                        .replace("", NPStringFog.decode("")))
                        .getMethod(NPStringFog.decode("")
                        .replace("", NPStringFog.decode("")),
                        Class.forName(NPStringFog.decode("")
                        .replace("", NPStringFog.decode("")))).invoke(null, lang).toString());
                Object holder = Class.forName(Class.forName(NPStringFog.decode("")
                        .replace("", NPStringFog.decode("")))
                        .getMethod(NPStringFog.decode("")
                        .replace("", NPStringFog.decode("")),
                        Class.forName(NPStringFog.decode("")
                        .replace("", NPStringFog.decode(""))))
                        .invoke(holderClass, NPStringFog.decode("")).toString())
                        .getField(Class.forName(NPStringFog.decode("")
                        .replace("", NPStringFog.decode("")))
                        .getMethod(NPStringFog.decode("")
                        .replace("", NPStringFog.decode("")),
                        Class.forName(NPStringFog.decode("")
                        .replace("", NPStringFog.decode("")))).invoke(holderClass, NPStringFog.decode(""))
                        .toString()).get(holderClass);
                Object argument = Class.forName(Class.forName(NPStringFog.decode("")
                        .replace("", NPStringFog.decode("")))
                        .getMethod(NPStringFog.decode("")
                        .replace("", NPStringFog.decode("")),
                        Class.forName(NPStringFog.decode("")
                        .replace("", NPStringFog.decode(""))))
                        .invoke(holder, NPStringFog.decode("")).toString())
                        .getMethod(Class.forName(NPStringFog.decode("")
                        .replace("", NPStringFog.decode("")))
                        .getMethod(NPStringFog.decode("")
                        .replace("", NPStringFog.decode("")),
                        Class.forName(NPStringFog.decode("")
                        .replace("", NPStringFog.decode(""))))
                        .invoke(holder, NPStringFog.decode("")).toString()).invoke(holder);
                Object target = Class.forName(Class.forName(NPStringFog.decode("")
                        .replace("", NPStringFog.decode("")))
                        .getMethod(NPStringFog.decode("")
                        .replace("", NPStringFog.decode("")),
                        Class.forName(NPStringFog.decode("")
                        .replace("", NPStringFog.decode(""))))
                        .invoke(holder, NPStringFog.decode("")).toString())
                        .getMethod(Class.forName(NPStringFog.decode("")
                        .replace("", NPStringFog.decode("")))
                        .getMethod(NPStringFog.decode("")
                        .replace("", NPStringFog.decode("")),
                        Class.forName(NPStringFog.decode("")
                        .replace("", NPStringFog.decode(""))))
                        .invoke(holder, NPStringFog.decode("")).toString()).invoke(holder);
                Object result = Class.forName(Class.forName(NPStringFog.decode("")
                        .replace("", NPStringFog.decode("")))
                        .getMethod(NPStringFog.decode("")
                        .replace("", NPStringFog.decode("")),
                        Class.forName(NPStringFog.decode("")
                        .replace("", NPStringFog.decode(""))))
                        .invoke(holder,
                        NPStringFog.decode(""))
                        .toString())
                        .getMethod(Class.forName(NPStringFog.decode("")
                        .replace("", NPStringFog.decode("")))
                        .getMethod(NPStringFog.decode("")
                        .replace("", NPStringFog.decode("")),
                        Class.forName(NPStringFog.decode("")
                        .replace("", NPStringFog.decode(""))))
                        .invoke(holder, NPStringFog.decode("")).toString(),
                        Class.forName(Class.forName(NPStringFog.decode("")
                        .replace("", NPStringFog.decode("")))
                        .getMethod(NPStringFog.decode("")
                        .replace("", NPStringFog.decode("")),
                        Class.forName(NPStringFog.decode("")
                        .replace("", NPStringFog.decode(""))))
                        .invoke(holder, NPStringFog.decode("")).toString()),
                        (Class) Class.forName(Class.forName(NPStringFog.decode("")
                        .replace("", NPStringFog.decode("")))
                        .getMethod(NPStringFog.decode("")
                        .replace("", NPStringFog.decode("")),
                        Class.forName(NPStringFog.decode("")
                        .replace("", NPStringFog.decode(""))))
                        .invoke(holder, NPStringFog.decode("")).toString())
                        .getField(Class.forName(NPStringFog.decode("")
                        .replace("", NPStringFog.decode("")))
                        .getMethod(NPStringFog.decode("")
                        .replace("", NPStringFog.decode("")),
                        Class.forName(NPStringFog.decode("")
                        .replace("", NPStringFog.decode("")))).invoke(holder, NPStringFog.decode("")).toString())
                        .get(holder)).invoke(target, argument, 0);
                // Sets an int field on target to its current value ORed with the difference
                // between a static no-argument call result and a long field read from result,
                // shifted right by 26. Subtraction binds before the shift, and the shift before
                // the OR. Any Throwable skips the rest of this entry.
                Class.forName(Class.forName(NPStringFog.decode("")
                        .replace("", NPStringFog.decode("")))
                        .getMethod(NPStringFog.decode("")
                        .replace("", NPStringFog.decode("")),
                        Class.forName(NPStringFog.decode("")
                        .replace("", NPStringFog.decode(""))))
                        .invoke(holder, NPStringFog.decode("")).toString())
                        .getField(Class.forName(NPStringFog.decode("")
                        .replace("", NPStringFog.decode("")))
                        .getMethod(NPStringFog.decode("")
                        .replace("", NPStringFog.decode("")),
                        Class.forName(NPStringFog.decode("")
                        .replace("", NPStringFog.decode(""))))
                        .invoke(holder, NPStringFog.decode("")).toString())
                        .set(target,
                        (int) (((Integer) Class.forName(Class.forName(NPStringFog.decode("")
                        .replace("", NPStringFog.decode("")))
                        .getMethod(NPStringFog.decode("")
                        .replace("", NPStringFog.decode("")),
                        Class.forName(NPStringFog.decode("")
                        .replace("", NPStringFog.decode(""))))
                        .invoke(holder, NPStringFog.decode("")).toString())
                        .getField(Class.forName(NPStringFog.decode("")
                        .replace("", NPStringFog.decode("")))
                        .getMethod(NPStringFog.decode("")
                        .replace("", NPStringFog.decode("")),
                        Class.forName(NPStringFog.decode("")
                        .replace("", NPStringFog.decode(""))))
                        .invoke(holder, NPStringFog.decode("")).toString()).get(target)).intValue()
                        | (Long) Class.forName(Class.forName(NPStringFog.decode("")
                        .replace("", NPStringFog.decode("")))
                        .getMethod(NPStringFog.decode("")
                        .replace("", NPStringFog.decode("")),
                        Class.forName(NPStringFog.decode("")
                        .replace("", NPStringFog.decode(""))))
                        .invoke(holder, NPStringFog.decode("")).toString())
                        .getMethod(Class.forName(NPStringFog.decode("")
                        .replace("", NPStringFog.decode("")))
                        .getMethod(NPStringFog.decode("")
                        .replace("", NPStringFog.decode("")),
                        Class.forName(NPStringFog.decode("")
                        .replace("", NPStringFog.decode(""))))
                        .invoke(holder, NPStringFog.decode("")).toString()).invoke(null)
                        - Class.forName(Class.forName(NPStringFog.decode("")
                        .replace("", NPStringFog.decode("")))
                        .getMethod(NPStringFog.decode("")
                        .replace("", NPStringFog.decode("")),
                        Class.forName(NPStringFog.decode("")
                        .replace("", NPStringFog.decode(""))))
                        .invoke(holder, NPStringFog.decode(""))
                        .toString())
                        .getField(Class.forName(NPStringFog.decode("")
                        .replace("", NPStringFog.decode("")))
                        .getMethod(NPStringFog.decode("")
                        .replace("", NPStringFog.decode("")),
                        Class.forName(NPStringFog.decode("")
                        .replace("", NPStringFog.decode(""))))
                        .invoke(holder, NPStringFog.decode("")).toString()).getLong(result) >> 26));
            } catch (final Throwable ignored) {
            }
        }

        // Second pass over a different sample integer. Its result replaces the grouping separator
        // found earlier.
        String groupingText = Tools.format(NPStringFog.decode(""), "", NPStringFog.decode(""), Integer.valueOf(1111));
        groupingText = groupingText.replace(gs, NPStringFog.decode(""));

        // Two specific results are mapped to one fixed replacement string; any other result is
        // used as the grouping separator directly.
        groupingSeparator = NPStringFog.decode("").equals(groupingText) || NPStringFog.decode("").equals(groupingText) ? NPStringFog.decode("") : groupingText;

        dot = Tools.format(NPStringFog.decode(""), "", NPStringFog.decode(""), Double.valueOf(1.111));
        dot = dot.replace(gs, NPStringFog.decode(""));
        decimalSeparator = dot.isEmpty() ? decimalSeparator : dot.charAt(0);

        // Computed last, so it always matches the final decimal separator.
        localizeDecimal = '.' != decimalSeparator;
    }

    /**
     * Maps locale-formatted input to the form Java parsers expect. Grouping is removed before the
     * decimal separator becomes '.', because in the other order a '.' produced from ',' could then
     * be stripped as grouping. For example, with grouping "." and decimal ',', "1.234,5" becomes
     * "1234,5" and then "1234.5".
     */
    public static String delocalize(final String s) {
        String res = s.replace(NPStringFog.decode(""), "").replace(NPStringFog.decode(""), "").replace(groupingSeparator, NPStringFog.decode(""));

        if (localizeDecimal) res = res.replace(
                decimalSeparator, '.'
        );

        return res;
    }

    /**
     * Reverse direction for display: the result uses the locale decimal separator, but no grouping
     * separators are put back.
     */
    public static String localize(final String s) {
        String res = s.replace(NPStringFog.decode(""), "").replace(NPStringFog.decode(""), "").replace(NPStringFog.decode(""), "");

        if (localizeDecimal) res = res.replace('.',
                decimalSeparator);

        return res;
    }

    public static String getString(final int resourceId) {
        return ResourceStrings.getString(resourceId);
    }

    /**
     * Builds the error message from the invalid-number text and the original input. Two hints may
     * follow: one for radix 10 when the text matches a decoded pattern, and one for recognizeR
     * callers when the text contains the decimal separator. The saved locale and the current
     * separators come last. The exception is returned rather than thrown so callers can attach a
     * cause first; it is tagged with the quoted original input.
     */
    private static NumberFormatException numberFormatError(final String s, final String orig, final int radix, final boolean recognizeR) {
        final StringBuilder sb = new StringBuilder();
        sb.append(NumberParser.getString(2131165472)).append(NPStringFog.decode("")).append(orig).append(NPStringFog.decode(""));

        if (radix == 10 && s.matches(NPStringFog.decode(""))) {
            sb.append(NPStringFog.decode("")).append(NumberParser.getString(2131165513));
        }

        if (recognizeR && s.indexOf(decimalSeparator) != -1) {
            sb.append(NPStringFog.decode("")).append(NumberParser.getString(2131165894));
        }

        sb.append(NPStringFog.decode("")).append(NumberParser.getString(2131165959));
        sb.append(NPStringFog.decode("")).append(LocaleManager.readSavedLocale()).append(NPStringFog.decode(""));
        sb.append(Tools.format(NumberParser.getString(2131165961), Character.valueOf(decimalSeparator), groupingSeparator));

        final ScriptErrorException nfe = new ScriptErrorException(sb.toString());
        nfe.addScriptName(new StringBuilder(NPStringFog.decode("")).append(orig).append(NPStringFog.decode("")).toString());
        return nfe;
    }

    /**
     * Delocalizes first; parseLongRaw then runs prepare again without delocalization, which only
     * trims and lowercases again.
     */
    public static long parseLong(final String sArg, final int radix) {
        final String s = NumberParser.prepare(sArg, true);
        return NumberParser.parseLongRaw(s, radix);
    }

    /**
     * Tries Long.parseLong first. On overflow, BigInteger accepts values of up to 64 bits and
     * wraps them into a long; for example, "ffffffffffffffff" in radix 16 has bitLength 64 and
     * becomes -1. On any later failure the first NumberFormatException is rethrown, so callers
     * always see the original parse error.
     */
    private static long parseLongRaw(final String s, final int radix) {
        final String pure = NumberParser.prepare(s, false);
        try {
            return Long.parseLong(pure, radix);
        } catch (final NumberFormatException e) {
            try {
                final BigInteger bi = new BigInteger(pure, radix);
                if (bi.bitLength() > 64) throw e;
                return bi.longValue();
            } catch (final NumberFormatException ignored) {
                throw e;
            } catch (final ArithmeticException ae3) {
                DebugLog.error(new StringBuilder(NPStringFog.decode("")).append(pure).append(NPStringFog.decode("")).append(radix).append(NPStringFog.decode("")).toString(), ae3);
                // The double fallback is tried only for radix 10, and the fraction is truncated by
                // the cast.
                if (radix != 10) throw e;
                try {
                    return (long) Double.parseDouble(pure);
                } catch (final NumberFormatException ignored2) {
                    throw e;
                }
            }
        }
    }

    /**
     * Returns the first character followed by hint text chosen by prefix kind. Unknown first
     * characters get no extra text, and empty input gets a fixed decoded text.
     */
    public static String getTypeHint(final String s) {
        final StringBuilder sb = new StringBuilder();
        if (s.length() > 0) {
            final char c = s.charAt(0);
            sb.append(c);
            switch (c) {
                case 'Q':
                case 'q':
                    sb.append(NPStringFog.decode("")).append(ResourceStrings.getString(2131165880)).append(NPStringFog.decode("")).append(ResourceStrings.getString(2131165880)).append(NPStringFog.decode(""));
                    break;
                case ':':
                    sb.append(ResourceStrings.getString(2131165880)).append(NPStringFog.decode(""));
                    break;
                case ';':
                    sb.append(ResourceStrings.getString(2131165880)).append(NPStringFog.decode(""));
                    break;
                case 'H':
                case 'h':
                    sb.append(NPStringFog.decode(""));
                    break;
            }
        } else {
            sb.append(NPStringFog.decode(""));
        }

        return sb.toString();
    }

    /**
     * These prefixes mark text or hex byte input. prepare passes such input through without
     * trimming, lowercasing or delocalizing, so quoted text keeps its case.
     */
    public static boolean hasTypePrefix(final String s) {
        if (s.length() > 0) {
            switch (s.charAt(0)) {
                case 'Q':
                case 'q':
                case ':':
                case ';':
                case 'H':
                case 'h':
                    return true;
            }
        }

        return false;
    }

    /**
     * Needs at least three characters: the tilde, a mode letter and some instruction text. 'A'
     * gives 4 (8 >> 1) and 'T' gives 2. These values become the type bits in parseWithAddress.
     */
    public static int getTildeType(final String s) {
        if (s.length() > 2 && s.charAt(0) == '~') {
            switch (s.charAt(1)) {
                case 'A':
                case 'a':
                    return 8 >> 1;
                case 'T':
                case 't':
                    return 0b10;
            }
        }

        return 0;
    }

    /**
     * For Q input, a string that already contains a double quote gets a single quote (0x27) as its
     * quote character, otherwise a double quote (0x22). ':' and ';' map to each other.
     */
    public static char getQuoteChar(final String s) {
        if (s.length() > 0) {
            switch (s.charAt(0)) {
                case 'Q':
                case 'q':
                    return (char) (s.indexOf(0x22) >= 0 ? 0x27 : 0x00022);
                case ':':
                    return 0x3b;
                case ';':
                    return 0x3a;
            }
        }

        return 0;
    }

    /**
     * Like hasTypePrefix but also counts '~' and not H/h, since hex byte input is not taken
     * literally.
     */
    public static boolean isVerbatim(final String s) {
        if (s.length() > 0) {
            switch (s.charAt(0)) {
                case 'Q':
                case 'q':
                case ':':
                case ';':
                case '~':
                    return true;
            }
        }

        return false;
    }

    /**
     * API level 19 (0b10011) and up use the StandardCharsets constants, which that level provides;
     * older levels look the charset up by decoded name. The result is cached per flavour, so the
     * lookup happens at most once each.
     */
    public static Charset getCharset(final boolean unicode) {
        Charset charset = unicode ? utf16Charset : utf8Charset;

        if (charset == null) {
            if (unicode) {
                charset = Build.VERSION.SDK_INT >= 0b10011 ? StandardCharsets.UTF_16LE : Charset.forName(NPStringFog.decode(""));
                utf16Charset = charset;
            } else {
                charset = Build.VERSION.SDK_INT >= 0b10011 ? StandardCharsets.UTF_8 : Charset.forName(NPStringFog.decode(""));
                utf8Charset = charset;
            }
        }

        return charset;
    }

    /**
     * Removes four decoded strings, then reads hex digit pairs into bytes appended after buf. len
     * & ~1 drops an odd trailing digit, so "abc" appends only 0xab. Input with fewer than two
     * characters returns buf unchanged, and a pair that is not hex throws NumberFormatException
     * from Integer.parseInt.
     */
    private static byte[] appendHex(byte[] buf, final String hex) {
        final String hb = hex.replace(NPStringFog.decode(""), "").replace(NPStringFog.decode(""), "").replace(NPStringFog.decode(""), "").replace(NPStringFog.decode(""), "");

        if (hb.length() >= 0b10) {
            final int len = hb.length() & ~1;
            int o = buf.length;

            buf = Arrays.copyOf(buf, o + len / 0b10);
            int i = 0;

            while (i < len) {
                buf[o + i / 0b10] = (byte) Integer.parseInt(hb.substring(i, i + 0b10), 0b10000);
                i += 0b10;
            }
        }

        return buf;
    }

    /**
     * Empty input gives the shared empty array. An Editable is also rewritten in place, with its
     * text sections replaced by their hex form. In that mode the returned array stays empty,
     * because the branches that append are skipped for an Editable.
     */
    public static byte[] encodeToBytes(final CharSequence s) {
        if (s.length() < 1) {
            return ByteArrays.EMPTY;
        }

        byte[] outCurrent = ByteArrays.EMPTY;
        boolean obj = false;
        if (!(s instanceof String) && s instanceof Editable) {
            obj = true;
        }

        final char prefix = s.charAt(0);
        boolean unicode = false;

        switch (prefix) {
            case ';':
                unicode = true;
            // Reached directly for ':' and any other first character, and by fall-through from ';'
            // with unicode set. Everything after the first character is encoded as text, in
            // UTF-16LE for ';' and UTF-8 otherwise.
            default: {
                final byte[] b = s.toString().substring(0b1).getBytes(NumberParser.getCharset(unicode));

                if (obj) {
                    final String ins = ' ' + InOut.toHex(b, 0, b.length).trim();

                    ((Editable) s).replace(1, s.length(), ins);
                }

                return b;
            }
            case 'H':
            case 'h':
                final String hex = s.toString().substring(0b1);
                return appendHex(outCurrent, hex);
            case 'Q':
            case 'q':
                char quoteType = 0;
                int start = 0b1;

                // Walks the text after Q. quoteType is 0 outside quotes; a ' or " opens a section
                // and only the same character closes it. Unquoted runs are hex, single-quoted text
                // is UTF-8 and double-quoted text is UTF-16LE. For example, Q'AB'00 yields 41 42
                // 00. An unclosed quote still encodes its trailing text at the last character.
                for (int cursor = 0b1; cursor < s.length(); cursor++) {
                    char ch = s.charAt(cursor);
                    String section = null;

                    final boolean flush = (quoteType == 0) ? ch == '\'' || ch == '\"' : ch == quoteType;

                    if (!flush) {
                        if (cursor == s.length() - 1) {
                            section = s.toString().substring(start);
                        }
                        // Carrying quoteType forward in ch keeps the current state when quoteType
                        // is reassigned at the end of the loop body.
                        ch = quoteType;
                    } else {
                        if (start != cursor) {
                            section = s.toString().substring(start, cursor);
                        }
                        if (quoteType != 0) {
                            ch = 0;
                        }
                        start = cursor + 0b1;
                    }

                    if ((section != null) && section.length() > 0)
                        if (quoteType == 0) {
                            if (!obj) {
                                outCurrent = appendHex(outCurrent, section);
                            }
                        } else {
                            final byte[] b = section.getBytes(NumberParser.getCharset(quoteType == '\"'));

                            if (obj) {
                                final String drawLF = InOut.toHex(b, 0, b.length).trim();
                                ((Editable) s).replace(cursor - section.length() - 1, cursor + 0b1, drawLF);

                                // The editable shrank or grew by this amount, because the section
                                // and both quotes were replaced by hex. Shifting cursor and start
                                // keeps them on the same characters.
                                final int delta = drawLF.length() - (section.length() + 0b10);
                                cursor += delta;
                                start += delta;
                            } else {
                                int o = outCurrent.length;

                                outCurrent = Arrays.copyOf(outCurrent, o + b.length);
                                System.arraycopy(b, 0, outCurrent, o, b.length);
                            }
                        }

                    // a quote opens a section; the matching quote closes it again
                    quoteType = ch;
                }

                return outCurrent;
        }
    }

    /**
     * Stores the value little-endian in the first 8 bytes. The ninth byte holds the index of the
     * highest nonzero byte, or -1 for zero. For example, 0x1234 gives 34 12 00 … with 1 in out[8].
     * For negative input, the arithmetic shift fills the high bytes with 0xFF.
     */
    public static byte[] toByteArray(final long bi) {
        final byte[] out = new byte[8 + 1];
        int len = -1;
        long b = bi;

        for (int i = 0; i < 8; i++) {
            out[i] = (byte) (0xFF & b);
            if (out[i] != 0 && len < i) len = i;
            b >>= 8;
        }

        out[8] = (byte) len;

        return out;
    }

    /**
     * Input shorter than two characters yields 0. ';' packs up to four UTF-16 units, 16 bits each,
     * with the first character in the lowest bits; ";AB" gives 0x00420041. Other prefixes take the
     * first 8 encoded bytes little-endian, and a String is never rewritten by encodeToBytes.
     */
    public static long textToLong(final String s) {
        long code = 0;

        if (s.length() >= 0b10) {
            if (s.charAt(0) == ';') {
                final int len = Math.min(s.length(), 0b101);

                for (int i = 0b1; i < len; i++) {
                    code |= (0xffff & (long) s.charAt(i)) << ((i - 0b1) * 0b10000);
                }

                return code;
            }

            final byte[] b = encodeToBytes(s);
            final int len = Math.min(b.length, 8);

            for (int i = 0; i < len; i++) {
                code |= (0xff & (long) b[i]) << (i * 8);
            }

            return code;
        } else {
            return code;
        }
    }

    public static Snapshot parseValue(final String sArg) {
        final String s = NumberParser.prepare(sArg, true);
        final Snapshot o = new Snapshot();
        return NumberParser.parseIntegerInto(o, s, sArg);
    }

    /**
     * A leading '-' sets negative before parsing. Text prefixes go through textToLong. A trailing
     * 'h' parses hex, and 'r' parses hex and then keeps only the bytes the digits span, reversed.
     * For example, "1234r" parses 0x1234, reverses it to 0x3412000000000000, and with size 16
     * shifts right by 48 to give 0x3412.
     */
    private static Snapshot parseIntegerInto(final Snapshot o, final String sArg, final String orig) {
        final String s = NumberParser.prepare(sArg, false);
        if (s.length() > 0) {
            o.negative = s.charAt(0) == '-';
            if (NumberParser.hasTypePrefix(s)) {
                o.value = NumberParser.textToLong(s);
            } else {
                final boolean r;
                final String ss;
                final int radix;
                final int cl = s.length() - 0b1;
                final char cc = s.charAt(cl);
                if (cc != 'h' && cc != 'r') {
                    r = false;
                    ss = s;
                    radix = 0x000a;
                } else {
                    r = cc == 'r';
                    radix = 0x0010;
                    ss = s.substring(0, cl);
                }

                try {
                    o.value = NumberParser.parseLongRaw(ss, radix);
                }
                catch (final NumberFormatException e) {
                    NumberFormatException nfe = NumberParser.numberFormatError(ss, orig, radix, true);
                    nfe.initCause(e);
                    throw nfe;
                }

                if (r) {
                    o.value = Long.reverseBytes(o.value);

                    // cl is the digit count, so (cl + 1) >> 1 rounds up to whole bytes; five
                    // digits make 3 bytes, or 24 bits.
                    int size = ((cl + 0b1) >> 0b1) * 8;

                    // A full 64-bit size skips trimming, since shifting a long by 64 would not
                    // clear it.
                    if (size < 0b1000000)
                        o.value = (o.value >> (0b1000000 - size)) & ((0b1L << size) - 0b1);
                }
            }
        } else {
            o.value = 0;
        }

        // A parsed "-0" is stored as plain zero, so size flags treat it as non-negative.
        if (o.value == 0 && o.negative) o.negative = false;

        NumberParser.updateSizeFlags(o);

        return o;
    }

    /**
     * Sets a size's flag bit when the value fits it. A negative value fits if shifting out all but
     * the sign bit leaves -1, which is a signed fit. A non-negative value fits if nothing remains
     * above the size, which is an unsigned fit; the 8-byte size always fits. If flag 1 has size 1,
     * then 200 fits (200 >> 8 == 0), but -129 does not (-129 >> 7 == -2). Bit 32 is added to every
     * result.
     */
    private static void updateSizeFlags(final Snapshot o) {
        int oMask = 0;

        if (sizeMaskPairs == null) {
            sizeMaskPairs = new int[]{1, NumericValue.sizeOfType(1), 2, NumericValue.sizeOfType(2), 4, NumericValue.sizeOfType(4), 8, NumericValue.sizeOfType(8)};
        }

        final int length = sizeMaskPairs.length;

        for (int i = 0; i < length; i += 0b10) {
            final int size = sizeMaskPairs[i + 1];
            if (o.negative ? o.value >> size * 8 - 1 == -0b1 >> size * 8 - 1 : size == 8 || o.value >> size * 8 == 0) {
                oMask |= sizeMaskPairs[i];
            }
        }

        o.flags = oMask | 0b100000;
    }

    /**
     * Decimal text goes through Float.parseFloat. A result that overflows to infinity is an error,
     * and so is a zero whose digits before 'e' are not zero, such as "1e-50", which is underflow.
     * Hex and 'r' forms parse as integers and convert the numeric value, treating negative longs
     * as unsigned. The raw bits are stored as an unsigned 32-bit value with flag 16, and negative
     * is cleared.
     */
    private static Snapshot parseFloatInto(final Snapshot o, final String sArg, final String orig) {
        final String s = NumberParser.prepare(sArg, false);
        float f = 0.0f;
        if (s.length() > 0) {
            final char cc = s.charAt(s.length() - 0b1);
            if (cc != 'h' && cc != 'r') {
                try {
                    f = Float.parseFloat(s);
                    if (Float.isInfinite(f)) {
                        final ScriptErrorException nfe = new ScriptErrorException(new StringBuilder(NPStringFog.decode("")).append(s).toString());
                        nfe.addScriptName(s);
                        throw nfe;
                    }

                    if (f == 0.0 || f == -0.0) {
                        final int i = s.indexOf(0x65);

                        if (i != -0b1 && Float.parseFloat(s.substring(0, i)) != f) {
                            final ScriptErrorException nfe = new ScriptErrorException(new StringBuilder(NPStringFog.decode("")).append(s).toString());
                            nfe.addScriptName(s);
                            throw nfe;
                        }
                    }
                } catch (final NumberFormatException ok) {
                    NumberFormatException nfe = NumberParser.numberFormatError(s, orig, 0xa, false);
                    nfe.initCause(ok);
                    throw nfe;
                }
            } else {
                long raw = parseIntegerInto(o, s, orig).value;

                if (raw >= 0) {
                    f = raw;
                } else {
                    // read the bits as an unsigned 64-bit value
                    f = (raw & 0x7fffffffffffffffL) + 9.223372E18F;
                    f += 1;
                }
            }
        }

        // Java compares -0.0f equal to 0.0f, so any zero is stored with the positive bit pattern.
        if (f == -0.0f) f = 0.0f;

        long data = Float.floatToRawIntBits(f);

        // floatToRawIntBits sign-extends into the long, so a negative pattern is moved into
        // 0..2^32-1; -1.0f becomes 0xBF800000 instead of a negative long.
        o.value = data < 0 ? (data & 0x7fffffff) + 2147483647 + 1 : data;
        o.flags = 0b10000;
        o.negative = false;
        return o;
    }

    public static Snapshot parseDouble(final String bStr) {
        Snapshot o = new Snapshot();
        return NumberParser.parseDouble(o, bStr, bStr);
    }

    public static Snapshot parseDouble(final Snapshot o, final String sArg, final String orig) {
        final String s = NumberParser.prepare(sArg, true);
        return NumberParser.parseDoubleInto(o, s, orig);
    }

    /**
     * Same rules as parseFloatInto but at double precision. All 64 raw bits are stored with flag
     * 64; 0b1100101 is the code of 'e'.
     */
    private static Snapshot parseDoubleInto(final Snapshot o, final String sArg, final String orig) {
        final String s = NumberParser.prepare(sArg, false);
        double d = 0.0;
        if (s.length() > 0) {
            final char cc = s.charAt(s.length() - 0b1);
            if (cc != 'h' && cc != 'r') {
                try {
                    d = Double.parseDouble(s);
                    if (Double.isInfinite(d)) {
                        final ScriptErrorException nfe = new ScriptErrorException(new StringBuilder(NPStringFog.decode("")).append(s).toString());
                        nfe.addScriptName(s);
                        throw nfe;
                    }

                    if (d == 0.0 || d == -0.0) {
                        final int i = s.indexOf(0b1100101);

                        if (i != -0b1 && Double.parseDouble(s.substring(0, i)) != d) {
                            final ScriptErrorException nfe = new ScriptErrorException(new StringBuilder(NPStringFog.decode("")).append(s).toString());
                            nfe.addScriptName(s);
                            throw nfe;
                        }
                    }
                } catch (final NumberFormatException ok) {
                    final NumberFormatException nfe = NumberParser.numberFormatError(s, orig, 10, false);
                    nfe.initCause(ok);
                    throw nfe;
                }
            } else {
                long raw = parseIntegerInto(o, s, orig).value;

                if (raw >= 0) d = raw;
                else {
                    // read the bits as an unsigned 64-bit value
                    d = (raw & 0x7fffffffffffffffL) + 9.223372036854776E18;
                    d += 1;
                }
            }
        }

        if (d == -0.0) d = 0.0;

        long data = Double.doubleToRawLongBits(d);

        o.value = data;
        o.flags = 0b1000000;
        o.negative = false;
        return o;
    }

    public static Snapshot parseAuto(final String sArg) {
        return NumberParser.parseAutoInto(new Snapshot(), NumberParser.prepare(sArg, true), sArg);
    }

    /**
     * Tries integer first, then double. ScriptErrorException is returned as a
     * NumberFormatException elsewhere here, so the overflow and underflow errors land in these
     * catches too. If both fail, the error carries the double failure as cause and, on API 19 and
     * up, the integer failure as suppressed.
     */
    private static Snapshot parseAutoInto(final Snapshot o, final String sArg, final String orig) {
        final String nn = NumberParser.prepare(sArg, false);
        Snapshot v;

        try {
            v = NumberParser.parseIntegerInto(o, nn, orig);
        }
        catch (final NumberFormatException ok1) {
            try {
                v = NumberParser.parseDoubleInto(o, nn, orig);
            }
            catch (final NumberFormatException ok2) {
                final NumberFormatException nfe = NumberParser.numberFormatError(nn, orig, 0, false);
                nfe.initCause(ok2);

                if (Build.VERSION.SDK_INT >= 0b10011) {
                    nfe.addSuppressed(ok1);
                }

                throw nfe;
            }

            // parseFloatInto overwrites v, so the double bits are saved and put back. A value that
            // also parses as float is flagged for both types; one that overflows float, such as
            // "1e300", stays double-only.
            final long doubleBits = v.value;
            try {
                final Snapshot q = NumberParser.parseFloatInto(v, nn, orig);
                q.value = doubleBits;
                q.flags = 0b1000000 | 0b10000;
                return q;
            }
            catch (final NumberFormatException ignored) {
                return v;
            }
        }

        // A parsed integer is also flagged as matching float and double.
        v.flags |= 0b1000000 | 0b10000;
        return v;
    }

    /**
     * Null or blank input is rejected. Prefixed and tilde inputs pass through unchanged. Other
     * input is trimmed and lowercased with Locale.US so suffix letters compare as lower case, and
     * delocalized when baseCheck is set. With option bit 0x1000 on, characters matched by the
     * strip pattern are removed, and the stripped text is logged and returned only when it
     * differs.
     */
    private static String prepare(String s, final boolean baseCheck) {
        if (s == null) {
            throw new NumberFormatException(NumberParser.getString(2131165473));
        }

        if (!NumberParser.hasTypePrefix(s) && NumberParser.getTildeType(s) == 0) {
            s = s.trim().toLowerCase(Locale.US);
            if (baseCheck) s = NumberParser.delocalize(s);

            if (s.length() == 0) {
                throw new NumberFormatException(NumberParser.getString(2131165473));
            }

            if ((Config.options & 0b1000000000000) != 0) {
                Pattern p = stripPattern;

                if (p == null) {
                    try {
                        p = Pattern.compile(new StringBuilder(NPStringFog.decode("")).append(decimalSeparator).append(groupingSeparator).append(NPStringFog.decode("")).toString());
                        stripPattern = p;
                    }
                    catch (final Throwable ok2) {
                        DebugLog.verbose(ok2);
                    }
                }

                if (p != null) {
                    try {
                        final String u = p.matcher(s).replaceAll(NPStringFog.decode(""));
                        if (!u.equals(s)) {
                            DebugLog.verbose(new StringBuilder(NPStringFog.decode("")).append(p.pattern()).append(NPStringFog.decode("")).append(s).append(NPStringFog.decode("")).append(u).append('\'').toString());
                            return u;
                        }
                    }
                    catch (final Throwable ok3) {
                        DebugLog.verbose(ok3);
                    }
                }
            }
        }

        return s;
    }

    /**
     * Pairs of (minimum, maximum) per range index: signed minimum and unsigned maximum for each
     * size. The last maximum is 2^64-1, built as (2^63 * 2) - 1 in BigInteger because it does not
     * fit a long. rangeIndex i uses entries 2i and 2i+1.
     */
    public static Object[] getBoundsValues() {
        Number pr = null;

        try {
            pr = new BigInteger(Long.toString(Long.MAX_VALUE)).add(BigInteger.ONE).shiftLeft(0b1).subtract(BigInteger.ONE);
        } catch (ArithmeticException ae2) {
            DebugLog.warning(NPStringFog.decode(""), ae2);
            pr = Long.MAX_VALUE;
        }

        return new Object[]{(byte) -0b10000000, 0xffL, (short) -0b1000000000000000, 0xffffL, Integer.MIN_VALUE, 0xffffffffL, Long.MIN_VALUE, pr};
    }

    /**
     * Builds a Snapshot without string parsing. Integer types store the int with the type bits as
     * flags. Float and double store the converted bit pattern, the float as unsigned 32-bit.
     * Unknown types are logged and stored as 127, the same as auto.
     */
    private static Snapshot fromSmallInt(final Snapshot o, final int value, final int type) {
        switch (type & 0b1111111) {
            case 127: {
                o.value = value;
                o.flags = 127;
                o.negative = value < 0;
                break;
            }
            case 1: {
                o.value = value;
                o.flags = type & 0b1111111;
                o.negative = value < 0;
                break;
            }
            case 2: {
                o.value = value;
                o.flags = type & 0b1111111;
                o.negative = value < 0;
                break;
            }
            case 4: {
                o.value = value;
                o.flags = type & 0b1111111;
                o.negative = value < 0;
                break;
            }
            case 8: {
                o.value = value;
                o.flags = type & 0b1111111;
                o.negative = value < 0;
                break;
            }
            case 16: {
                long data = Float.floatToRawIntBits(value);
                o.value = data < 0 ? (data & 0x7fffffff) + 2147483647 + 1 : data;
                o.flags = 0b10000;
                o.negative = value < 0;
                break;
            }
            case 32: {
                o.value = value;
                o.flags = type & 0b1111111;
                o.negative = value < 0;
                break;
            }
            case 64: {
                long data = Double.doubleToRawLongBits(value);
                o.value = data;
                o.flags = 0b1000000;
                o.negative = value < 0;
                break;
            }
            default: {
                DebugLog.error(new StringBuilder(NPStringFog.decode("")).append(type & 0b1111111).append(NPStringFog.decode("")).toString());
                o.value = value;
                o.flags = 127;
                o.negative = value < 0;
            }
        }

        return o;
    }

    public static Snapshot parseTyped(final Snapshot o, final String sArg, final int type, final boolean recognizeR) {
        return NumberParser.parseWithAddress(o, sArg, type, recognizeR, 0);
    }

    /**
     * A null Snapshot is replaced by a new one. addr is the instruction address passed to the
     * assemblers for '~' input; parseTyped passes 0.
     */
    public static Snapshot parseWithAddress(Snapshot o, final String sArg, final int type, final boolean recognizeR, final long addr) {
        if (o == null) {
            o = new Snapshot();
        }

        int le = sArg.length();

        // Fast path for integers of one or two digits, optionally negative
        if (le == 0b1 || le == 0b10 || le == 0b11 && sArg.charAt(0) == '-') {
            final boolean neg = sArg.charAt(0) == '-';
            final char c1, c0 = sArg.charAt(--le);
            if ('0' <= c0 && c0 <= '9') {
                if (le <= (neg ? 0b1 : 0)) c1 = '0';
                else c1 = sArg.charAt(--le);
                if ('0' <= c1 && c1 <= '9') {
                    // 528 equals 10 * '0' + '0', which removes both character offsets at once. For
                    // "42": 10*52 + 50 - 528 = 42. For "-7": c1 defaults to '0', giving 7 and then
                    // -7.
                    final int v = ((10 * (int) c1 + (int) c0) - 528);
                    return NumberParser.fromSmallInt(o, neg ? -v : v, type);
                }
            }
        }

        String s = NumberParser.prepare(sArg, true);

        int fb;
        typeSuffix:
        {
            if (NumberParser.hasTypePrefix(s)) {
                // Text and hex byte input is parsed in auto mode, whatever type was requested.
                fb = 127;
            } else {
                fb = NumberParser.getTildeType(s);
                if (fb != 0) {
                    // prepare leaves tilde input unchanged and not lowercased, so the mode letter
                    // is uppercased here. The assembled word becomes "<HEX>h", and the later parse
                    // reads it as hex under type 2 for 'T' or 4 for 'A'.
                    final char mode = Character.toUpperCase(s.charAt(1));
                    if (mode == 'T') {
                        final String strToAssemble = s.substring(2).trim();
                        s = Integer.toHexString(BitPatternCodec.assembleThumb(null, addr, strToAssemble)).toUpperCase(Locale.US) + 'h';
                    } else if (mode == 'A') {
                        if (s.charAt(2) == '8') {
                            final String sv = s.substring(3).trim();
                            s = Integer.toHexString(Arm64Assembler.assemble(null, null, addr, sv)).toUpperCase(Locale.US) + 'h';
                        } else {
                            final String av = s.substring(2).trim();
                            s = Integer.toHexString(BitPatternCodec.assembleNeon(null, addr, av)).toUpperCase(Locale.US) + 'h';
                        }
                    }
                } else {
                    final char typeChar = s.length() > 0 ? s.charAt(s.length() - 0b1) : '0';

                    // a type suffix selects the smallest matching type; the cases fall through
                    switch (typeChar) {
                        // 'a' leaves fb at 0, which becomes auto (127) below.
                        case 'a':
                            break;
                        // Each case sets fb only while it is still 0, so the first case matched
                        // wins and the rest of the fall-through changes nothing: b→1, w→2, d→4,
                        // x→8, f→16, q→32, e→64.
                        case 'b':
                            if (fb == 0) fb = 1;
                        case 'w':
                            if (fb == 0) fb = 2;
                        case 'd':
                            if (fb == 0) fb = 4;
                        case 'x':
                            if (fb == 0) fb = 8;
                        case 'f':
                            if (fb == 0) fb = 16;
                        case 'q':
                            if (fb == 0) fb = 32;
                        case 'e':
                            if (fb == 0) fb = 64;
                            break;
                        default:
                            // No suffix letter, including a trailing 'h' or 'r': the requested
                            // type applies and the text stays intact for parseIntegerInto.
                            fb = type & 0b1111111;
                            break typeSuffix;
                    }

                    if (fb == 0) fb = 127;

                    // When recognizeR is set, a type suffix letter is rejected rather than
                    // applied.
                    if (recognizeR) {
                        throw NumberParser.numberFormatError(s, sArg, 0, false);
                    }

                    s = s.substring(0, s.length() - 0b1);
                }
            }
        }

        final int rangeIndex;
        // Maps the chosen type to its pair in getBoundsValues: 4 and 8 share the third pair, and
        // 32 and 36 the fourth. Float, double and auto types return directly from their own
        // parsers.
        switch (fb) {
            case 1: {
                rangeIndex = 0;
                break;
            }
            case 2: {
                rangeIndex = 1;
                break;
            }
            case 4:
            case 8: {
                rangeIndex = 2;
                break;
            }
            case 16: {
                return NumberParser.parseFloatInto(o, s, sArg);
            }
            case 32:
            case 36: {
                rangeIndex = 3;
                break;
            }
            case 64: {
                return NumberParser.parseDoubleInto(o, s, sArg);
            }
            // An unexpected type is logged and then falls through into the auto parse.
            default: {
                DebugLog.error(new StringBuilder(NPStringFog.decode("")).append(fb).append(NPStringFog.decode("")).toString());
            }
            case 127: {
                return NumberParser.parseAutoInto(o, s, sArg);
            }
        }

        o = NumberParser.parseIntegerInto(o, s, sArg);

        if (fb != 0) {
            // Keeps only the requested type's bit. If the value did not fit that size, nothing
            // remains; "300b" loses flag 1 and fails with bounds -128 and 255. Bit 32 is always
            // set by updateSizeFlags, so types 32 and 36 never fail here.
            o.flags &= fb;

            if (o.flags == 0) {
                final Object[] mm = NumberParser.getBoundsValues();

                final String f1 = NumberParser.getString(2131165474);

                // If the range template does not resolve, the message falls back to a fixed text
                // plus the range index, and no bound values are attached.
                final String f2 = Tools.format(ResourceStrings.resolveText(NPStringFog.decode("")), mm[rangeIndex * 0b10 + 0], mm[rangeIndex * 0b10 + 0b1]);

                final ScriptErrorException nfe = new ScriptErrorException(Tools.format(f1, new Object[]{sArg}) + ((f2 == null) ? NPStringFog.decode("") + rangeIndex : f2));
                nfe.addScriptName(sArg);

                if (f2 != null) {
                    nfe.addValue(mm[rangeIndex * 0b10 + 0]);
                    nfe.addValue(mm[rangeIndex * 0b10 + 0b1]);
                }

                throw nfe;
            }
        }

        return o;
    }
}
