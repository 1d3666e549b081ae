package android.fix;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A toolbar button: an image view that shows an icon resource. */
public class ToolbarButton extends ImageView {
    public ToolbarButton(Context context) {
        super(context);
    }

    public ToolbarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIcon(int resId) {
        setImageResource(resId);
    }
}
