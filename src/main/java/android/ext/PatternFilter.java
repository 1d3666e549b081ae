/*
 * Filters the hex adapter's rows for a query. performFiltering, run by android.widget.Filter on a
 * worker thread, formats each of the adapter's default rows, matches it against a regex built from
 * the query, and returns the matching row indexes as a short array. publishResults installs that
 * array as the adapter's indexTable and refreshes its cache. The codec and index map are created
 * on first need and reused by later runs.
 */
package android.ext;

import android.widget.Filter;

import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import obfuse.NPStringFog;

class PatternFilter extends Filter {
    final HexViewAdapter owner;
    BitPatternCodec cache = null;
    int[] indexMap = null;

    PatternFilter(HexViewAdapter adapter) {
        super();
        owner = adapter;
    }

    @Override
    protected Filter.FilterResults performFiltering(CharSequence s) {
        Filter.FilterResults results = new Filter.FilterResults();
        results.values = null;
        try {
            // Normalising applies only when display bits 4 and 8 are both clear. Query and rows
            // are then lowercased and stripped of the grouping separator alike.
            boolean normalizeText = (owner.displayFlags & 12) == 0;
            // A null or empty query, or an unloaded adapter, leaves values null, so publishResults
            // sets indexTable to null.
            if (s == null || s.length() <= 0 || !owner.isLoaded()) {
                return results;
            }
            String query = s.toString();
            String searchStr = Tools.toRegex(normalizeText ? normalize(query) : query);
            DebugLog.verbose(new StringBuilder(NPStringFog.decode("")).append(searchStr).append('\'').toString());
            // MULTILINE lets ^ and $ match at line breaks inside a formatted row.
            Pattern p = Pattern.compile(searchStr, Pattern.MULTILINE);
            BitPatternCodec bpc;
            // Display bits 16/32 and 64 decide whether formatRow gets the codec and the index map,
            // or null.
            if ((owner.displayFlags & 48) != 0) {
                bpc = (cache != null ? cache : (cache = new BitPatternCodec()));
            } else { bpc = null; }
            int[] va;
            if ((owner.displayFlags & 64) != 0) {
                va = (indexMap != null ? indexMap : (indexMap = CodeMapper.newEightIntArray()));
            } else { va = null; }
            short count = (short) owner.getDefaultCount();
            short[] tab = new short[count];
            int size = 0;
            for (short i = 0; i < count; i++) {
                String line = owner.formatRow(bpc, va, i);
                if (normalizeText) {
                    line = normalize(line);
                }
                Matcher m = p.matcher(line);
                if (m.find()) {
                    tab[(size++)] = i;
                }
            }
            // The array is trimmed to the number of matches. Example: 3 hits among 100 rows give a
            // length-3 array.
            results.values = Arrays.copyOf(tab, size);
        } catch (Throwable throwable) {
            DebugLog.error(NPStringFog.decode(""), throwable);
            CrashHandler.buildReport(Thread.currentThread(), throwable, false);
        }
        return results;
    }

    private String normalize(String str) {
        return str.toLowerCase(Locale.US).replace(NumberParser.groupingSeparator, NPStringFog.decode(""));
    }

    @Override
    protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
        owner.indexTable = (short[]) results.values;
        owner.refreshCache();
    }
}
