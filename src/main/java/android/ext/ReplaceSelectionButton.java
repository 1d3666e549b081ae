/*
 * Replaces the current search results with the selected entries. With no results the selection is
 * collected at once; otherwise a confirmation dialog runs first through ReplaceConfirmListener.
 * submitSelection overrides the parent's export: it loads the entries into the search engine as
 * new results and switches to tab 1.
 */
package android.ext;

import android.sparse.LongIntBoolList;
import android.sparse.LongObjectMap;
import android.view.View;

import java.util.List;

import obfuse.NPStringFog;

class ReplaceSelectionButton extends SelectionAddButton {

    public ReplaceSelectionButton(MainService ctx) {
        super(ctx, 2131165886, 2130837575);
    }

    ReplaceSelectionButton(MainService ctx, int textId, int iconId) {
        super(ctx, textId, iconId);
    }

    @Override
    public void onClick(View v) {
        if (service.resultCount == 0L) {
            this.collectAskingType();
        } else {
            DialogHelper.prepareBuilder(DialogHelper.newBuilder().setMessage(ResourceStrings.getString2(2131165887)).setPositiveButton(ResourceStrings.getString2(2131165339), new ReplaceConfirmListener(this)).setNegativeButton(ResourceStrings.getString2(2131165340), null));
        }
    }

    @Override
    void submitSelection(List<NumericValue> arrayList, Object object) {
        // An empty selection just clears the search.
        if (arrayList.size() == 0) {
            service.resetSearch((byte) 0);
        } else {
            if (!service.isReady()) {
                throw new NumberFormatException(ResourceStrings.getString2(2131165730));
            }
            // Same order as ConfigDialog.startSearch: clear old results, reset the engine, begin,
            // clear the cancel flag, then load the list as results.
            if (service.resultCount != 0L) {
                service.resetSearch((byte) 0);
            }
            service.searchDone = false;
            service.searchEngine.reset((byte) 0);
            service.beginSearch((byte) 0);
            service.searchCanceled = false;
            service.searchEngine.loadList((byte) 0, arrayList);
            service.tabHost.setCurrentTab(1);
            // Only list or map selections reach the log; hex-view selections return here.
            if ((!(object instanceof LongIntBoolList)) && (!(object instanceof LongObjectMap))) return;
            LogFileWriter writer = service.logWriter;
            if (writer == null) return;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(NPStringFog.decode(""));
            if (object instanceof LongIntBoolList) {
                // List selections write the speed settings to the log; map selections append to
                // the builder instead.
                SpeedConfig.writeSettings(writer, true);
            } else {
                stringBuilder.append(NPStringFog.decode(""));
            }
            stringBuilder.append(NPStringFog.decode(""));
            stringBuilder.append(NPStringFog.decode(""));
        }
    }
}
