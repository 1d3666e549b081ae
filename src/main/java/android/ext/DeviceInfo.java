package android.ext;

import android.os.Build;

/** The device, in one line, for the records and reports the app writes. */
public class DeviceInfo {
    public static String getInfo() {
        return Build.MANUFACTURER + ' ' + Build.MODEL + ' ' + Build.VERSION.RELEASE + ' ' + Build.VERSION.SDK_INT;
    }
}
