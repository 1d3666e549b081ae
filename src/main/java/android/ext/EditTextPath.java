package android.ext;

import android.content.Context;
import android.util.AttributeSet;

/** A text field that holds a path, with the kind of path it takes: 0 a folder, 1 an existing file, 2 a file to save. */
public class EditTextPath extends EditText {
    private int pathType = 0;

    public EditTextPath(Context context) {
        super(context);
    }

    public EditTextPath(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPathType(int pathType) {
        this.pathType = pathType;
    }

    public int getPathType() {
        return this.pathType;
    }
}
