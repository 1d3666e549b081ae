package android.fix;

import android.content.Context;
import android.util.AttributeSet;

/** A {@link android.widget.ScrollView} that also takes the list views' fast-scroll switch. */
public class ScrollView extends android.widget.ScrollView {
    private boolean fastScrollEnabled = false;

    public ScrollView(Context context) {
        super(context);
    }

    public ScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** With fast scroll on, the scroll bar stays on screen so that long texts show where they are. */
    public void setFastScrollEnabled(boolean enabled) {
        this.fastScrollEnabled = enabled;
        setVerticalScrollBarEnabled(true);
        setScrollbarFadingEnabled(!enabled);
    }

    public boolean isFastScrollEnabled() {
        return this.fastScrollEnabled;
    }
}
