/*
 * Runs under Robolectric; each test sets FeatureSwitchManager and the app account as it needs, and
 * tearDown resets both to null. The first test turns on the "bind_phone" switch, signs in a user
 * who has only an id, and opens the record route through UriRouter. It then checks the host of the
 * intent that was started. The other two tests call RouteInterceptor directly.
 */
package com.baidu.nani.corelib.util.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.AccountData;
import com.baidu.nani.corelib.data.NaniAccountData;
import com.baidu.nani.corelib.featureSwitch.FeatureSwitchManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The router's redirect to the phone binding: a signed-in user without a bound phone who asks for
 * the recorder is sent to bind one first (when the server's switch asks for it).
 */
@RunWith(RobolectricTestRunner.class)
public class RouteInterceptorTest {
    @After
    public void tearDown() {
        FeatureSwitchManager.getInstance().update(null);
        NaniApplication2.setAccountData(null);
    }

    @Test
    public void recordingWithoutABoundPhoneOpensTheBinding() throws Exception {
        // Both storage roots report ample space, so that free room is not what stops the
        // recording.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        ShadowStatFs.registerStats(Environment.getRootDirectory(), 1 << 20, 1 << 20, 1 << 20);
        FeatureSwitchManager.getInstance().update(new JSONObject().put("bind_phone", "1"));
        // The account has a user id and nothing else, so there is no bound phone for the switch to
        // act on.
        AccountData account = new AccountData();
        account.mNaniAccountData = new NaniAccountData();
        account.mNaniAccountData.user = new NaniAccountData.UserData();
        account.mNaniAccountData.user.uid = "5";
        NaniApplication2.setAccountData(account);

        Activity activity = Robolectric.setupActivity(Activity.class);
        UriRouter.open(activity, "com.baidu.nani://record", null, false, true);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The host of the started intent's data is checked, so the binding screen opens in place
        // of the recorder.
        assertEquals("nani_bind_phone", next.getData().getHost());
    }

    @Test
    public void aWebLinkKeepsItsOwnNaSource() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Bundle params = new Bundle();
        // The params carry na_source 1 and the link carries 3; the web view must receive the link
        // unchanged, with 3 kept.
        params.putInt("na_source", 1);
        RouteInterceptor.interceptWebView(activity, "https://h5.example/page?na_source=3", params);
        assertEquals("https://h5.example/page?na_source=3",
                shadowOf(activity).getNextStartedActivity().getStringExtra("web_url"));
    }

    @Test
    public void aSignedOutRecordFromTheApplicationIsStoppedWithoutACrash() {
        // The context is the application rather than an activity and no account is set;
        // interceptLogin must return true, stopping the route, without throwing.
        assertTrue(RouteInterceptor.interceptLogin(RuntimeEnvironment.getApplication(),
                "com.baidu.nani://record", null));
    }
}
