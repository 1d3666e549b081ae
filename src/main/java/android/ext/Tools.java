package android.ext;

import android.content.Context;

import java.util.Random;

public class Tools {
    public static final Random random = new Random();

    public static Context getContext() {
        return MainService.context;
    }

    public static String getPackageName() {
        return getContext().getPackageName();
    }
}
