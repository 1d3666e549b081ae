/*
 * Puts the floating icon on screen once, when it is built, and exposes its transparency and width
 * to views that must match it.
 */
package android.ext;

import android.fix.ViewInflater;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/** The app's floating icon; the time-jump panel floats beside it, at its size and transparency. */
public class HotPoint {
    final View view;
    final WindowManager.LayoutParams params;

    HotPoint() {
        view = ViewInflater.inflate(R.layout.hot_point_view, null);
        int size = Tools.getButtonSize();
        // A square window sized like a button, with the window type and flags AdsState gives,
        // translucent.
        params = new WindowManager.LayoutParams(size, size, AdsState.getWindowType(), AdsState.getWindowFlags(), PixelFormat.TRANSLUCENT);
        // X and y offsets then count from the screen's top-left corner.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        Tools.addView(view, params);
    }

    public float getLayoutAlpha() {
        return params.alpha;
    }

    public int getSizePx() {
        return params.width;
    }
}
