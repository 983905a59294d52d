/*
 * Checks that a link opens WebViewActivity and that the page's script reaches the app through the
 * CommonJSBridge. Before each test the stub server loads a seed and a plain host activity opens
 * PAGE through UriRouter. The test then builds WebViewActivity from the intent the router started,
 * and the teardown signs out and stops the server. A bridge call is a JSON message passed to the
 * web view's WebChromeClient.onJsPrompt. Some methods answer at once through the JsPromptResult.
 * Others answer later by loading a "javascript:callback(...)" URL, which callbackArgument waits
 * for and unwraps.
 */
package com.baidu.nani.webview;

import static com.baidu.nani.corelib.login.LoginFlowTest.latestToast;
import static com.baidu.nani.corelib.login.LoginFlowTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.widget.PopupWindow;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.stubserver.StubServer;
import com.baidu.sapi2.SapiAccountManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * A web page opened from a link, and the CommonJSBridge its script calls through prompt().
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * aLinkOpensInTheWebPage expects the showNavbar=false query to hide the navigation layout; the
     * same string is also passed to onJsPrompt as the page url.
     */
    private static final String PAGE = "https://rank.example/top?showNavbar=false";
    private WebViewActivity page;

    @Before
    public void openPage() throws Exception {
        // The fetch and login tests assert on data from this seed, such as the user named "mia"
        // for uid 1.
        StubServer.start("scripts/seed-example.json");
        Activity host = Robolectric.setupActivity(Activity.class);
        UriRouter.open(host, PAGE, null, false, true);
        // The page is built from the intent the router started, so every test also exercises the
        // router's mapping of the link to WebViewActivity.
        page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @After
    public void stop() {
        // Signing out and clearing the account data leaves the next test signed out;
        // aPageAsksForLoginFirst signs in as 10001.
        SapiAccountManager.getInstance().logout();
        NaniApplication2.setAccountData(null);
        StubServer.stop();
    }

    private ShadowWebView webView() {
        return shadowOf(page.mWebView);
    }

    /** One bridge call, as the page's script makes it through prompt(). */
    private JsPromptResult prompt(String method, String param, String callback) throws Exception {
        // The receiver ignores confirm and cancel; callers read only the string result the bridge
        // writes into this object.
        JsPromptResult result = new JsPromptResult(r -> { });
        // The bridge reads these four fields. An empty callbackName is how a test calls without a
        // callback.
        String message = new JSONObject().put("interfaceName", "CommonJSBridge").put("methodName", method)
                .put("param", param).put("callbackName", callback).toString();
        webView().getWebChromeClient().onJsPrompt(page.mWebView, PAGE, message, "", result);
        return result;
    }

    /** What the page's script gets back from prompt(). */
    private JSONObject call(String method, String param, String callback) throws Exception {
        JsPromptResult result = prompt(method, param, callback);
        // Gives null when the bridge set no string result, for example when it answers only
        // through the callback.
        return result.getStringResult() == null ? null : new JSONObject(result.getStringResult());
    }

    private String callbackArgument(String callback) throws Exception {
        String prefix = "javascript:" + callback + "(";
        // Blocks until the web view's last loaded URL is a call to this callback, since the answer
        // arrives later than the prompt.
        waitFor(() -> webView().getLastLoadedUrl().startsWith(prefix));
        String url = webView().getLastLoadedUrl();
        // Strips the prefix and the closing parenthesis: "javascript:onLogin({...})" yields
        // "{...}". This only works when the URL ends right after the argument.
        return url.substring(prefix.length(), url.length() - 1);
    }

    @Test
    public void aLinkOpensInTheWebPage() {
        assertEquals(PAGE, webView().getLastLoadedUrl());
        assertEquals(View.GONE, page.mNavigationLayout.getVisibility());
    }

    @Test
    public void theBridgeFetchesThroughTheAppsNetLayer() throws Exception {
        call("cFetch", "{\"url\":\"c/u/nani/profile\",\"method\":\"POST\",\"param\":{\"uid\":\"1\"}}", "onProfile");
        JSONObject answer = new JSONObject(callbackArgument("onProfile"));
        assertEquals("mia", answer.getJSONObject("data").getJSONObject("data").getJSONObject("user").getString("name"));
    }

    @Test
    public void aPageAsksForLoginFirst() throws Exception {
        // Status 1 is the immediate answer. The login result then comes through onLogin, and the
        // signed-in uid shows the login completed.
        assertEquals(1, call("startLoginModule", "{}", "onLogin").getInt("status"));
        JSONObject answer = new JSONObject(callbackArgument("onLogin"));
        assertEquals("0", answer.getString("error"));
        assertEquals("10001", NaniApplication2.getUid());
    }

    @Test
    public void aLoginCallWithoutCallbackIsStillAnswered() throws Exception {
        // Without a callback name the bridge still writes an answer, so the page's prompt() is not
        // left unanswered.
        assertEquals("callBackName is Null", call("startLoginModule", "{}", "").getString("msg"));
    }

    @Test
    public void aShareWithUnreadableParamsIsStillAnswered() throws Exception {
        // This param is not JSON; the bridge answers with an error message instead of failing.
        assertEquals("has exception", call("share", "link=https://rank.example/top", "").getString("msg"));
    }

    @Test
    public void toastCopyAndDeviceInfo() throws Exception {
        call("toast", "{\"msg\":\"saved\"}", "");
        assertEquals("saved", latestToast());
        call("copyToClipboard", "{\"content\":\"invite-42\"}", "");
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        JSONObject device = call("getDeviceInfo", "{}", "").getJSONObject("data");
        assertEquals(35, device.getInt("vc"));
        // Only the presence of "c" is checked, not its value.
        assertTrue(device.getString("c").length() > 0);
    }

    @Test
    public void aNativePageOpensThroughTheRouter() throws Exception {
        // Waits out the router's repeat-tap guard (500 ms, app-wide) that an earlier test may have left.
        Thread.sleep(600);
        assertEquals("0", call("gotoNAPage", "{\"url\":\"com.baidu.nani://music_detail?mid=41\"}", "").getString("error"));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals("music_detail", next.getData().getHost());
        assertEquals("page_from_nani_webview", next.getStringExtra("page_from"));
        // A call with no url gets an error answer.
        assertEquals("url is null", call("gotoNAPage", "{}", "").getString("msg"));
        // Leaves the router's repeat-tap guard (500 ms, app-wide) behind for the next test.
        Thread.sleep(600);
    }

    @Test
    public void shareOpensTheSharePanelAndTellsThePageWhenItCloses() throws Exception {
        // prompt is used instead of call because the answer is read only after the panel is
        // dismissed; the bridge writes error "2" on dismissal, not at the call.
        JsPromptResult result = prompt("share", "{\"link\":\"https://rank.example/top\",\"title\":\"Top\"}", "");
        PopupWindow panel = shadowOf(NaniApplication2.getInstance()).getLatestPopupWindow();
        assertTrue(panel.isShowing());
        panel.dismiss();
        assertEquals("2", new JSONObject(result.getStringResult()).getString("error"));
    }

    @Test
    public void locationNeedsThePermission() throws Exception {
        // Robolectric grants no runtime permissions unless a test grants them, so the bridge
        // refuses at once.
        assertEquals("no permission", call("getLocation", "{}", "onLocation").getString("msg"));
    }
}
