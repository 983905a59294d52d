/*
 * Opens the invitation list for user 1 against a stub server holding one pending invite, status
 * "1", to society u1. Setup waits until the society name is shown, so each test starts from a
 * loaded list. Tapping the item starts the video picker route with the invite attached. Refusing
 * goes through a confirmation dialog, sets the server row's status to "3" and removes the item
 * from the screen.
 */
package com.baidu.nani.sociaty;

import static com.baidu.nani.PeopleScreens.click;
import static com.baidu.nani.PeopleScreens.clickInDialog;
import static com.baidu.nani.PeopleScreens.findText;
import static com.baidu.nani.PeopleScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.baidu.nani.PeopleScreens;
import com.baidu.nani.R;
import com.baidu.nani.sociaty.data.InviteItemData;
import com.baidu.nani.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The society invitations: accepting one goes on to choosing videos for the application;
 * refusing one tells the server and takes it off the list.
 */
@RunWith(RobolectricTestRunner.class)
public class SociatyInviteListActivityTest {
    /**
     * Set in setUp and shared by both tests.
     */
    private SociatyInviteListActivity screen;
    private View root;

    @Before
    public void setUp() throws Exception {
        PeopleScreens.serve("\"unions\": [{\"id\": \"u1\", \"name\": \"Star Society\", \"uid\": \"2\"}],"
                + "\"invites\": [{\"id\": \"m1\", \"uid\": \"1\", \"union_id\": \"u1\", \"status\": \"1\", \"time\": 1700000000}]");
        PeopleScreens.signIn();
        // 600 ms apart, so the router does not take the open below as a double tap.
        Thread.sleep(600);
        screen = PeopleScreens.open(SociatyInviteListActivity.class, "sociaty_invite_list", null);
        root = screen.findViewById(android.R.id.content);
        waitFor(() -> findText(root, "Star Society") != null);
    }

    @After
    public void tearDown() throws Exception {
        PeopleScreens.stop();
        Thread.sleep(600);
    }

    @Test
    public void acceptingGoesOnToChoosingVideos() {
        click(root.findViewById(R.id.item_invite_layout));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.baidu.nani://join_society_select_video", next.getDataString());
        // The whole invite travels as a parcelable, and the picker reads the society id from it.
        assertEquals("u1", ((InviteItemData) next.getParcelableExtra("key_sociaty_data")).union_id);
    }

    @Test
    public void refusingTellsTheServerAndDropsTheInvitation() throws Exception {
        click(root.findViewById(R.id.item_delete_fl));
        clickInDialog("Refuse the invitation");
        // The server row changes first; the screen drops the item once the request is answered.
        waitFor(() -> "3".equals(StubServer.rows("invites").get(0).get("status").getAsString()));
        waitFor(() -> findText(root, "Star Society") == null);
    }
}
