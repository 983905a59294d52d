/*
 * Seeds a follow from user 2 to user 1 and a fans message for user 1, signs in and opens the fans
 * list through its message_fans route. Tapping the Follow button must create the reverse follow on
 * the server and turn the button into a mutual-follow label that cannot be clicked.
 */
package com.baidu.nani.message;

import static com.baidu.nani.PeopleScreens.click;
import static com.baidu.nani.PeopleScreens.findText;
import static com.baidu.nani.PeopleScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import com.baidu.nani.PeopleScreens;
import com.baidu.nani.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The fans messages: a new fan shows with a follow button, and following back from the list makes
 * the two follow each other on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class FansActivityTest {
    @Before
    public void setUp() throws Exception {
        PeopleScreens.serve("\"follows\": [{\"id\": \"2_1\", \"from\": \"2\", \"to\": \"1\"}],"
                + "\"msgs\": [{\"id\": \"100\", \"to\": \"1\", \"type\": \"fans\", \"op_uid\": \"2\", \"time\": 1700000000}]");
        PeopleScreens.signIn();
    }

    @After
    public void tearDown() {
        PeopleScreens.stop();
    }

    @Test
    public void followingAFanBackMakesThemFollowEachOther() throws Exception {
        FansActivity screen = PeopleScreens.open(FansActivity.class, "message_fans", null);
        View root = screen.findViewById(android.R.id.content);
        waitFor(() -> findText(root, "Leo") != null);

        TextView follow = findText(root, "Follow");
        assertNotNull(follow);
        click(follow);

        // One follow was seeded, so a size of two means the follow-back row was added.
        waitFor(() -> StubServer.rows("follows").size() == 2);
        // The seeded row at index 0 was from user 2; for this to pass, the new row from user 1
        // must sit at index 0.
        assertEquals("1", StubServer.rows("follows").get(0).get("from").getAsString());
        assertNotNull(findText(root, "Following each other"));
        assertFalse(findText(root, "Following each other").isClickable());
    }
}
