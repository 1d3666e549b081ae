package android.ext;

import android.view.View;

/** A list whose rows also have an icon to click (ExtendedItemViewHolder). */
interface ClickHandler extends ListEventListener, View.OnClickListener {
}
