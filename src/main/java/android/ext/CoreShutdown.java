package android.ext;

/** The state of the running app, for a report. */
public class CoreShutdown {
    public static String getStatusInfo() {
        MainService service = MainService.instance;
        return "service " + (service != null) + ", stopped " + ServiceState.stopped
                + (service != null ? ", window " + (service.mainView != null && service.mainView.isAttachedToWindow()) : "");
    }
}
