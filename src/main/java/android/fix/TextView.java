package android.fix;

import android.content.Context;
import android.util.AttributeSet;

/** The app's own {@link android.widget.TextView}, usable in code and in layouts. */
public class TextView extends android.widget.TextView {
    public TextView(Context context) {
        super(context);
    }

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
