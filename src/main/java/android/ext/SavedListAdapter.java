package android.ext;

import android.sparse.LongObjectMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import java.util.List;

/** The saved list: an entry (Rating) by address, a row each with a check box and an icon that removes it. */
public class SavedListAdapter extends BaseAdapter implements ClickHandler {
    final LongObjectMap items = new LongObjectMap();

    Rating findByAddress(long address) {
        return (Rating) items.get(address);
    }

    /** Puts the entry in at its address (flagMode: LongObjectMap.put's). */
    void add(Rating entry, byte flagMode, boolean notify) {
        items.put(entry.address, entry, flagMode);
        if (notify) notifyDataSetChanged();
    }

    /** Shows the list as it now is. */
    void save() {
        notifyDataSetChanged();
    }

    void save(Rating entry) {
        add(entry, (byte) 0, false);
        save();
    }

    void removeAll() {
        items.clear();
        notifyDataSetChanged();
    }

    /** The listed entries leave the list (EntryDialog moves them elsewhere). */
    void removeItems(List<Rating> moved) {
        for (Rating r : moved) {
            items.remove(r.address);
        }
    }

    /** Reads each entry's value again. */
    void refresh() {
        MainService service = MainService.instance;
        for (int i = 0; i < items.size(); i++) {
            Rating r = (Rating) items.valueAt(i);
            r.value = service.readValue(r.address, r.format);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.valueAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExtendedItemViewHolder h = AddressArrayAdapter.holder(convertView, this);
        h.selectedIndex = position;
        h.checkBox.setChecked(items.flagAt(position));
        Rating r = (Rating) items.valueAt(position);
        AddressArrayAdapter.bind(h, r, r.name.length() > 0 ? r.name + ' ' + r.getHexString() : r.getHexString());
        h.updateBackground(items.flagAt(position), -1);
        return h.rootView;
    }

    @Override
    public void onCheckedChanged(CompoundButton box, boolean checked) {
        ListItemViewHolder h = (ListItemViewHolder) box.getTag();
        if (h.selectedIndex < items.size()) items.setFlagAt(h.selectedIndex, checked);
        h.updateBackground(checked, -1);
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    /** The row's icon: the entry leaves the list. */
    @Override
    public void onClick(View v) {
        items.removeAt(((ListItemViewHolder) v.getTag()).selectedIndex);
        notifyDataSetChanged();
    }
}
