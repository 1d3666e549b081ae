/*
 * Starts value searches on the service's shared search state. search evaluates the query text and
 * passes everything to startSearch; when a log writer exists, it then writes the call's arguments
 * to the log. startSearch narrows the type flags, clears or restarts the engine depending on
 * existing results and the newSearch flag, and launches the engine search. It returns true only
 * when no type flags remain, after resetting the search. The dialog forwards the chosen item to
 * search and saves the searcher's query, suffix, ranges and sign when dismissed.
 */
package android.ext;

import android.content.DialogInterface;
import android.view.View;

import obfuse.NPStringFog;

public class ConfigDialog extends BaseDialog implements View.OnClickListener {
    public ConfigDialog() {
        super(2131165694, 2130837557);
    }

    /**
     * Returns startSearch's result. Logging runs only after the search has started and is skipped
     * when no log writer exists.
     */
    public static boolean search(String query, long tolerance, int flags, int sign, long min, long max, boolean newSearch, long original) {
        String text = evaluate(query);
        boolean cleared = startSearch((byte) 0, text, tolerance, flags, sign, min, max, newSearch, original);
        LogFileWriter logger = MainService.instance.logWriter;
        if (logger == null) {
            return cleared;
        }
        if (newSearch) {
            logger.write(NPStringFog.decode(""));
        }
        // The log prefix differs between refining existing results and starting fresh. A new
        // search, or one with no results yet, takes the second branch.
        if (!newSearch && MainService.instance.resultCount != 0L) {
            logger.write(NPStringFog.decode(""));
        } else {
            logger.write(NPStringFog.decode(""));
        }
        // Arguments are written in parameter order: text, tolerance, type flags, sign, min, max,
        // then original.
        Script.Consts.writeString(logger, text);
        logger.write(NPStringFog.decode(""));
        Script.Consts.writeLong(logger, tolerance);
        logger.write(NPStringFog.decode(""));
        Script.Consts.writeFlags(logger, logger.consts.typeNames, flags);
        logger.write(NPStringFog.decode(""));
        Script.Consts.writeFlags(logger, logger.consts.signNames, sign);
        logger.write(NPStringFog.decode(""));
        Script.Consts.writeLong(logger, min);
        logger.write(NPStringFog.decode(""));
        Script.Consts.writeLong(logger, max);
        logger.write(NPStringFog.decode(""));
        logger.write(Long.toString(original));
        logger.write(NPStringFog.decode(""));
        return cleared;
    }

    public static boolean startSearch(byte channel, String query, long tolerance, int flags, int sign, long min, long max, boolean newSearch, long original) {
        // Only the low seven bits are type flags; the sign is OR'd back in later so masking cannot
        // strip it.
        int searchFlags = flags & 0x7f;
        MainService instance = MainService.instance;
        // Refining existing results keeps only types those results contain. Example: flags 0x06
        // with result types 0x04 leaves 0x04.
        if (instance.resultCount != 0L && !newSearch) {
            searchFlags = searchFlags & (MainService.getResultTypes() & 0x7f);
        }
        // No type left means nothing to search. The search is reset and true is returned without
        // touching the engine.
        if (searchFlags == 0) {
            instance.resetSearch(channel);
            return true;
        }

        // parseRange yields the two bounds passed to the engine as results[0] and results[1].
        // Parsing happens before the readiness check.
        long[] results = Searcher.parseRange(query, tolerance);
        int resultFlags = searchFlags | sign;
        if (!instance.isReady()) throw new NumberFormatException(ResourceStrings.getString2(2131165730));
        // A new search clears old results first, so the zero check below also resets the engine
        // for a fresh start.
        if (instance.resultCount != 0L && newSearch) {
            instance.resetSearch(channel);
        }
        if (instance.resultCount == 0L) {
            instance.searchDone = false;
            instance.searchEngine.reset(channel);
        }
        instance.beginSearch(channel);
        instance.searchCanceled = false;
        instance.searchEngine.search(channel, results[0], results[1], resultFlags, min, max, original);
        MainService.onSearchStarted(searchFlags, channel);
        return false;
    }

    @Override
    public void onChoose(DialogInterface dialogInterface, int n) {
        // -3 is DialogInterface.BUTTON_NEUTRAL. Only that button passes newSearch true, and n is
        // passed as the type flags.
        boolean neutral = lastButton == -3;
        ConfigDialog.search(this.searcher.getQuery(), this.searcher.getTolerance(), n, this.searcher.getSign(), this.searcher.getBound(0), this.searcher.getBound(1), neutral, this.searcher.getExtra());
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // The searcher's state is copied out before the base dismiss runs.
        this.text = this.searcher.getQuery();
        this.suffix = this.searcher.getSuffix();
        MainService.searchRanges = this.searcher.getRanges();
        this.flags = this.searcher.getSign();
        super.onDismiss(dialogInterface);
    }
}
