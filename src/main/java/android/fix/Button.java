package android.fix;

import android.content.Context;
import android.util.AttributeSet;

/** The app's own {@link android.widget.Button}, usable in code and in layouts. */
public class Button extends android.widget.Button {
    public Button(Context context) {
        super(context);
    }

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
