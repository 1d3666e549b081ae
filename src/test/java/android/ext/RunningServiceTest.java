package android.ext;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

/** Runs each test in the app started as Android starts it, the overlay permission given: the launcher Activity, then the Service it starts. */
public abstract class RunningServiceTest {
    protected ActivityController<BootstrapActivity> activity;
    private ServiceController<AppService> service;

    @Before
    public void start() {
        ShadowSettings.setCanDrawOverlays(true);
        activity = Robolectric.buildActivity(BootstrapActivity.class).setup();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        service = Robolectric.buildService(AppService.class, started).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
    }

    @After
    public void stop() {
        service.destroy();
        activity.destroy();
    }
}
