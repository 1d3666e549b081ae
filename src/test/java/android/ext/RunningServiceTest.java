package android.ext;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/** Runs each test with the app's service, and so MainService, started. */
public abstract class RunningServiceTest {
    private ServiceController<AppService> service;

    @Before
    public void start() {
        service = Robolectric.buildService(AppService.class).create();
    }

    @After
    public void stop() {
        service.destroy();
    }
}
