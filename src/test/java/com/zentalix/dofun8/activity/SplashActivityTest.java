/*
 * Launches the app with no stored session and follows the splash screen: it shows the version
 * label, stays up while the app config is fetched and stored, then hands over to the login screen.
 */
package com.zentalix.dofun8.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.zentalix.dofun8.AppDriver;
import com.zentalix.dofun8.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppTest {
    @Test
    public void splashFetchesTheConfigThenOpensLoginWithoutASession() {
        AppDriver d = new AppDriver().launch();
        assertEquals("SplashActivity", d.top().getClass().getSimpleName());
        assertEquals("V1.0.0", ((TextView) d.view("splash_v", 0)).getText().toString());

        // The waits split the splash delay. At 2.5 s the splash is still on top but the config's
        // mall flag has already been stored. One more second reaches login, so the handover falls
        // between 2.5 and 3.5 s.
        d.waitFor(2500);
        assertEquals("SplashActivity", d.top().getClass().getSimpleName());
        assertEquals(1, SPUtils.getInstance().getInt("appConfig_is_mall"));

        d.waitFor(1000);
        assertEquals("LoginActivity", d.top().getClass().getSimpleName());
    }
}
