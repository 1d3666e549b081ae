package android.ext;

import android.view.View;
import android.widget.CompoundButton;

/** What a list row's check box reports to its list: checked (the entry selected) and long-pressed. */
interface ListEventListener extends CompoundButton.OnCheckedChangeListener, View.OnLongClickListener {
}
