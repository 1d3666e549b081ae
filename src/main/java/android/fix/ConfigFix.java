package android.fix;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.ext.Tools;

import java.util.Locale;

/** Puts a locale into the configuration of a context's resources (the app's when no context is given). */
public class ConfigFix {
    public static void setLocale(Context context, Locale locale) {
        if (context == null) {
            context = Tools.getContext();
        }
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
