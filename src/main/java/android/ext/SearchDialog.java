/*
 * Starts value searches from a dialog and from static entry points. With no current results, the
 * dialog reads an address range and limit, then starts an unknown-value search for the selected
 * type, or opens a ChoiceDialog if none is selected. With results, four buttons each pick a
 * comparison sign and refine through startRefine. searchUnknown and refine wrap the start methods
 * and, when a log writer is active, append a script call with the same arguments. rangeStart,
 * rangeEnd and rangeStep carry the parsed range from the first dialog to the type choice made
 * afterwards.
 */
package android.ext;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import app.crypto.NPFog;

import obfuse.NPStringFog;

/**
 * this shows the set of dialogs for search/fuzzy search and search type
 * selection
 */
public class SearchDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Type choices built by Searcher for the current default types; handed to the ChoiceDialog
     * when no type is selected.
     */
    private android.fix.IntArrayMap buttonMap;
    /**
     * Range parsed from the first dialog before it is dismissed, so the later type choice can
     * still use it; rangeEnd starts at -1.
     */
    private long rangeStart, rangeEnd, rangeStep;

    public SearchDialog() {
        super(2131165441, 2130837547);
        rangeStart = 0;
        rangeEnd = -1;
        rangeStep = 0;
    }

    public static boolean searchUnknown(int type, long from, long to, long limit) {
        // The return value is startUnknownSearch's result: true only when the masked type was zero
        // and results were just cleared.
        boolean ok = startUnknownSearch((byte) 0, type, from, to, limit);
        ScriptRecorder emu = MainService.instance.logWriter;
        if (emu != null) {
            emu.write(NPStringFog.decode(""));
            Script.Consts.writeConst(emu,
                    emu.consts.types, type);
            emu.write(NPStringFog.decode(""));
            Script.Consts.writeLong(emu, from);
            emu.write(NPStringFog.decode(""));
            Script.Consts.writeLong(emu, to);
            emu.write(NPStringFog.decode(""));
            emu.write(Long.toString(limit));
            emu.write(NPStringFog.decode(""));
        }
        return ok;
    }

    public static boolean startUnknownSearch(byte channel, int type, long from, long to, long limit) {
        boolean fz = false;
        // Only the low seven type bits are kept; a type that masks to zero, such as 0x80, just
        // clears the results.
        type &= 0x7f;
        MainService service = MainService.instance;
        if (type == 0) {
            service.clearResults(channel);
            fz = true;
        } else {
            // Throws before changing any state when the service is not ready, so callers must
            // catch NumberFormatException.
            if (!service.isReady()) {
                throw new NumberFormatException(
                        ResourceStrings.getString2(R.string.search_no_data));
            }
            // Old results are cleared, then the channel is released and prepared, and searchDone
            // is reset before the controller call starts the new search.
            if (service.resultCount != 0L) {
                service.clearResults(channel);
            }
            service.unknownSearch = true;
            service.controller.release(channel);
            service.prepareSearch(channel);
            service.searchDone = false;
            service.controller.searchUnknown(channel, type, from, to, limit);
            MainService.onSearchStarted(type, channel);
        }
        return fz;
    }

    public static boolean refine(String val, int type, int sign, int fmt, long addr, long addrEnd, long memLimit) {
        // The input is evaluated once and that evaluated text is used both for the search and for
        // the logged script line.
        val = evaluate(val);
        boolean ok = startRefine((byte) 0, val, type, sign, fmt, addr, addrEnd, memLimit);
        ScriptRecorder emu = MainService.instance.logWriter;
        if (emu != null) {
            emu.write(NPStringFog.decode(""));
            Script.Consts.writeString(emu, val);
            emu.write(NPStringFog.decode(""));
            Script.Consts.writeConst(emu,
                    emu.consts.signs, sign);
            emu.write(NPStringFog.decode(""));
            Script.Consts.writeConst(emu,
                    emu.consts.types, type);
            emu.write(NPStringFog.decode(""));
            Script.Consts.writeLong(emu, addr);
            emu.write(NPStringFog.decode(""));
            Script.Consts.writeLong(emu, addrEnd);
            emu.write(NPStringFog.decode(""));
            emu.write(Long.toString(memLimit));
            emu.write(NPStringFog.decode(""));
        }
        return ok;
    }

    public static boolean startRefine(byte channel, String val, int type, int sign, int fmt, long addr, long addrEnd, long memLimit) {
        boolean fz;
        // Keeps only the sign bits within 0x3c000000.
        sign &= 0x3c000000;
        MainService service = MainService.instance;
        // requested types limited to the default ones
        int types = MainService.getDefaultTypes() & 0x7f & (type & 0x7f);
        if (types == 0) {
            service.clearResults(channel);
            fz = true;
        } else {
            long end = 0;
            // '~' marks a range value
            boolean range = val.indexOf('~') != -1;
            Snapshot snapshot = new Snapshot();
            long value;
            int flags;
            if (range) {
                // Range input is accepted only with the signs 536870912 and 268435456; any other
                // sign throws with a message naming that sign's group.
                if ((sign != 536870912)
                        && (sign != 268435456)) {
                    throw new NumberFormatException(
                            Tools.format(
                                    ResourceStrings.getString2(R.string.search_bad_range),
                                    new Object[]{ResourceStrings.getString2(R.string.search_type),
                                            NumericValue.getGroupNames().get(sign)}));
                }
                // parseValue supplies both ends, the narrowed flags and a mode that replaces sign
                // for the controller call.
                ParsedValue pv = ValueDialog.parseValue(snapshot, val, types,
                        sign);
                value = pv.first;
                end = pv.second;
                flags = pv.flags;
                sign = pv.mode;
            } else {
                value = NumericValue.parseRaw(snapshot, val, types);
                // For a single value the flags are the requested types that the parsed snapshot
                // also allows.
                flags = types & snapshot.flags;
            }
            // When more than one type bit is left, resolveFlags narrows them using the value; a
            // nonzero range end is run through it a second time.
            if (Integer.bitCount(flags) > 1) {
                flags = NumericValue.resolveFlags(flags, value, snapshot.negative);
                if (end != 0) {
                    flags = NumericValue.resolveFlags(flags, end, snapshot.negative);
                }
            }
            // Parsing comes first, so malformed input is reported even when the service is not
            // ready.
            if (!service.isReady()) {
                throw new NumberFormatException(
                        ResourceStrings.getString2(R.string.search_no_data));
            }
            service.prepareSearch(channel);
            service.searchDone = false;
            // Range searches OR 0x800000 into the flags, so flags 0x04 become 0x800004.
            service.controller.searchValue(
                    channel, value, end, (range) ? (0x800000 | flags) : flags, sign,
                    fmt, addr, addrEnd, memLimit
            );
            MainService.onSearchStarted(flags, channel);
            fz = false;
        }
        return fz;
    }

    /**
     * Does nothing when the controller is not ready. resultCount picks the layout: Searcher mode 1
     * with a positive button for a first search, or mode 2 whose four buttons are bound to this
     * for refining.
     */
    private void showDialog() {
        final MainService service = MainService.instance;
        if (service.controller.isReady()) {
            final int flags = MainService.getDefaultTypes();
            // choose dialog type from search step
            if (service.resultCount == 0L) {
                searcher = new Searcher(1, flags);
                buttonMap = searcher.getTypeMap(flags);
                searcher.setTitle(ResourceStrings.getString2(R.string.search));
                final AlertDialog dialog = DialogHelper.newBuilder()
                        .setView(searcher.getView())
                        .setPositiveButton(
                                ResourceStrings
                                        .getString2(R.string.search_multi),
                                this
                        )
                        .setNegativeButton(
                                ResourceStrings.getString2(R.string.cancel), null
                        )
                        .create();
                DialogHelper.addDismissListener(dialog, this);
                DialogHelper.addShowListener(dialog, this);
                // Kept as a weak reference so onClick can dismiss and release it without holding
                // the dialog in memory.
                dialogRef = new WeakReference<>(dialog);
                DialogHelper.prepareDialog(dialog);
            } else {
                searcher = new Searcher(2, flags);
                buttonMap = searcher.getTypeMap(flags);
                searcher.setTitle(ResourceStrings.getString2(R.string.search_named));
                searcher.setListener(this);
                View view = searcher.getView();
                ((Button) view.findViewById(NPFog.d(2131231236)))
                        .setOnClickListener(this);
                ((Button) view.findViewById(NPFog.d(2131231237)))
                        .setOnClickListener(this);
                ((Button) view.findViewById(NPFog.d(2131231238)))
                        .setOnClickListener(this);
                ((Button) view.findViewById(NPFog.d(2131231239)))
                        .setOnClickListener(this);
                // The refine dialog has no builder buttons; its four sign buttons drive it
                // instead.
                final AlertDialog dialog = DialogHelper.newBuilder()
                        .setView(view).create();
                DialogHelper.addDismissListener(dialog, this);
                DialogHelper.addShowListener(dialog, this);
                dialogRef = new WeakReference<>(dialog);
                DialogHelper.prepareDialogWithEditor(dialog, searcher.getInput());
            }
        }
    }

    @Override
    public void onClick(View v) {
        final MainService service = MainService.instance;
        // Open request: a new SearchDialog is built, so each showing gets its own searcher, type
        // map and range state.
        if ((v == null) || (v.getTag() instanceof BitFlagButton)) {
            new SearchDialog().showDialog();
            return;
        }
        // With an Integer tag and no current results, the range and limit are parsed first; a
        // parse error shows the message and returns with the dialog still open.
        if (v.getTag() instanceof Integer) {
            if (service.resultCount == 0) {
                try {
                    rangeStart = searcher.parseAddress(0);
                    rangeEnd = searcher.parseAddress(1);
                    rangeStep = searcher.parseLimit();
                } catch (NumberFormatException e) {
                    BaseDialog.showError(e, null);
                    return;
                }
                Tools.dismiss(dialogRef);
                // search type will be chosen in onClick() callback
                int chosen = searcher.getType();
                // Type 0 means nothing is selected, so a ChoiceDialog lists buttonMap with this as
                // its listener; otherwise the unknown search starts at once with the stored range.
                if (chosen == 0) {
                    new ChoiceDialog(buttonMap, NPStringFog.decode(""),
                            ResourceStrings.getString2(R.string.search), this
                    );
                } else {
                    searchUnknown(chosen, rangeStart, rangeEnd, rangeStep);
                }
            }
        }
        int type;
        // Each button maps to one sign constant. The first one instead opens the allocation dialog
        // when types are disabled and nothing is allocated, leaving type 0 so no refine runs.
        switch (v.getId()) {
            case 2131427644:
                if (!Searcher.typesEnabled && !service.allocated) {
                    showSeekDialog();
                    type = 0;
                    break;
                }
                type = 536870912;
                break;
            case 2131427645:
                type = 268435456;
                break;
            case 2131427646:
                type = 67108864;
                break;
            case 2131427647:
                type = 134217728;
                break;
            default:
                type = 0;
        }
        if (type != 0) {
            try {
                int windowType = searcher.getType();
                // With no type selected, or type selection disabled, the default types masked to
                // the low seven bits are searched.
                if ((windowType == 0) || (!Searcher.typesEnabled)) {
                    windowType = MainService.getDefaultTypes() & 0x7f;
                }
                refine(
                        searcher.getValue(), windowType, type, 1,
                        searcher.parseAddress(0), searcher.parseAddress(1), searcher.parseLimit()
                );
            } catch (NumberFormatException e) {
                // The error is shown against the input field and the method returns, so the dialog
                // stays open for correction.
                BaseDialog.showError(e, searcher.getInput());
                return;
            }
        }
        // Reached after a refine, after an unknown-search start, or for a view matching no case;
        // the dialog is dismissed and its reference released.
        Tools.dismiss(dialogRef);
        Tools.release(dialogRef);
    }

    /**
     * Asks for a size with a SeekBar; SeekBarListener updates the text as the bar moves, and
     * SeekBarConfirmListener receives the bar when OK is pressed.
     */
    private void showSeekDialog() {
        View seekView = android.fix.ViewInflater.inflate(R.layout.alloc, null);
        final SeekBar bar = (SeekBar) seekView
                .findViewById(NPFog.d(2131231268));
        final TextView text = (TextView) seekView
                .findViewById(NPFog.d(2131231267));
        bar.setOnSeekBarChangeListener(new SeekBarListener(this, text));
        DialogHelper.prepareBuilder(
                DialogHelper.newBuilder()
                        .setCustomTitle(Tools.getCustomTitle(R.string.alloc))
                        .setMessage(ResourceStrings.getString2(R.string.alloc_mb))
                        .setPositiveButton(
                                ResourceStrings.getString2(R.string.ok),
                                new SeekBarConfirmListener(this, bar)
                        )
                        .setNegativeButton(
                                ResourceStrings.getString2(R.string.cancel), null
                        )
                        .setView(seekView)
        );
    }

    @Override
    public void onChoose(DialogInterface di, int mask) {
    }

    @Override
    public void onClick(DialogInterface di, int mask) {
        // The positive button is forwarded to onClick(View); any other value is taken as a type
        // mask from the ChoiceDialog. While there are no results, that mask is stored in
        // MainService.lastType and starts an unknown search over the saved range.
        if (mask == DialogInterface.BUTTON_POSITIVE) {
            onClick(((AlertDialog) di).getButton(mask));
        } else {
            MainService service = MainService.instance;
            if (service.resultCount == 0) {
                MainService.lastType = mask;
                searchUnknown(mask, rangeStart, rangeEnd, rangeStep);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface di) {
        // Copies the searcher's current type into MainService.lastType before the base class
        // handles the dismiss.
        MainService.lastType = searcher.getType();
        super.onDismiss(di);
    }

}
