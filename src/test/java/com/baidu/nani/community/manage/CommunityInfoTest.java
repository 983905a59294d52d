/*
 * Opens a club's info screen through the community_manage_info route with serialized club data and
 * checks leaving the club. A member's leave removes their members row and closes the screen. The
 * owner's attempt is refused with a toast and changes nothing. Setup resets a static click
 * timestamp so that taps from earlier tests do not cause these taps to be dropped.
 */
package com.baidu.nani.community.manage;

import static com.baidu.nani.community.ClubsTestSupport.await;
import static com.baidu.nani.community.ClubsTestSupport.clickInDialog;
import static com.baidu.nani.community.ClubsTestSupport.clubData;
import static com.baidu.nani.community.ClubsTestSupport.screen;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.nani.R;
import com.baidu.nani.community.ClubsTestSupport;
import com.baidu.nani.community.detail.data.ClubDetailResult;
import com.baidu.nani.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A club's info screen: its leader shown, a member leaves the club; the owner cannot leave it.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityInfoTest {
    @Before
    public void setUp() throws Exception {
        ClubsTestSupport.startServer(ClubsTestSupport.SEED);
        ClubsTestSupport.signIn(Robolectric.buildActivity(Activity.class).setup().get());
        // The screen drops a tap within 500 ms of the last one, across its instances.
        java.lang.reflect.Field lastClick = CommunityInfoActivity.class.getDeclaredField("lastClickTime");
        // A null target in setLong works only because the field is static, and 0 puts every tap
        // outside the window. If the field is renamed, getDeclaredField throws and every test here
        // fails in setup.
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
    }

    @After
    public void tearDown() {
        ClubsTestSupport.stopServer();
    }

    private Activity openInfo(String clubId) throws Exception {
        Bundle extras = new Bundle();
        extras.putSerializable("clubInfo", clubData(clubId));
        return ClubsTestSupport.open("community_manage_info", extras);
    }

    /**
     * True when any members row has that id; ids such as 21_10001 begin with the club id.
     */
    private static boolean isMember(String memberId) {
        return StubServer.rows("members").stream().anyMatch(row -> memberId.equals(row.get("id").getAsString()));
    }

    @Test
    public void memberLeavesTheClub() throws Exception {
        Activity activity = openInfo("21");
        String shown = screen(activity);
        assertTrue(shown, shown.contains("Piano Friends"));
        assertTrue(shown, shown.contains("Mia"));

        ClubsTestSupport.tap(activity.findViewById(R.id.community_quit));
        clickInDialog(activity.getString(R.string.confirm));
        // The screen finishing shows the leave went through, and the row check then confirms it on
        // the server.
        await(activity::isFinishing);
        assertFalse(isMember("21_10001"));
    }

    @Test
    public void anOwnerWithoutClubInfoStillGetsTheScreen() throws Exception {
        ClubDetailResult.Data data = clubData("22");
        // With club_info removed, the screen must still open and show the club's name text.
        data.club_info = null;
        Bundle extras = new Bundle();
        extras.putSerializable("clubInfo", data);
        Activity activity = ClubsTestSupport.open("community_manage_info", extras);
        assertTrue(screen(activity), screen(activity).contains("Local"));
    }

    @Test
    public void ownerCannotLeave() throws Exception {
        Activity activity = openInfo("22");
        ClubsTestSupport.tap(activity.findViewById(R.id.community_quit));
        clickInDialog(activity.getString(R.string.confirm));
        // The refusal is read from the last toast, which must mention owner; the screen stays open
        // and the owner's row remains.
        await(() -> ClubsTestSupport.lastToast().contains("owner"));
        assertFalse(activity.isFinishing());
        assertTrue(isMember("22_10001"));
    }
}
