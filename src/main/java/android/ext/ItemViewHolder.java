package android.ext;

import android.fix.TextView;
import android.widget.ImageView;

/** The views of a file browser row. */
class ItemViewHolder {
    TextView name;
    TextView date;
    TextView size;
    ImageView icon;
}
