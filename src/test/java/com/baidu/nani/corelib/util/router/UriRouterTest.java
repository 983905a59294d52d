package com.baidu.nani.corelib.util.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.util.concurrent.TimeUnit;

/**
 * The router: a scheme host opens the screen the manifest gives it, web links open the web view,
 * a tap repeated within 500 ms opens nothing, and a screen that needs a signed-in user first runs
 * the login and opens afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class UriRouterTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A first launch loads the router's classes, so the repeated tap below comes within the
        // interval on a slow machine too; each test then starts with a tap that the guard takes.
        UriRouter.open(activity, "com.baidu.nani://setting");
        shadowOf(activity).clearNextStartedActivities();
        Thread.sleep(600);
    }

    @After
    public void tearDown() {
        StubServer.stop();
        NaniApplication2.setAccountData(null);
    }

    private String nextScreen() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        if (intent.getComponent() != null) {
            return intent.getComponent().getClassName();
        }
        return activity.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }

    @Test
    public void hostsOpenTheirScreensAndRepeatedTapsAreDropped() throws Exception {
        UriRouter.open(activity, "com.baidu.nani://setting");
        // A tap in the same millisecond is not taken for a repeat; a person's second tap is later.
        Thread.sleep(10);
        UriRouter.open(activity, "com.baidu.nani://video");
        assertEquals("com.baidu.nani.setting.SettingActivity", nextScreen());
        assertNull(nextScreen());

        Thread.sleep(600);
        Bundle params = new Bundle();
        UriRouter.open(activity, "https://rank.example/list?tab=2", params);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.baidu.nani.webview.WebViewActivity", web.getComponent().getClassName());
        assertEquals("https://rank.example/list?tab=2", web.getStringExtra("web_url"));
        assertEquals("2", web.getStringExtra("tab"));
    }

    @Test
    public void screenThatNeedsSignInOpensAfterTheLogin() throws Exception {
        StubServer.start(null);
        // A device with room to record (the recorder needs 200 MB free).
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        ShadowStatFs.registerStats(Environment.getRootDirectory(), 1 << 20, 1 << 20, 1 << 20);
        assertFalse(NaniApplication2.isLoggedIn());

        UriRouter.open(activity, "com.baidu.nani://record");
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The reopening after the login is itself a tap, so it waits out the repeat guard.
        Thread.sleep(600);

        // The pass login completes, the server turns its session into the app's account, and the
        // router opens the screen that was asked for.
        for (int i = 0; i < 50 && nextScreenPending(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(NaniApplication2.isLoggedIn());
        assertEquals("com.baidu.nani.record.RecordActivity", nextScreen());
    }

    private boolean nextScreenPending() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).peekNextStartedActivity() == null;
    }
}
