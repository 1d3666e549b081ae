package android.ext;

import android.content.Context;
import android.util.AttributeSet;

/** The app's text field: it knows what kind of input it takes (1 number or expression, 4 path, …). */
public class EditText extends android.widget.EditText {
    private int dataType = 0;

    public EditText(Context context) {
        super(context);
    }

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getDataType() {
        return this.dataType;
    }
}
