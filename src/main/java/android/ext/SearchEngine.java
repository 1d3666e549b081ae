package android.ext;

import java.util.List;

/** The daemon side of a value search (MainService.searchEngine, the {@link Controller}). */
public interface SearchEngine {
    void reset(byte channel);

    void search(byte channel, long from, long to, int flags, long min, long max, long original);

    void loadList(byte channel, List<NumericValue> values);
}
