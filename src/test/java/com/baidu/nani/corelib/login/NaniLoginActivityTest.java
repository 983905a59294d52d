/*
 * Switches the login feature flag to type B, so LoginManager.startPassLogin opens the nani_login
 * screen by URI. The tests then drive that screen's buttons against the stub server seeded from
 * scripts/seed-example.json. SMS codes are read back from the server's sms rows. The listener
 * installed through setLoginListener flips a flag that marks when the flow has completed. stop
 * resets the flag, the account and the server after each test.
 */
package com.baidu.nani.corelib.login;

import static com.baidu.nani.corelib.login.LoginFlowTest.click;
import static com.baidu.nani.corelib.login.LoginFlowTest.latestToast;
import static com.baidu.nani.corelib.login.LoginFlowTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.R;
import com.baidu.nani.corelib.featureSwitch.FeatureSwitchManager;
import com.baidu.nani.corelib.login.flow.LoginManager;
import com.baidu.nani.setting.NaniBindPhoneCheckActivity;
import com.baidu.nani.stubserver.StubServer;

import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The Nani account login (login type B): the login flow opens the nani_login screen, which signs
 * in with a phone number and its SMS code on the pass, and the flow completes the account.
 */
@RunWith(RobolectricTestRunner.class)
public class NaniLoginActivityTest {
    /**
     * Set only by the login listener installed in openLoginScreen; each fresh test instance starts
     * it at false.
     */
    private boolean listened;

    @Before
    public void start() throws Exception {
        StubServer.start("scripts/seed-example.json");
        // login_ab_type LOGIN_AB_TYPE_B is what routes startPassLogin to nani_login; stop passes
        // null to clear it again.
        FeatureSwitchManager.getInstance().update(new JSONObject().put("login_ab_type", "LOGIN_AB_TYPE_B"));
    }

    @After
    public void stop() {
        FeatureSwitchManager.getInstance().update(null);
        NaniApplication2.setAccountData(null);
        StubServer.stop();
    }

    private NaniLoginActivity openLoginScreen() {
        Activity host = Robolectric.setupActivity(Activity.class);
        // The listener is installed before startPassLogin, so it is attached to this login
        // attempt.
        LoginManager.getInstance().setLoginListener(() -> listened = true);
        LoginManager.getInstance().startPassLogin(host);
        // Robolectric only records the started intent, so the screen is built from that intent by
        // hand once its host is checked.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals("nani_login", intent.getData().getHost());
        return Robolectric.buildActivity(NaniLoginActivity.class, intent).setup().get();
    }

    @Test
    public void phoneAndSmsCodeSignIn() throws Exception {
        NaniLoginActivity screen = openLoginScreen();
        ((EditText) screen.findViewById(R.id.login_phone_edit)).setText("13800000000");
        click(screen.findViewById(R.id.login_send_code));
        // Sending the code adds a row to sms. Polling for it keeps the test from reading the code
        // before the request has finished.
        waitFor(() -> !StubServer.rows("sms").isEmpty());
        // Reads the first sms row, so the test relies on the seed holding no sms rows before this
        // send.
        String code = StubServer.rows("sms").get(0).get("code").getAsString();
        ((EditText) screen.findViewById(R.id.login_code)).setText(code);
        click(screen.findViewById(R.id.login_done));

        // listened turns true when the flow completes, and only then are the uid and the server's
        // phone field checked.
        waitFor(() -> listened);
        assertEquals("13800000000", user(NaniApplication2.getUid()).get("phone").getAsString());
        assertTrue(screen.isFinishing());
        // The bound number comes masked: the check screen asks for the four hidden digits between "138" and "0000".
        NaniBindPhoneCheckActivity check = Robolectric.buildActivity(NaniBindPhoneCheckActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("com.baidu.nani://nani_bind_phone_check"))).setup().get();
        assertEquals("0000", ((TextView) check.findViewById(R.id.phone_num_5)).getText().toString());
    }

    private static JsonObject user(String uid) {
        // get throws NoSuchElementException if no user row has that id, which fails the test.
        return StubServer.rows("users").stream().filter(u -> u.get("id").getAsString().equals(uid)).findFirst().get();
    }

    @Test
    public void theSessionIsCheckedOnThePassUntilLogout() throws Exception {
        NaniLoginActivity screen = openLoginScreen();
        ((EditText) screen.findViewById(R.id.login_phone_edit)).setText("13900000000");
        click(screen.findViewById(R.id.login_send_code));
        waitFor(() -> !StubServer.rows("sms").isEmpty());
        ((EditText) screen.findViewById(R.id.login_code)).setText(StubServer.rows("sms").get(0).get("code").getAsString());
        click(screen.findViewById(R.id.login_done));
        waitFor(() -> listened);
        String uid = NaniApplication2.getUid();

        // Dropping the in-memory account and refreshing checks the session with the pass, which
        // must give back the same uid.
        NaniApplication2.setAccountData(null);
        LoginManager.getInstance().refreshAccountInfo();
        waitFor(NaniApplication2::isLoggedIn);
        assertEquals(uid, NaniApplication2.getUid());

        LoginManager.getInstance().logout();
        assertFalse(NaniApplication2.isLoggedIn());
        // The server marks the user row signed_out some time after logout returns, hence the wait.
        waitFor(() -> user(uid).has("signed_out"));
    }

    @Test
    public void weiboQqAndWechatSignInFailWithoutTheirApps() throws Exception {
        NaniLoginActivity screen = openLoginScreen();
        click(screen.findViewById(R.id.login_sina));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(screen.getString(R.string.nani_login_fail), latestToast());
        // Reset so the QQ check waits for its own toast instead of seeing the Weibo one.
        ShadowToast.reset();
        click(screen.findViewById(R.id.login_qq));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(screen.getString(R.string.nani_login_fail), latestToast());
        // No wait is needed here: the WeChat toast is expected as soon as the click returns.
        click(screen.findViewById(R.id.login_wechat));
        assertEquals(screen.getString(R.string.nani_login_wx_not_install), latestToast());
        assertFalse(NaniApplication2.isLoggedIn());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void closingTheScreenCancelsTheLogin() throws Exception {
        NaniLoginActivity screen = openLoginScreen();
        click(screen.findViewById(R.id.login_close));
        assertTrue(screen.isFinishing());
        // A success arriving after the screen is closed must not reach the listener, which shows
        // that closing cancelled the attempt.
        LoginManager.getInstance().onLoginSuccess(null);
        assertFalse(listened);
    }
}
