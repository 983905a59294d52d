/*
 * Drives push notifications through NaniYunPushProxyActivity the way the push SDK would start it
 * for a tapped notification. tap builds the notification body and starts the proxy. It checks that
 * the proxy finishes at once and returns the intent the proxy started. Tests resolve that intent
 * to the manifest's activity and check its extras. The points test also needs the stub server, a
 * feature switch and a signed-in account, and tearDown resets all three.
 */
package com.baidu.nani.yunpush;

import static com.baidu.nani.corelib.login.LoginFlowTest.latestToast;
import static com.baidu.nani.corelib.login.LoginFlowTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.AccountData;
import com.baidu.nani.corelib.data.BaiduAccountData;
import com.baidu.nani.corelib.featureSwitch.FeatureSwitchManager;
import com.baidu.nani.stubserver.StubServer;
import com.baidu.nani.webview.WebViewActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Push: a tapped notification opens the screen its body names, with the notification's extras.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @After
    public void tearDown() {
        FeatureSwitchManager.getInstance().update(null);
        NaniApplication2.setAccountData(null);
        StubServer.stop();
    }

    /** The activity the push SDK starts for a tapped notification, and the screen it hands on to. */
    private static Intent tap(String jumpScheme) throws Exception {
        // jump_scheme names the screen to open; its value may itself be a JSON string, as in the
        // points test.
        String body = new JSONObject().put("task_id", "7").put("jump_scheme", jumpScheme).toString();
        // The JSON is concatenated into the query without encoding.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("com.baidu.nani://push?naniyunpushnotifybody=" + body));
        NaniYunPushProxyActivity proxy = Robolectric.buildActivity(NaniYunPushProxyActivity.class, intent).setup().get();
        // The proxy only forwards, so it finishes during setup.
        assertTrue(proxy.isFinishing());
        // This is null when the proxy started nothing; aBodyNamingNoScreenOpensNothing relies on
        // that.
        return shadowOf(proxy).getNextStartedActivity();
    }

    @Test
    public void aNotificationOpensTheScreenItNames() throws Exception {
        Intent next = tap("com.baidu.nani://message_fans?msg_type=3");
        assertEquals("com.baidu.nani.message.FansActivity",
                NaniApplication2.getInstance().getPackageManager().resolveActivity(next, 0).activityInfo.name);
        assertEquals("from_notification", next.getStringExtra("page_from"));
        assertEquals("3", next.getStringExtra("msg_type"));
    }

    @Test
    public void aVideoNotificationOpensTheHomeTabWithItsLinkWhole() throws Exception {
        Intent next = tap("com.baidu.nani://video?msg_type=6&tid=110&from=video_push");
        assertEquals("com.baidu.nani.MainActivity",
                NaniApplication2.getInstance().getPackageManager().resolveActivity(next, 0).activityInfo.name);
        assertEquals("0", next.getStringExtra("tab"));
        // The "video" host is rewritten to "index" with the query kept whole, and the home tab is
        // given as "0".
        assertEquals("com.baidu.nani://index?msg_type=6&tid=110&from=video_push", next.getData().toString());
        assertEquals("video_push", next.getStringExtra("from"));
    }

    @Test
    public void aBodyNamingNoScreenOpensNothing() throws Exception {
        // With this check on, starting an intent no activity handles throws. The null results
        // therefore show that the proxy started nothing at all.
        shadowOf(NaniApplication2.getInstance()).checkActivities(true);
        assertNull(tap("com.baidu.nani://no_such_page"));
        assertNull(tap("not a link"));
    }

    @Test
    public void pointsOfANotificationGoToTheSignedInUser() throws Exception {
        StubServer.start("scripts/seed-example.json");
        // Points are given only while the push_add_score switch is "1".
        FeatureSwitchManager.getInstance().update(new JSONObject().put("push_add_score", "1"));
        // This JSON goes in as the jump_scheme value. Its msg_type 2 and jump_url send the tap to
        // WebViewActivity.
        String body = new JSONObject().put("msg_type", "2").put("jump_url", "https://rank.example/act")
                .put("point_score", "5").toString();
        Intent next = tap(body);
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());

        Robolectric.buildActivity(WebViewActivity.class, next).setup();
        // The first open happens signed out, so only the sign-in toast appears.
        assertEquals("Sign in to collect your points", latestToast());

        AccountData account = new AccountData();
        account.mBaiduAccountData = new BaiduAccountData();
        account.mBaiduAccountData.user = new BaiduAccountData.UserData();
        account.mBaiduAccountData.user.id = "1";
        account.mBaiduAccountData.user.bduss = "bduss-mia";
        NaniApplication2.setAccountData(account);
        // The toast is reset so waitFor sees only the toast from the next open, which arrives
        // after a server round trip.
        ShadowToast.reset();
        Robolectric.buildActivity(WebViewActivity.class, next).setup();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("You got 5 points", latestToast());
        // The stub server's users row shows the points were stored, not just announced.
        assertEquals(5, score("1"));

        // a second claim the same day is refused
        ShadowToast.reset();
        Robolectric.buildActivity(WebViewActivity.class, next).setup();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // A second claim may show any toast except the award, and the stored score stays at 5.
        assertNotEquals("You got 5 points", latestToast());
        assertEquals(5, score("1"));
    }

    private static int score(String uid) {
        // get() throws when no users row has this id.
        return StubServer.rows("users").stream().filter(u -> u.get("id").getAsString().equals(uid))
                .findFirst().get().get("score").getAsInt();
    }
}
