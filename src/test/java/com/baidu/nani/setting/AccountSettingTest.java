/*
 * Robolectric checks of the account setting and phone check screens for an account signed in
 * through the pass login. setUp sets the login feature flag to type B, sets the TBUSS cookie and
 * replaces the account's data with user 1 bound to a masked phone, while the stub server holds the
 * full number. The check helper opens the check screen, types four digits into the hidden-digit
 * fields and taps check. The tests then read which activity was started next, or the last toast.
 * tearDown sets the flag back to A, clears cookies, stops the server and sleeps.
 */
package com.baidu.nani.setting;

import static com.baidu.nani.PeopleScreens.click;
import static com.baidu.nani.PeopleScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.nani.PeopleScreens;
import com.baidu.nani.R;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.NaniAccountData;
import com.baidu.nani.corelib.featureSwitch.FeatureSwitchManager;
import com.baidu.nani.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The account page of a pass login: it shows the bound phone masked and asks for its hidden digits
 * before a new number may be bound; wrong digits are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingTest {
    @Before
    public void setUp() throws Exception {
        // The server holds the whole number of user 1.
        StubServer.start("{" + PeopleScreens.USERS.replace("\"gender\": \"2\",", "\"gender\": \"2\", \"phone\": \"13812345678\",") + "}");
        PeopleScreens.signIn();
        // Switches the login flag to type B for this test only; tearDown sets it back to A.
        FeatureSwitchManager.getInstance().update(new JSONObject().put("login_ab_type", "LOGIN_AB_TYPE_B"));
        CookieManager.getInstance().setCookie("TBUSS", "bduss-mia");
        NaniAccountData nani = new NaniAccountData();
        nani.user = new NaniAccountData.UserData();
        nani.user.uid = "1";
        nani.user.is_bind = "1";
        // The masked form shows the first three and the last four digits. For 13812345678 the four
        // hidden digits are 1234, which is why check("1234") passes and check("9999") is refused.
        nani.user.phone = "138****5678";
        NaniApplication2.getAccountData().mNaniAccountData = nani;
        // Waits past the router's half-second window so that the first screen a test opens is not
        // dropped.
        Thread.sleep(600);
    }

    @After
    public void tearDown() throws Exception {
        FeatureSwitchManager.getInstance().update(new JSONObject().put("login_ab_type", "LOGIN_AB_TYPE_A"));
        CookieManager.getInstance().removeAllCookies(null);
        PeopleScreens.stop();
        // The router drops a second open within 500 ms; the next test's first open is its own.
        Thread.sleep(600);
    }

    private static String next(Activity screen) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // The started intent is a deep link, so it is resolved through the package manager to an
        // activity class name; the result is null when nothing was started.
        return intent == null ? null : screen.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }

    @Test
    public void theBoundPhoneShowsMaskedAndIsCheckedBeforeRebinding() throws Exception {
        NaniAccountSettingActivity screen = PeopleScreens.open(NaniAccountSettingActivity.class, "nani_account_setting", null);
        assertEquals("138****5678", ((TextView) screen.findViewById(R.id.account_phone)).getText().toString());
        click(screen.findViewById(R.id.layout_account));
        // With a phone already bound, tapping the account row goes to the digit check first rather
        // than straight to binding.
        assertEquals(NaniBindPhoneCheckActivity.class.getName(), next(screen));
    }

    private NaniBindPhoneCheckActivity check(String digits) {
        NaniBindPhoneCheckActivity screen = PeopleScreens.open(NaniBindPhoneCheckActivity.class, "nani_bind_phone_check", null);
        // The first field shows the three visible leading digits of the masked phone; the four
        // editable fields take the hidden ones.
        assertEquals("138", ((TextView) screen.findViewById(R.id.phone_num_0)).getText().toString());
        int[] fields = {R.id.phone_num_1, R.id.phone_num_2, R.id.phone_num_3, R.id.phone_num_4};
        // Each hidden digit goes in its own field, so digits must have at least four characters or
        // substring throws.
        for (int i = 0; i < 4; i++) {
            ((EditText) screen.findViewById(fields[i])).setText(digits.substring(i, i + 1));
        }
        click(screen.findViewById(R.id.btn_phone_check));
        return screen;
    }

    @Test
    public void theRightDigitsLeadToBindingANewNumber() throws Exception {
        NaniBindPhoneCheckActivity screen = check("1234");
        // The server is asked about the digits, and on success the screen finishes and starts the
        // bind screen; waiting for finishing makes sure that start has already happened.
        waitFor(screen::isFinishing);
        assertEquals(NaniBindPhoneActivity.class.getName(), next(screen));
    }

    @Test
    public void wrongDigitsAreRefused() throws Exception {
        NaniBindPhoneCheckActivity screen = check("9999");
        // A refusal comes as the server's message in a toast, after which the check button is
        // enabled again and the screen stays open.
        waitFor(() -> "mobile is not the bound one".equals(PeopleScreens.lastToast()));
        assertTrue(screen.findViewById(R.id.btn_phone_check).isEnabled());
        assertTrue(!screen.isFinishing());
    }
}
