package android.ext;

import android.content.Context;
import android.util.AttributeSet;

/** The hex converter under a number field (its tag: the field and its input kind); hidden unless the setting shows it. */
public class HexConverter extends android.widget.TextView {
    boolean useXor = true;

    public HexConverter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUseXor(boolean useXor) {
        this.useXor = useXor;
    }
}
