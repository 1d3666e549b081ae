package android.ext;

import android.content.Context;

import java.util.List;

/** The app's list adapter over a list of items; subclasses make the rows. */
public class ArrayAdapter<T> extends android.widget.ArrayAdapter<T> {
    public ArrayAdapter(Context context, List<T> items) {
        super(context, 0, items);
    }
}
