/*
 * Each test opens the settings through openSettings, the same way the person page does, for user 1
 * with society data marked as a member. It then taps one row and checks a toast, the started
 * intent or the login state. setUp and tearDown sleep so that opens in consecutive tests fall
 * outside the router's half-second window.
 */
package com.baidu.nani.setting;

import static com.baidu.nani.PeopleScreens.click;
import static com.baidu.nani.PeopleScreens.clickInDialog;
import static com.baidu.nani.PeopleScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.nani.PeopleScreens;
import com.baidu.nani.R;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.UserItemData;
import com.baidu.nani.corelib.sharedPref.SharedPrefManager;
import com.baidu.nani.sociaty.data.SettingSocietyResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The settings page: clearing the cache, the help page, the society entry and logging out, which
 * ends the account.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Before
    public void setUp() throws Exception {
        PeopleScreens.serve("");
        PeopleScreens.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Thread.sleep(600);
    }

    @After
    public void tearDown() throws Exception {
        PeopleScreens.stop();
        Thread.sleep(600);
    }

    /** The settings as the person page opens them, for a member of a society. */
    public static SettingActivity openSettings() {
        UserItemData user = new UserItemData();
        user.user_id = "1";
        user.name_show = "Mia";
        SettingSocietyResult.Data society = new SettingSocietyResult.Data();
        // has_union "1" marks the user as a society member; the society row also depends on the
        // key_society_switch preference.
        society.has_union = "1";
        Bundle extras = new Bundle();
        extras.putParcelable("user", user);
        extras.putSerializable("key_society_data", society);
        return PeopleScreens.open(SettingActivity.class, "setting", extras);
    }

    private static String next(SettingActivity screen) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // Returns the deep link of the next started screen, or null when nothing was started.
        return intent == null ? null : intent.getDataString();
    }

    @Test
    public void clearingTheCacheTellsTheUser() throws Exception {
        SettingActivity screen = openSettings();
        click(screen.findViewById(R.id.layout_setting_cache));
        waitFor(() -> "Cache cleared".equals(PeopleScreens.lastToast()));
    }

    @Test
    public void helpOpensTheFeedbackPage() {
        SettingActivity screen = openSettings();
        click(screen.findViewById(R.id.layout_setting_question));
        Intent web = shadowOf(screen).getNextStartedActivity();
        // The help row opens a web page whose web_url points at the feedback site.
        assertTrue(web.getStringExtra("web_url").startsWith("http://feedback.example/"));
    }

    @Test
    public void aSocietyMemberReachesTheirSociety() {
        // The switch is set before the screen opens, because the row's visibility is checked right
        // after opening.
        SharedPrefManager.getInstance().putBoolean("key_society_switch", true);
        SettingActivity screen = openSettings();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_my_society).getVisibility());
        click(screen.findViewById(R.id.layout_my_society));
        assertEquals("com.baidu.nani://sociaty_mine_info", next(screen));
    }

    @Test
    public void loggingOutEndsTheAccount() throws Exception {
        SettingActivity screen = openSettings();
        click(screen.findViewById(R.id.txt_setting_logout));
        // Logging out asks for confirmation first; only OK goes on.
        clickInDialog("OK");
        // Logging out finishes asynchronously; once the app reports no login, the settings screen
        // must also be finishing.
        waitFor(() -> !NaniApplication2.isLoggedIn());
        assertTrue(screen.isFinishing());
    }
}
