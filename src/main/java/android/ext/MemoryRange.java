package android.ext;

import android.view.View;

/**
 * The address range of a search (layout memory_range): the from and to fields (hex), each with the region list
 * beside it that puts a region's start or last address into the field.
 */
public class MemoryRange {
    private final EditText from;
    private final EditText to;
    /** 2: the range is one address, which both fields take. */
    private int type;

    MemoryRange(View view) {
        from = (EditText) view.findViewById(R.id.memory_from);
        to = (EditText) view.findViewById(R.id.memory_to);
        view.findViewById(R.id.region_from).setTag(from);
        view.findViewById(R.id.region_to).setTag(to);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAddress(String address) {
        from.setText(address);
        if (type == 2) {
            to.setText(address);
        }
    }

    /** The address in the field (0 from, 1 to), or the default when it is empty. */
    long get(int index, long empty) throws NumberFormatException {
        String text = (index == 0 ? from : to).getText().toString().trim();
        return text.length() == 0 ? empty : NumberParser.parseLong(text, 16);
    }
}
