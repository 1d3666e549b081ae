/*
 * Chooses and applies the app's UI locale. The current Locale is cached in a volatile field and
 * loaded on first use from the saved preference, falling back to the JVM default. applyLocale sets
 * the JVM default and configuration, touches known contexts, and calls a static method on each
 * registered listener class by reflection. getSupportedLocales merges asset locales, JVM locales
 * and names matched by a regex in a packaged entry into a list without repeats.
 */
package android.ext;

import android.content.Context;
import android.content.SharedPreferences;
import android.data.LocaleNames;
import android.os.Build;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import obfuse.NPStringFog;

public class LocaleManager {
    /**
     * Null when compilation fails, and getSupportedLocales then skips the packaged-entry scan.
     */
    private static final Pattern localePattern;
    private static String localeKey = NPStringFog.decode("");
    private volatile static String currentLocaleTag = null;
    private static String assetsScannedKey = NPStringFog.decode("");
    private static String availableScannedKey = NPStringFog.decode("");
    private volatile static Locale currentLocale = null;
    private static List listeners = new ArrayList();

    static {
        Pattern pattern = null;
        try {
            pattern = Pattern.compile(NPStringFog.decode(""));
        } catch (Throwable e) {
            Logger.verbose(e);
        }
        localePattern = pattern;
    }

    public static Locale getLocale() {
        // Not synchronized: two racing callers may each load a locale and store it, and the last
        // store wins.
        Locale l = currentLocale;
        if (l == null) {
            l = loadDefaultLocale();
            currentLocale = l;
        }
        return l;
    }

    public static void setLocale(Locale l) {
        currentLocale = l;
    }

    public static Locale loadDefaultLocale() {
        return parseLocale(readSavedLocale());
    }

    public static Locale parseLocale(String localeTag) {
        String[] _locale = localeTag.split(NPStringFog.decode(""));
        // With two or more parts after the split, the first two become language and country and
        // any further parts are ignored. Otherwise the whole tag is the language.
        return _locale.length > 1 ? new Locale(_locale[0], _locale[1]) : new Locale(localeTag);
    }

    public static void applyLocale(String localeTag) {
        Locale l = parseLocale(localeTag);
        // update current resources
        Locale.setDefault(l);
        currentLocale = l;
        android.fix.ConfigFix.setLocale(null, l);
        // update contexts
        refreshResources(BootstrapActivity.activityContext);
        refreshResources(BootstrapActivity.baseContext);
        refreshResources(MainService.context);

        Logger.verbose(NPStringFog.decode("") + localeTag);

        // Listeners are notified on every call. The string cache is trimmed only when the tag
        // differs from the last one applied.
        notifyListeners();
        if (!localeTag.equals(currentLocaleTag)) {
            currentLocaleTag = localeTag;

            ResourceStrings.trimCache();
        }
    }

    private static void refreshResources(Context ctx) {
        if (ctx != null) {
            // Called only for its side effect; the returned Resources is discarded.
            ctx.getResources();
        }
    }

    public static void register(Class cls) {
        // A class registered twice is notified twice, because the list allows duplicates.
        listeners.add(cls);
    }

    private static void notifyListeners() {
        Class cls;
        for (Object listener : listeners) {
            cls = (Class) listener;
            try {
                // Looks up a public no-argument method by a fixed name and invokes it with a null
                // target, so it must be static. Each failure is logged and the remaining listeners
                // still run.
                Method m = cls.getMethod(NPStringFog.decode(""));
                m.invoke(null);
            } catch (Throwable e) {
                Logger.error(NPStringFog.decode("") + cls.getName(), e);
            }
        }
    }

    public static String readSavedLocale() {
        String localeTag = NPStringFog.decode("");
        try {
            SharedPreferences prefs = Tools.getPreferences();
            // If the key is absent, the JVM default locale's toString is used. If reading
            // preferences throws, the initial constant is returned.
            localeTag = prefs.getString(localeKey, Locale.getDefault().toString());
        } catch (Throwable e) {
            Logger.warning(NPStringFog.decode(""), e);
        }
        return localeTag;
    }

    public static void reload() {
        try {
            String localeTag = readSavedLocale();
            applyLocale(localeTag);
        } catch (Throwable e) {
            Logger.warning(NPStringFog.decode(""), e);
        }
    }

