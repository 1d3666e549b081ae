package android.ext;

import android.content.Context;
import android.content.DialogInterface;
import android.sparse.LongIntBoolList;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The memory region types that FlagsOption names, with their labels and colours, and the selected process's bytes of
 * each type. As a view, a button that lists the process's regions: the one picked goes into the field the button is
 * tagged with (its start; its last address for region_to), or, with no field (MainService.regionPicker), is gone to.
 */
public class RegionList extends android.widget.Button implements View.OnClickListener, DialogInterface.OnClickListener {
    static int[] types;
    static CharSequence[] labels;
    static int[] colors;
    /** Bytes of the selected process's regions of each type (by index in types), once its region map is read. */
    static long[] sizes = new long[0];
    private final List<RegionEntry> items = new ArrayList<>();

    public RegionList(Context context) {
        this(context, null);
    }

    public RegionList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    static void setTypes(int[] types, CharSequence[] labels, int[] colors) {
        RegionList.types = types;
        RegionList.labels = labels;
        RegionList.colors = colors;
    }

    static long getSize(int index) {
        return index < sizes.length ? sizes[index] : 0;
    }

    @Override
    public void onClick(View view) {
        show();
    }

    /** Reads the process's region map (the settings' region sizes with it) and lists the regions to pick one. */
    public void show() {
        List<String> names = new ArrayList<>();
        LongIntBoolList regions = MainService.instance.controller.getRegions(names);
        Config.OptionMultiChoice option = (Config.OptionMultiChoice) Config.get(R.id.config_ranges);
        option.loadItems();
        long[] bytes = new long[types.length];
        items.clear();
        CharSequence[] rows = new CharSequence[regions.size()];
        SparseIntArray positions = new SparseIntArray();
        for (int i = 0; i < rows.length; i++) {
            NumericValue region = regions.getEntry(i, null);
            RegionEntry entry = new RegionEntry(region.format, region.address, region.value);
            entry.name = names.get(i);
            items.add(entry);
            positions.put(i, i);
            rows[i] = entry.getSpannedText();
            bytes[region.format & 255] += region.value - region.address;
        }
        sizes = bytes;
        option.loadItems();
        EditText field = (EditText) getTag();
        DialogHelper.prepareBuilder(DialogHelper.newBuilder().setCustomTitle(Tools.getCustomTitle(R.string.regions))
                .setItems(rows, field == null ? this : new RegionSelectListener(this, field, getId() == R.id.region_to, items, positions))
                .setNegativeButton(ResourceStrings.getString2(R.string.cancel), null));
    }

    /** The region picked with no field to take it: the memory page goes to its start. */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        RegionEntry entry = items.get(which);
        MainService.instance.gotoAddress(entry.start, null, entry.getName());
    }
}
