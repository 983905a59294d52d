/*
 * Signs in as user 1 against an empty stub seed and opens user 2's page through the usercenter
 * route, then checks what shows and that tapping follow writes one follows row. A second test
 * builds the activity straight from the deep link and recreates it, to check the fragment count
 * after the rebuild.
 */
package com.baidu.nani.person;

import static com.baidu.nani.PeopleScreens.click;
import static com.baidu.nani.PeopleScreens.findText;
import static com.baidu.nani.PeopleScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.baidu.nani.PeopleScreens;
import com.baidu.nani.R;
import com.baidu.nani.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Another user's page, as the callers of the usercenter host open it: it shows the user, and
 * following them from there tells the server.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {
    @Before
    public void setUp() throws Exception {
        PeopleScreens.serve("");
        PeopleScreens.signIn();
    }

    @After
    public void tearDown() {
        PeopleScreens.stop();
    }

    @Test
    public void anotherUsersPageShowsThemAndFollowsThem() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("uid", "2");
        // Opened the way a caller from messages opens it, with from set to "message".
        extras.putString("from", "message");
        UserCenterActivity screen = PeopleScreens.open(UserCenterActivity.class, "usercenter", extras);
        View root = screen.findViewById(android.R.id.content);
        waitFor(() -> findText(root, "Leo") != null);
        // A page opened this way shows the back arrow.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.img_navi_left).getVisibility());

        View follow = screen.findViewById(R.id.img_follow);
        assertEquals(View.VISIBLE, follow.getVisibility());
        click(follow);
        waitFor(() -> StubServer.rows("follows").size() == 1);
        // The row id is "1_2", follower then followed, the same from_to form that the follow
        // list's seed uses.
        assertEquals("1_2", StubServer.rows("follows").get(0).get("id").getAsString());
        // The button turns selected once the follow is sent.
        assertTrue(follow.isSelected());
    }

    @Test
    public void aRecreatedPageHoldsOnePersonPage() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("com.baidu.nani://usercenter")).putExtra("uid", "2");
        // recreate() destroys and rebuilds the activity; a page that added its fragment again on
        // top of the restored one would hold two.
        UserCenterActivity screen = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().recreate().get();
        assertEquals(1, screen.getSupportFragmentManager().getFragments().size());
    }
}
