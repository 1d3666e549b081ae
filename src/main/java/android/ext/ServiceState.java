package android.ext;

import android.app.Service;

public class ServiceState {
    public static Service service;
    public static boolean stopped;
}
