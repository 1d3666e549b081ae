/*
 * Checks that saved settings outlast a service stop and start: a choice made through the
 * launcher's click listener, and an error-message option set to zero.
 */
package android.ext;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends RunningServiceTest {
    @Test
    public void dontShowAgainAndErrorMessageChoicesSurviveARestart() {
        AppLauncher.createClickListener(2L).onClick(null, 0);
        Config.get(R.string.c_err_msg_libc).value = 0;
        Config.save();

        stop();
        Config.flags = 0;
        // The fields are overwritten before start(), so the asserts can only pass on values
        // reloaded from what Config.save() wrote; the reload must drop the 2 bit here and keep 8 |
        // 0x20.
        Config.errorMessageFlags = 2 | 8 | 0x20;
        start();
        assertEquals(2L, Config.flags & 2L);
        assertEquals(8 | 0x20, Config.errorMessageFlags);
    }
}
