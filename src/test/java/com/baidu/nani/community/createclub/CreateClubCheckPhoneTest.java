/*
 * Before each test, account 10001 signs in on the login screen with the login A/B switch set to
 * type B, and the SMS code is read straight from the server's sms rows. checkPhoneAndCreate opens
 * the phone check route with a club's icon, name, intro and category, requests a code for another
 * number and submits it. On success the screen finishes, the new club exists with category 10 and
 * 10001 as its owner, and club_detail opens with its id. A second send during the countdown stays
 * disabled. A taken name leaves one club of that name and a toast containing "taken".
 */
package com.baidu.nani.community.createclub;

import static com.baidu.nani.community.ClubsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.baidu.nani.R;
import com.baidu.nani.community.ClubsTestSupport;
import com.baidu.nani.corelib.featureSwitch.FeatureSwitchManager;
import com.baidu.nani.corelib.login.NaniLoginActivity;
import com.baidu.nani.corelib.login.flow.LoginManager;
import com.baidu.nani.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The phone check before creating a club, which the create page opens for a Nani account (signed
 * in on the nani_login screen, whose pass session the check's requests carry): the SMS code binds
 * the phone, then the club is created and its page opens; a taken name creates nothing and says why.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateClubCheckPhoneTest {
    @Before
    public void setUp() throws Exception {
        ClubsTestSupport.startServer(ClubsTestSupport.SEED);
        // With this switch value, startPassLogin is expected to start NaniLoginActivity, which is
        // built below from the recorded intent.
        FeatureSwitchManager.getInstance().update(new JSONObject().put("login_ab_type", "LOGIN_AB_TYPE_B"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicBoolean signedIn = new AtomicBoolean();
        // The listener sets the flag once login completes; setUp blocks on it, so every test
        // starts signed in.
        LoginManager.getInstance().setLoginListener(() -> signedIn.set(true));
        LoginManager.getInstance().startPassLogin(host);
        Activity login = Robolectric.buildActivity(NaniLoginActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.login_phone_edit)).setText("13800000001");
        ClubsTestSupport.tap(login.findViewById(R.id.login_send_code));
        await(() -> StubServer.rows("sms").size() == 1);
        ((EditText) login.findViewById(R.id.login_code)).setText(StubServer.rows("sms").get(0).get("code").getAsString());
        ClubsTestSupport.tap(login.findViewById(R.id.login_done));
        await(signedIn::get);
    }

    @After
    public void tearDown() {
        // update(null) resets the switches, so the type B login does not carry into other tests.
        FeatureSwitchManager.getInstance().update(null);
        ClubsTestSupport.stopServer();
    }

    private static JsonObject club(String name) {
        // Returns the first club row with exactly that name, or null.
        return StubServer.rows("clubs").stream().filter(c -> name.equals(c.get("name").getAsString())).findFirst().orElse(null);
    }

    private Activity checkPhoneAndCreate(String clubName) throws Exception {
        Bundle extras = new Bundle();
        // The extras carry the form the create page hands over; category "10" is Dance in SEED.
        extras.putString("club_icon_url", "http://127.0.0.1/file/logo.jpg");
        extras.putString("club_name", clubName);
        extras.putString("club_introduce", "we dance");
        extras.putString("club_category", "10");
        Activity activity = ClubsTestSupport.open("community_check_phone", extras);
        ((EditText) activity.findViewById(R.id.phone_num_et)).setText("13800000009");
        ClubsTestSupport.tap(activity.findViewById(R.id.new_phone_send_code));
        await(() -> StubServer.rows("sms").size() == 1);
        String code = StubServer.rows("sms").get(0).get("code").getAsString();
        ((EditText) activity.findViewById(R.id.vcode_et)).setText(code);
        ClubsTestSupport.tap(activity.findViewById(R.id.btn_phone_check));
        return activity;
    }

    @Test
    public void theSmsCodeBindsThePhoneAndTheClubIsCreated() throws Exception {
        Activity activity = checkPhoneAndCreate("New Crew");
        // Once the screen finishes, the created club, its owner row keyed "<club id>_10001" and
        // the club_detail intent are checked.
        await(activity::isFinishing);
        JsonObject created = club("New Crew");
        assertEquals("10", created.get("category").getAsString());
        assertTrue(StubServer.rows("members").stream().anyMatch(m -> (created.get("id").getAsString() + "_10001").equals(m.get("id").getAsString())
                && "owner".equals(m.get("role").getAsString())));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.baidu.nani://club_detail", next.getDataString());
        assertEquals(created.get("id").getAsString(), next.getStringExtra("club_id"));
    }

    @Test
    public void reTypingTheNumberDuringTheCountdownSendsNoSecondCode() throws Exception {
        Activity activity = ClubsTestSupport.open("community_check_phone", new Bundle());
        EditText phone = activity.findViewById(R.id.phone_num_et);
        phone.setText("13800000009");
        ClubsTestSupport.tap(activity.findViewById(R.id.new_phone_send_code));
        await(() -> StubServer.rows("sms").size() == 1);
        // Shortening and then restoring the number triggers the text change handling twice. The
        // send button must stay disabled, because the countdown from the first send is still
        // running.
        phone.setText("1380000000");
        phone.setText("13800000009");
        assertFalse(activity.findViewById(R.id.new_phone_send_code).isEnabled());
    }

    @Test
    public void aTakenNameCreatesNothing() throws Exception {
        Activity activity = checkPhoneAndCreate("Street Dance");
        // Waits for a toast containing "taken", then requires exactly one club with that name, the
        // seeded club 20.
        await(() -> ClubsTestSupport.lastToast().contains("taken"));
        assertEquals(1, StubServer.rows("clubs").stream().filter(c -> "Street Dance".equals(c.get("name").getAsString())).count());
    }
}
