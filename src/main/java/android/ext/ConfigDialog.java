package android.ext;

import android.content.DialogInterface;
import android.view.View;

import obfuse.NPStringFog;

public class ConfigDialog extends BaseDialog implements View.OnClickListener {
    public ConfigDialog() {
        super(2131165694, 2130837557);
    }

    public static boolean saveEntry(String query, long value, int flags, int start, long min, long max, boolean showMenu, long original) {
        String format = evaluate(query);
        boolean wantMenu = saveEntryInternal((byte) 0, format, value, flags, start, min, max, showMenu, original);
        LogFileWriter logger = MainService.instance.logWriter;
        if (logger == null) {
            return wantMenu;
        }
        if (showMenu) {
            logger.write(NPStringFog.decode(""));
        }
        if (!showMenu && MainService.instance.resultCount != 0L) {
            logger.write(NPStringFog.decode(""));
        } else {
            logger.write(NPStringFog.decode(""));
        }
        Script.Consts.writeString(logger, format);
        logger.write(NPStringFog.decode(""));
        Script.Consts.writeLong(logger, value);
        logger.write(NPStringFog.decode(""));
        Script.Consts.writeFlags(logger, logger.consts.typeNames, flags);
        logger.write(NPStringFog.decode(""));
        Script.Consts.writeFlags(logger, logger.consts.signNames, start);
        logger.write(NPStringFog.decode(""));
        Script.Consts.writeLong(logger, min);
        logger.write(NPStringFog.decode(""));
        Script.Consts.writeLong(logger, max);
        logger.write(NPStringFog.decode(""));
        logger.write(Long.toString(original));
        logger.write(NPStringFog.decode(""));
        return wantMenu;
    }

    public static boolean saveEntryInternal(byte scriptIndex, String query, long value, int flags, int start, long min, long max, boolean showMenu, long original) {
        int searchFlags = flags & 0x7f;
        MainService instance = MainService.instance;
        if (instance.resultCount != 0L && !showMenu) {
            searchFlags = searchFlags & (MainService.getResultTypes() & 0x7f);
        }
        if (searchFlags == 0) {
            instance.resetSearch(scriptIndex);
            return true;
        }

        long[] results = Searcher.parseRange(query, value);
        int resultFlags = searchFlags | start;
        if (!instance.isReady()) throw new NumberFormatException(ResourceStrings.getString2(2131165730));
        if (instance.resultCount != 0L && showMenu) {
            instance.resetSearch(scriptIndex);
        }
        if (instance.resultCount == 0L) {
            instance.searchDone = false;
            instance.searchEngine.reset(scriptIndex);
        }
        instance.beginSearch(scriptIndex);
        instance.searchCanceled = false;
        instance.searchEngine.search(scriptIndex, results[0], results[1], resultFlags, min, max, original);
        MainService.onSearchStarted(searchFlags, scriptIndex);
        return false;
    }

    @Override
    public void onChoose(DialogInterface dialogInterface, int n) {
        boolean neutral = lastButton == -3;
        ConfigDialog.saveEntry(this.searcher.getQuery(), this.searcher.getTolerance(), n, this.searcher.getSign(), this.searcher.getBound(0), this.searcher.getBound(1), neutral, this.searcher.getExtra());
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.text = this.searcher.getQuery();
        this.suffix = this.searcher.getSuffix();
        MainService.searchRanges = this.searcher.getRanges();
        this.flags = this.searcher.getSign();
        super.onDismiss(dialogInterface);
    }
}
