/*
 * Draws the content description as a centred word over the image, and in onMeasure widens the view
 * when the word needs more room than the image gave. The paint is set up in the instance
 * initializer, which runs after the ImageView constructor and before either constructor body here.
 */
package android.fix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A toolbar button: an image view that shows an icon resource, with its content description as a word over it. */
public class ToolbarButton extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;

    // the word's paint: white, with a dark shadow, 12sp
    {
        paint.setColor(Color.WHITE);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setShadowLayer(2 * density, 0, 0, Color.BLACK);
    }

    public ToolbarButton(Context context) {
        super(context);
    }

    public ToolbarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIcon(int resId) {
        setImageResource(resId);
    }

    /** The word drawn over the image. */
    private CharSequence word() {
        CharSequence word = getContentDescription();
        return word == null ? "" : word;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        CharSequence word = word();
        // Text width plus 4dp on each side, rounded up, plus padding; for example, a 40.3px word
        // at density 2 gives ceil(56.3) = 57 before padding.
        int width = (int) Math.ceil(paint.measureText(word, 0, word.length()) + 8 * density) + getPaddingLeft() + getPaddingRight();
        // An empty word keeps the image's width, and resolveSize keeps the wider width within the
        // parent's spec.
        if (word.length() > 0 && width > getMeasuredWidth()) {
            setMeasuredDimension(resolveSize(width, widthMeasureSpec), getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CharSequence word = word();
        if (word.length() > 0) {
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // Ascent is negative, so (height - ascent - descent) / 2 puts the baseline where the
            // glyph box sits centred vertically.
            canvas.drawText(word, 0, word.length(), getWidth() / 2f, (getHeight() - metrics.ascent - metrics.descent) / 2f, paint);
        }
    }
}
