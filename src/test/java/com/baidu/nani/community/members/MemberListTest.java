/*
 * Opens a club's member list through the community_member_list route and checks management against
 * the members table. As owner of club 22, the user promotes Mia and then removes her, each after a
 * confirm. Club 20's list hides the manage title. Helpers read a member's role from the server and
 * find a member's row among the attached list rows.
 */
package com.baidu.nani.community.members;

import static com.baidu.nani.community.ClubsTestSupport.await;
import static com.baidu.nani.community.ClubsTestSupport.clickInDialog;
import static com.baidu.nani.community.ClubsTestSupport.clubData;
import static com.baidu.nani.community.ClubsTestSupport.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baidu.nani.R;
import com.baidu.nani.community.ClubsTestSupport;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;
import com.baidu.nani.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A club's member list: its owner makes a member vice leader and removes a member; someone who
 * does not manage the club gets the list without the manage title.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberListTest {
    @Before
    public void setUp() throws Exception {
        ClubsTestSupport.startServer(ClubsTestSupport.SEED);
        ClubsTestSupport.signIn(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void tearDown() {
        ClubsTestSupport.stopServer();
    }

    private Activity openMembers(String clubId) throws Exception {
        Bundle extras = new Bundle();
        extras.putSerializable("clubInfo", clubData(clubId));
        return ClubsTestSupport.open("community_member_list", extras);
    }

    /**
     * Returns the role of the member row with that id, or an empty string when there is none, so
     * an empty role below means the row was deleted.
     */
    private static String role(String memberId) {
        for (JsonObject row : StubServer.rows("members")) {
            if (memberId.equals(row.get("id").getAsString())) {
                return row.get("role").getAsString();
            }
        }
        return "";
    }

    /**
     * Searches only attached rows, matching on their text; a name that is not laid out fails with
     * an AssertionError.
     */
    private static View rowOf(Activity activity, String name) {
        RecyclerView list = ((PageRecycleListView) activity.findViewById(R.id.member_list)).getRecyclerView();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (ClubsTestSupport.texts(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void ownerMakesAViceLeaderAndRemovesAMember() throws Exception {
        Activity activity = openMembers("22");
        await(() -> screen(activity).contains("Mia"));

        ClubsTestSupport.tap(rowOf(activity, "Mia").findViewById(R.id.item_set_rank));
        clickInDialog(activity.getString(R.string.confirm));
        // The role must change on the server to vice, and then Mia's row must show the vice leader
        // label.
        await(() -> "vice".equals(role("22_1")));
        await(() -> ClubsTestSupport.texts(rowOf(activity, "Mia")).contains(activity.getString(R.string.community_vice_manager)));

        ClubsTestSupport.tap(rowOf(activity, "Mia").findViewById(R.id.item_delete));
        // Removal asks first. Awaiting the delete text makes sure the latest dialog is the delete
        // confirm before confirm is clicked, not the earlier rank dialog.
        await(() -> ClubsTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(activity.getString(R.string.community_members_delete_content)));
        clickInDialog(activity.getString(R.string.confirm));
        // Deletion must empty Mia's role on the server and then drop her from the screen.
        await(() -> role("22_1").isEmpty());
        await(() -> !screen(activity).contains("Mia"));
    }

    @Test
    public void otherClubsMembersCannotBeManaged() throws Exception {
        Activity activity = openMembers("20");
        await(() -> screen(activity).contains("Mia"));
        // A hidden set_title marks that the signed-in user does not manage club 20, while members
        // are still listed.
        assertEquals(View.GONE, activity.findViewById(R.id.set_title).getVisibility());
        assertTrue(screen(activity).contains("Leo"));
        // The members title counts the ordinary members (Mia), not the owner.
        assertTrue(screen(activity).contains(activity.getString(R.string.community_team_members_title, 1)));
    }
}
