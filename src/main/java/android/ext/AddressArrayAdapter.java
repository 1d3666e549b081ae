package android.ext;

import android.sparse.LongIntBoolList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import java.util.ArrayList;

/** The search results on the search page: at most ScriptWriter.maxRows of them, those its filter passes, a row each. */
public class AddressArrayAdapter extends BaseAdapter implements ClickHandler {
    /** The display formats every row shows besides the value (HexViewAdapter.format's flags). */
    static int flags = 1 | 4;
    LongIntBoolList list = new LongIntBoolList();

    static void setFlags(int flags) {
        AddressArrayAdapter.flags = flags;
    }

    /** Takes the results from the daemon again (none while the count is 0); a row that shows the same address as before stays checked. */
    void load() {
        Controller controller = MainService.instance.controller;
        LongIntBoolList all = MainService.instance.resultCount == 0 ? new LongIntBoolList() : controller.getResults(0, ScriptWriter.maxRows);
        LongIntBoolList regions = ScriptWriter.needsRegions() ? controller.getRegions(new ArrayList<String>()) : null;
        LongIntBoolList shown = new LongIntBoolList(all.size());
        NumericValue v = new NumericValue();
        for (int i = 0; i < all.size(); i++) {
            all.getEntry(i, v);
            if (ScriptWriter.accepts(v, regions)) {
                int n = shown.size();
                shown.add(v.address, v.value, v.format, n < list.size() && list.getEntry(n, null).address == v.address && list.getFlag(n));
            }
        }
        list = shown;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.getEntry(position, null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExtendedItemViewHolder h = holder(convertView, this);
        h.selectedIndex = position;
        h.checkBox.setChecked(list.getFlag(position));
        h.iconView.setVisibility(View.GONE);
        NumericValue v = list.getEntry(position, null);
        bind(h, v, v.getHexString());
        h.updateBackground(list.getFlag(position), -1);
        return h.rootView;
    }

    /** A row of the result or saved list: the convert view's, or a new one whose check box and icon report to the list. */
    static ExtendedItemViewHolder holder(View convertView, ClickHandler list) {
        if (convertView != null) return (ExtendedItemViewHolder) convertView.getTag();
        ExtendedItemViewHolder h = new ExtendedItemViewHolder(android.fix.ViewInflater.inflate(R.layout.service_address_item, null), list);
        h.iconView.setTag(h);
        return h;
    }

    /** Shows the entry in the row: its title, its value and type in the type's colour, its bytes in the display formats. */
    static void bind(ExtendedItemViewHolder h, NumericValue v, CharSequence title) {
        h.titleView.setText(title);
        h.nameView.setText(Tools.colorize(v.getDisplayString(), v.getCachedSize()));
        h.infoView.setText(Tools.colorize(v.getShortSymbol(), v.getCachedSize()));
        HexViewAdapter.bindColumns(h, flags, v.address, HexViewAdapter.bytesOf(v), 0, v.getSize());
    }

    @Override
    public void onCheckedChanged(CompoundButton box, boolean checked) {
        ListItemViewHolder h = (ListItemViewHolder) box.getTag();
        if (h.selectedIndex < list.size()) list.setFlag(h.selectedIndex, checked);
        h.updateBackground(checked, -1);
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    /** The row icon, hidden in this list. */
    @Override
    public void onClick(View v) {
    }
}
