package android.fix;

import android.content.Context;
import android.ext.Tools;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Inflates the app's layouts over the app's context. */
public class ViewInflater {
    private ViewInflater() {
    }

    /** The layouts are inflated over the app's context whatever context is given here. */
    public static ViewInflater from(Context context) {
        return new ViewInflater();
    }

    public static View inflate(int layoutId, ViewGroup root) {
        return LayoutInflater.from(Tools.getContext()).inflate(layoutId, root);
    }

    public static View inflateDefault(int layoutId, ViewGroup root) {
        return inflate(layoutId, root);
    }
}
