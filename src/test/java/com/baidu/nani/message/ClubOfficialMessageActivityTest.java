/*
 * Seeds one club notice for user 1, signs in, opens the screen through its message_club_official
 * route and taps the notice's Delete control. The test passes only when the server's msgs table is
 * empty and the notice text has left the view.
 */
package com.baidu.nani.message;

import static com.baidu.nani.PeopleScreens.click;
import static com.baidu.nani.PeopleScreens.findText;
import static com.baidu.nani.PeopleScreens.waitFor;

import android.view.View;

import com.baidu.nani.PeopleScreens;
import com.baidu.nani.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The club notices: a notice shows with its text, and deleting it removes it on the server and
 * from the list.
 */
@RunWith(RobolectricTestRunner.class)
public class ClubOfficialMessageActivityTest {
    @Before
    public void setUp() throws Exception {
        PeopleScreens.serve("\"msgs\": [{\"id\": \"300\", \"to\": \"1\", \"type\": \"club\", \"op_uid\": \"2\","
                + " \"title\": \"Street Dance\", \"content\": \"Your video is on the club's front page\", \"time\": 1700000000}]");
        PeopleScreens.signIn();
    }

    @After
    public void tearDown() {
        PeopleScreens.stop();
    }

    @Test
    public void deletingANoticeRemovesIt() throws Exception {
        View root = PeopleScreens.open(ClubOfficialMessageActivity.class, "message_club_official", null)
                .findViewById(android.R.id.content);
        // Waiting first makes sure the Delete control found next belongs to a bound row.
        waitFor(() -> findText(root, "Your video is on the club's front page") != null);

        click(findText(root, "Delete"));
        // Only one message was seeded, so an empty table means this notice was removed on the
        // server.
        waitFor(() -> StubServer.rows("msgs").isEmpty());
        waitFor(() -> findText(root, "Your video is on the club's front page") == null);
    }
}
