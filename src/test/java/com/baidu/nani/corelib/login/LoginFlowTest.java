/*
 * Drives LoginManager, NaniApplication2 and the SapiAccountManager pass against a stub server. The
 * server is seeded from scripts/seed-example.json, or in one test from an inline seed. Most steps
 * finish asynchronously, so tests poll with waitFor, which idles the main looper between 10 ms
 * sleeps. click, waitFor and latestToast are public static because NaniLoginActivityTest imports
 * them. stop clears the pass session, the app account and the server after each test, because
 * these are held by singletons and statics shared across tests.
 */
package com.baidu.nani.corelib.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.R;
import com.baidu.nani.corelib.login.emptyusername.FillNameActivity;
import com.baidu.nani.corelib.login.flow.LoginManager;
import com.baidu.nani.stubserver.StubServer;
import com.baidu.nani.wxapi.WXEntryActivity;
import com.baidu.sapi2.SapiAccountManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/**
 * The Baidu pass login (login type A) through the login flow: the session is kept for the next
 * start and ends on logout; a user without a name is asked for one and signs in with it; another
 * process hands its account over; WeChat on the pass page without WeChat, and an authorized WeChat
 * login signing the account in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    @Before
    public void start() throws Exception {
        // Every test except aUserWithoutANameIsAskedForOne uses this seed; that test restarts the
        // server with its own inline seed.
        StubServer.start("scripts/seed-example.json");
    }

    @After
    public void stop() {
        // Logs out of the pass before clearing the app account, covering tests that leave a
        // session behind.
        SapiAccountManager.getInstance().logout();
        NaniApplication2.setAccountData(null);
        StubServer.stop();
    }

    /** Clicks, then lets the main looper run (ButterKnife's click guard re-arms there). */
    public static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Runs up to 500 rounds of idle plus a 10 ms sleep, about five seconds, and stops as soon as
     * the condition holds. The final check turns a timeout into a failed assertion with the
     * message "timed out".
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    public static String latestToast() {
        // Assumes a toast has been shown and that its view is a TextView; otherwise this throws.
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    private static void signIn() throws InterruptedException {
        // ensureLoggedIn returns false because no one is signed in yet, and it starts a login.
        // With this seed the login then completes as user 10001.
        assertFalse(LoginManager.getInstance().ensureLoggedIn(Robolectric.setupActivity(Activity.class)));
        waitFor(NaniApplication2::isLoggedIn);
        assertEquals("10001", NaniApplication2.getUid());
    }

    @Test
    public void theKeptSessionSignsInAgainUntilLogout() throws Exception {
        signIn();
        // The session is kept as account.json in the files directory. Clearing the in-memory
        // account and calling refreshAccountInfo must sign in again from it.
        File kept = new File(NaniApplication2.getAppContext().getFilesDir(), "account.json");
        waitFor(kept::exists);
        NaniApplication2.setAccountData(null);
        LoginManager.getInstance().refreshAccountInfo();
        waitFor(NaniApplication2::isLoggedIn);

        // logout clears the in-memory account and the pass session at once, while the kept file
        // disappears later, hence the wait.
        LoginManager.getInstance().logout();
        assertFalse(NaniApplication2.isLoggedIn());
        assertFalse(SapiAccountManager.getInstance().isLogin());
        waitFor(() -> !kept.exists());
    }

    @Test
    public void aUserWithoutANameIsAskedForOne() throws Exception {
        // A user row with a bduss but no name, so the pass login starts FillNameActivity instead
        // of signing in.
        StubServer.start("{\"users\":[{\"id\":\"10001\",\"bduss\":\"local-bduss-10001\"}]}");
        Activity host = Robolectric.setupActivity(Activity.class);
        LoginManager.getInstance().startPassLogin(host);
        // peek leaves the intent queued, so getNextStartedActivity can take it on the next line.
        waitFor(() -> shadowOf(NaniApplication2.getInstance()).peekNextStartedActivity() != null);
        Intent next = shadowOf(NaniApplication2.getInstance()).getNextStartedActivity();
        assertEquals(FillNameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("local-bduss-10001", next.getStringExtra("account_bduss"));
        assertFalse(NaniApplication2.isLoggedIn());

        // The name filled in is the pass account's, so the next sign-in completes with it.
        FillNameActivity fill = Robolectric.buildActivity(FillNameActivity.class, next).setup().get();
        ((EditText) fill.findViewById(R.id.input_name_edittext)).setText("mia");
        // click also idles the looper, letting the confirm handler run before the test waits for
        // the screen to finish.
        click(fill.findViewById(R.id.yes));
        waitFor(fill::isFinishing);
        LoginManager.getInstance().startPassLogin(host);
        waitFor(NaniApplication2::isLoggedIn);
        assertEquals("mia", NaniApplication2.getAccountData().mBaiduAccountData.user.name);
    }

    @Test
    public void wechatLoginOnThePassPageWithoutWechat() {
        // extra_load_weixin set to true asks for a WeChat login. With no WeChat app installed
        // under Robolectric, the screen finishes at once and shows the expected toast.
        WXEntryActivity screen = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent().putExtra("extra_load_weixin", true)).setup().get();
        assertTrue(screen.isFinishing());
        assertEquals("\u5fae\u4fe1\u672a\u5b89\u88c5", latestToast());
    }

    @Test
    public void anAuthorizedWechatLoginSignsTheAccountIn() throws Exception {
        WXEntryActivity screen = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
        SendAuth.Resp authorized = new SendAuth.Resp();
        authorized.errCode = BaseResp.ErrCode.ERR_OK;
        authorized.code = "wx-code";
        authorized.state = "wx-state";
        // onResp is invoked directly with an ERR_OK auth response carrying a code and a state, as
        // the WeChat SDK callback would be.
        screen.onResp(authorized);
        waitFor(NaniApplication2::isLoggedIn);
        assertEquals("10001", NaniApplication2.getUid());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anotherProcessHandsItsAccountOver() throws Exception {
        // Account JSON as another process writes it. It is Base64-encoded into a cache file named
        // after the timestamp the broadcast carries.
        String json = "{\"mBaiduAccountData\":{\"user\":{\"id\":\"7\",\"name\":\"leo\"}}}";
        File cache = new File(NaniApplication2.getAppContext().getCacheDir(), "1234");
        try (FileOutputStream out = new FileOutputStream(cache)) {
            out.write(Base64.encode(json.getBytes("UTF-8"), Base64.DEFAULT));
        }
        // The timestamp 1234 names the file. The test expects the receiver to take the account
        // from it, giving uid 7, and to delete the file.
        NaniApplication2.getAppContext().sendBroadcast(new Intent("change_account_info").putExtra("current_timestamp", 1234L));
        ShadowLooper.idleMainLooper();
        assertEquals("7", NaniApplication2.getUid());
        assertFalse(cache.exists());

        // A change_account_info broadcast without current_timestamp leaves the app signed out.
        NaniApplication2.getAppContext().sendBroadcast(new Intent("change_account_info"));
        ShadowLooper.idleMainLooper();
        assertFalse(NaniApplication2.isLoggedIn());
    }
}
