/*
 * Seeds two follow rows, user 1 following 2 and 2 following 1, signs in, opens the follow list for
 * uid 1, and checks the title, the followed user's name and the mutual-follow label.
 */
package com.baidu.nani.person;

import static com.baidu.nani.PeopleScreens.findText;
import static com.baidu.nani.PeopleScreens.waitFor;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;

import com.baidu.nani.PeopleScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The follow list of the person page: the users that the signed-in user follows, with whether
 * they follow back.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowListActivityTest {
    @Before
    public void setUp() throws Exception {
        // Rows run from → to with an id of the form from_to; having the pair in both directions is
        // what makes the "Following each other" label show.
        PeopleScreens.serve("\"follows\": [{\"id\": \"1_2\", \"from\": \"1\", \"to\": \"2\"}, {\"id\": \"2_1\", \"from\": \"2\", \"to\": \"1\"}]");
        PeopleScreens.signIn();
    }

    @After
    public void tearDown() {
        PeopleScreens.stop();
    }

    @Test
    public void myFollowsShowTheUsersIFollow() throws Exception {
        Bundle extras = new Bundle();
        extras.putInt("type", 3);
        extras.putString("uid", "1");
        // Opened through the shared helper by its follower_list route, with the extras as the
        // screen's bundle.
        FollowListActivity screen = PeopleScreens.open(FollowListActivity.class, "follower_list", extras);
        View root = screen.findViewById(android.R.id.content);

        waitFor(() -> findText(root, "Leo") != null);
        assertEquals("My follows", ((android.widget.TextView) screen.findViewById(com.baidu.nani.R.id.txt_navi_center)).getText().toString());
        // The mutual label may load after the name, so it gets its own wait.
        waitFor(() -> findText(root, "Following each other") != null);
    }
}
