package android.ext;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import app.crypto.NPFog;

/**
 * Container of the views of a list item and its checkbox.
 */
class ListItemViewHolder {
    final TextView sizeView, timeView, titleView, summaryView, statusView, progressView, leftView, rightView, noteView;
    
    /** Current orientation, stored for detecting the configuration change. */
    final int orientation;

    /** State check box linked to the item. */
    final CheckBox checkBox;

    /** Cached root view of the item. */
    final View rootView;

    /** Index of the selected item. */
    int selectedIndex;

    ListItemViewHolder(View view, ListEventListener handler) {
        this.checkBox = (CheckBox)view.findViewById(NPFog.d(2131231570));
        this.titleView = (TextView)view.findViewById(NPFog.d(2131231601));
        this.summaryView = (TextView)view.findViewById(NPFog.d(2131231571));
        this.sizeView = (TextView)view.findViewById(NPFog.d(2131231572));
        this.timeView = (TextView)view.findViewById(NPFog.d(2131231573));
        this.statusView = (TextView)view.findViewById(NPFog.d(2131231574));
        this.progressView = (TextView)view.findViewById(NPFog.d(2131231575));
        this.leftView = (TextView)view.findViewById(NPFog.d(2131231560));
        this.rightView = (TextView)view.findViewById(NPFog.d(2131231561));
        this.noteView = (TextView)view.findViewById(NPFog.d(2131231565));
        this.rootView = view;
        
        this.orientation = MainService.context.getResources().getConfiguration().orientation;

        // This view holder is attached to the item view
        view.setTag(this);

        final CheckBox sc = this.checkBox;
        // Register the shared listener to this checkbox.
        sc.setOnCheckedChangeListener(handler);
        sc.setOnLongClickListener(handler);
        // This view holder is attached to the check box too.
        sc.setTag(this);
    }

    /**
     * Detects if the orientation has changed since this holder was created.
     */
    boolean orientationChanged() {
        return this.orientation != MainService.context.getResources().getConfiguration().orientation;
    }
    
    void updateBackground(boolean selected, int position) {
        rootView.setBackgroundColor(selected ? -2139864428
                : (selectedIndex == position
                        ? -2137746366
                        : 0));
    }
}
