package android.ext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.LinearLayout;

/** A small floating window of its own (added with Tools.addView; the time-jump panel is one): closed later unless kept open (PanelCloseTask), put up again when it needs to be (PanelRestartTask). */
public class FloatPanel extends LinearLayout {
    boolean keepOpen;
    boolean needsRestart;

    public FloatPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    String describe(String what) {
        return what + ' ' + this;
    }

    /** Takes the window off the screen. */
    void close() {
        if (getParent() != null) {
            Tools.removeView(this);
        }
    }

    /** Puts the window up again where it was. */
    void restart() {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
        close();
        Tools.addView(this, params);
    }
}
