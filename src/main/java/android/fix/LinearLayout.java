package android.fix;

import android.content.Context;
import android.util.AttributeSet;

/** The app's own {@link android.widget.LinearLayout}, usable in code and in layouts. */
public class LinearLayout extends android.widget.LinearLayout {
    public LinearLayout(Context context) {
        super(context);
    }

    public LinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
