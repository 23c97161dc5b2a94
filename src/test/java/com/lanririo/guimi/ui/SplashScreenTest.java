/*
 * Runs SplashScreen against the server from TestBackends and checks which screen it opens. A
 * signed-in user reaches MainActivity after the global config is fetched and saved, and a
 * signed-out user reaches LoginGuideActivity. When the server fails, the splash uses a config
 * already saved under the versioned key, and without one it shows an error dialog whose confirm
 * button finishes it. run advances the main looper in steps until a screen starts or a dialog
 * appears.
 */
package com.lanririo.guimi.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.lanririo.guimi.Define;
import com.lanririo.guimi.R;
import com.lanririo.guimi.TestAccounts;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.util.Tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.StandInServer;
import standin.TestBackends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start-up from the launcher against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestBackends.server();
    }

    /** Runs the splash until it starts another screen (or 10 s pass); returns that screen's intent. */
    private static Intent run(SplashScreen splash) throws InterruptedException {
        // 200 rounds advance the looper by 20 s in all and sleep 10 s of real time.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // getNextStartedActivity removes the intent it returns, so each started screen is seen
            // once.
            Intent next = shadowOf(splash).getNextStartedActivity();
            // A dialog also ends the loop, and then next is null.
            if (next != null || ShadowDialog.getLatestDialog() != null) {
                return next;
            }
            // The real sleep gives work on other threads time to post back before the next idle.
            Thread.sleep(50);
        }
        return null;
    }

    private static String configKey() {
        // The key ends in the app's version code, so only a config saved under this version is
        // found.
        return "app_global_config" + Tools.getVersionCode(RuntimeEnvironment.getApplication());
    }

    @Test
    public void signedInUserGoesFromServerConfigToMainScreen() throws Exception {
        TestAccounts.signIn(server, "880001");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent next = run(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The fetched config is saved, and the connection values it holds are kept as separate
        // preferences.
        assertTrue(PrefUtils.getString(configKey(), "").contains("key_words"));
        assertEquals("127.0.0.1", PrefUtils.getString("tcp_ip", ""));
        assertEquals(9602, PrefUtils.getInt("undercover_port", 0));
    }

    @Test
    public void signedOutUserGoesToLoginGuide() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals(LoginGuideActivity.class.getName(), run(splash).getComponent().getClassName());
    }

    @Test
    public void serverDownUsesCachedConfigElseShowsErrorDialog() throws Exception {
        TestAccounts.signIn(server, "880001");
        // Pointing the base URL at /down makes the config request fail.
        Define.setServerUrl(server.url() + "/down");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // null here means the error dialog ended the run.
        assertNull(run(splash));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dc_confirm).performClick();
        assertTrue(splash.isFinishing());

        // Clears the old dialog so the next run does not stop on it.
        ShadowDialog.reset();
        // With a config saved under the key, the splash goes on to MainActivity though the server
        // is still down.
        PrefUtils.putString(configKey(), "{\"ret\":0,\"result\":{\"ad_url\":\"\"}}");
        splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals(MainActivity.class.getName(), run(splash).getComponent().getClassName());
    }
}
