/*
 * Opens the member's society screen against a stub server where invite m1 already has status "2",
 * the state that makes user 1 a member of society u1. The test waits for the society to load and
 * checks the inviter's name. It then leaves through the cancel button and its confirmation dialog.
 * It checks both the server side, where the invite row is deleted, and the screen's message.
 */
package com.baidu.nani.sociaty;

import static com.baidu.nani.PeopleScreens.click;
import static com.baidu.nani.PeopleScreens.clickInDialog;
import static com.baidu.nani.PeopleScreens.findText;
import static com.baidu.nani.PeopleScreens.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.baidu.nani.PeopleScreens;
import com.baidu.nani.R;
import com.baidu.nani.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The member's society page: it shows the society and its inviter, and leaving it ends the
 * membership on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MySociatyActivityTest {
    @Before
    public void setUp() throws Exception {
        PeopleScreens.serve("\"unions\": [{\"id\": \"u1\", \"name\": \"Star Society\", \"uid\": \"2\"}],"
                + "\"invites\": [{\"id\": \"m1\", \"uid\": \"1\", \"union_id\": \"u1\", \"status\": \"2\", \"time\": 1700000000}]");
        PeopleScreens.signIn();
    }

    @After
    public void tearDown() {
        PeopleScreens.stop();
    }

    @Test
    public void leavingTheSocietyEndsTheMembership() throws Exception {
        MySociatyActivity screen = PeopleScreens.open(MySociatyActivity.class, "sociaty_mine_info", null);
        View root = screen.findViewById(android.R.id.content);
        // The name only appears after the screen's request is answered, so later lookups wait for
        // it.
        waitFor(() -> findText(root, "Star Society") != null);
        assertEquals("Leo", ((android.widget.TextView) screen.findViewById(R.id.tv_crd_name)).getText().toString());

        click(screen.findViewById(R.id.tv_cancel_sociaty));
        clickInDialog("Unfollow");
        // Leaving deletes the invite row rather than changing its status.
        waitFor(() -> StubServer.rows("invites").isEmpty());
        waitFor(() -> findText(root, "You have left the society") != null);
    }
}
