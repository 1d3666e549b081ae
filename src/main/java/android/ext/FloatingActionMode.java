/*
 * Shows an action mode's menu as a row of buttons in a full-width overlay window pinned to the top
 * of the screen, rather than in an activity's action bar. The constructor builds an empty opaque
 * container and the window layout. invalidate asks the callback to prepare the menu, then rebuilds
 * one button per item plus any custom view. show adds the container to the window and hide removes
 * it, both guarded by the started flag. A button click runs the item's own click handling, then
 * forwards it to the callback, and finish hides the window and reports destruction once.
 */
package android.ext;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.menu.MenuBuilder;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import obfuse.NPStringFog;

@TargetApi(11)
public class FloatingActionMode extends ActionMode implements View.OnClickListener {
    private CharSequence title = null;
    private CharSequence subtitle = null;
    private View customView = null;
    private LinearLayout container = null;
    private MenuBuilder menu = null;
    private ActionMode.Callback callback;
    private boolean started = false;
    private boolean finished = false;
    /**
     * Taken from MainService.context when the instance is created, and used for every view and
     * inflater this class makes.
     */
    private Context context = MainService.context;
    private WindowManager.LayoutParams params;

    /**
     * The constructor neither calls the callback nor shows the window, so callers need invalidate
     * and show for those.
     */
    public FloatingActionMode(ActionMode.Callback callback) {
        this.menu = new MenuBuilder(context);
        this.container = new android.fix.LinearLayout(context);
        this.container.setAlpha(1.0f);
        // Keeps the container's current background color, or 0 if it is not a ColorDrawable, and
        // forces the alpha byte to 0xff. For example, 0x80336699 becomes 0xff336699 and 0 becomes
        // opaque black 0xff000000.
        int bgColor = 0;
        Drawable d = container.getBackground();
        if (d instanceof ColorDrawable) {
            bgColor = ((ColorDrawable) d).getColor();
        }
        bgColor |= 0xff000000;
        this.container.setBackgroundColor(bgColor);
        // The window spans the full width, wraps its height and sits at the top edge. Its window
        // type and flags come from OverlayWindow.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = OverlayWindow.getType();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSPARENT;
        params.flags = OverlayWindow.getFlags();
        params.gravity = Gravity.TOP | Gravity.FILL_HORIZONTAL;
        params.y = 0;
        params.alpha = 1;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
    }

    @Override
    public void setTitle(int resId) {
        this.title = ResourceStrings.getString2(resId);
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public void setSubtitle(int resId) {
        this.subtitle = ResourceStrings.getString2(resId);
    }

    @Override
    public void setCustomView(View view) {
        this.customView = view;
        // Rebuilds at once so the new view is appended after the item buttons.
        invalidate();
    }

    @Override
    public void onClick(View v) {
        // The tag is the MenuItem stored on the button by invalidate. Items of the package's own
        // MenuItem type run performClick first, and the callback is notified for every item.
        android.view.MenuItem item = (android.view.MenuItem) v.getTag();
        if (item instanceof android.menu.MenuItem) {
            ((android.menu.MenuItem) item).performClick();
        }
        callback.onActionItemClicked(this, item);
    }

    @Override
    @TargetApi(16)
    public void invalidate() {
        // The rebuild is in finally so the buttons match the menu even when onPrepareActionMode
        // throws. The exception still propagates after the rebuild.
        try {
            callback.onPrepareActionMode(this, menu);
        } finally {  // recreate menu view
            // Clearing first keeps repeated invalidate calls from stacking duplicate buttons, and
            // it also detaches the custom view before it is added again below.
            this.container.removeAllViews();
            int cnt = menu.size();
            for (int i = 0; i < cnt; i++) {
                android.view.MenuItem item = menu.getItem(i);
                Button b = new android.fix.Button(context);
                b.setAlpha(1.0f);
                b.setFocusable(false);
                Drawable icon = item.getIcon();
                // The icon is applied at size 32. Title text is set only when the item has no
                // icon, so an item shows either its icon or its title.
                Tools.setButtonIcon(b, icon, 32);
                if (icon == null) {
                    b.setText(item.getTitle());
                }
                b.setTag(item);
                b.setOnClickListener(this);
                this.container.addView(b);
            }
            if (customView != null) {
                this.container.addView(customView);
            }
            this.container.invalidate();
            Logger.verbose(NPStringFog.decode(""));
        }
    }

    @Override
    public void finish() {
        // finished is never reset, so only the first call hides the window and notifies
        // onDestroyActionMode. Later calls do nothing.
        if (!finished) {
            finished = true;
            hide();
            callback.onDestroyActionMode(this);
        }
    }

    @Override
    public android.view.Menu getMenu() {
        return menu;
    }

    @Override
    public CharSequence getTitle() {
        return title;
    }

    @Override
    public CharSequence getSubtitle() {
        return subtitle;
    }

    @Override
    public View getCustomView() {
        return customView;
    }

    @Override
    public MenuInflater getMenuInflater() {
        // Each call returns a new inflater bound to the captured context.
        return new MenuInflater(context);
    }

    public void show() {
        // started becomes true only after addView succeeds. A failure is logged and swallowed, so
        // show can be called again.
        if (!started) {
            try {
                Tools.addView(container, params);
                started = true;
            } catch (Throwable e) {
                Logger.warning(NPStringFog.decode(""), e);
            }
        }
    }

    public void hide() {
        if (started) {
            try {
                Tools.removeView(container);
            } catch (Throwable e) {
                Logger.warning(NPStringFog.decode(""), e);
            }
            // started is cleared even if removeView threw, so a later show will try to add the
            // container again.
            started = false;
        }
    }
}