    public static void saveLocale(String localeTag) {
        // The commit completes before the locale is applied, so a later readSavedLocale sees the
        // new tag.
        new PrefsEditor().put(localeKey, localeTag).commit();
        applyLocale(localeTag);
    }

    public static String[] getSupportedLocales() {
        String[] _languages = null;
        SharedPreferences prefs = Tools.getPreferences();
        // check assets folder
        if (!prefs.getBoolean(assetsScannedKey, false)) {
            // The flag works as a sentinel: it is set before asking the asset manager for locales
            // and removed after. If that call never returns normally the flag stays set, and later
            // calls use LocaleNames.BUILT_IN instead.
            prefs.edit().putBoolean(assetsScannedKey, true).commit();
            _languages = Tools.getContext().getAssets().getLocales();
            prefs.edit().remove(assetsScannedKey).commit();
        } else {
            _languages = LocaleNames.BUILT_IN;
        }
        List _list = new ArrayList();
        // A fixed first entry always sits at index 0, ahead of any scanned locale.
        _list.add(NPStringFog.decode(""));
        // collect results
        for (String lang : _languages) {
            if (lang != null && !_list.contains(lang)) {
                _list.add(lang);
            }
        }
        Locale[] locales = null;
        // use Java locales as a source of locales
        if (!prefs.getBoolean(availableScannedKey, false)) {
            // The same sentinel guards the JVM locale scan. If its flag stays set, this source is
            // skipped entirely.
            prefs.edit().putBoolean(availableScannedKey, true).commit();
            locales = Locale.getAvailableLocales();
            prefs.edit().remove(availableScannedKey).commit();
        }
        if (locales != null) {
            // collect
            for (Locale lang : locales) {
                if (lang != null) {
                    String country = lang.getCountry();
                    String lang0 = lang.getLanguage();
                    // Both spellings are built to check for duplicates. Before API 21 the
                    // underscore form is added, and from 21 the hyphen form, so French/Canada
                    // gives fr_CA or fr-CA. A locale with no country adds the language alone.
                    String lang_COUNTRY = (country != null && country.length() != 0) ? lang0 + '_' + country : lang0;
                    String lang_country = (country != null && country.length() != 0) ? lang0 + '-' + country : lang0;
                    if (!_list.contains(lang_COUNTRY) && !_list.contains(lang_country)) {
                        _list.add(Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP ? lang_COUNTRY : lang_country);
                    }
                }
            }
        }
        // scan a packaged entry for locale names in chunks that contain a tilde (~)
        if (localePattern != null) {
            try {
                ZipFile zf = new ZipFile(Tools.getContext().getPackageResourcePath());
                ZipEntry ze = zf.getEntry(NPStringFog.decode(""));
                InputStream is = zf.getInputStream(ze);
                byte[] buf = new byte[0x400];
                String s = NPStringFog.decode("");
                while (true) {
                    int c = is.read(buf);
                    if (c == -1) {
                        break;
                    }
                    // Only chunks containing '~' are searched, which matches the comment above.
                    // The regex runs over the previous chunk's last 40 characters plus this chunk,
                    // so a match split across a 1 KiB boundary is still found, and repeats are
                    // dropped by the contains checks.
                    String ss = new String(buf, 0, c, Charset.forName(NPStringFog.decode("")));
                    if (ss.indexOf('~') != -1) {
                        Matcher m = localePattern.matcher(s + ss);
                        while (m.find()) {
                            String lang_COUNTRY = m.group(1);
                            String lang_country = lang_COUNTRY.replace('_', '-');
                            if (!_list.contains(lang_COUNTRY) && !_list.contains(lang_country)) {
                                _list.add(Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP ? lang_COUNTRY : lang_country);
                            }
                        }
                    }
                    s = ss.substring(Math.max(0, ss.length() - 40));
                }
                is.close();
                zf.close();
            } catch (Throwable e) {
                // Any failure, including a missing entry, is logged, and the list gathered so far
                // is still returned.
                Logger.warning(NPStringFog.decode(""), e);
            }
        }
        return (String[]) _list.toArray(new String[_list.size()]);
    }
}
