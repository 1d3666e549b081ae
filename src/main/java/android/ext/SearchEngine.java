package android.ext;

/** The daemon side of a value search (MainService.searchEngine); none until a daemon is connected. */
public interface SearchEngine {
    void reset(byte channel);

    void search(byte channel, long from, long to, int flags, long min, long max, long original);
}
