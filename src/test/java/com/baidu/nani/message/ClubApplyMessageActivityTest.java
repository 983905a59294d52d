/*
 * Drives the club join-request screen against the stub server. setUp seeds a club owned by user 1,
 * a pending request a1 from user 2 with status "0" and the message announcing it, then signs in,
 * opens the screen through the message_club_apply route and waits for the request text. Each test
 * taps one control and then polls both the server rows and the screen, so a change must reach the
 * server and also show in the view. Accepting must move a1 to status "1" and refusing to "2".
 */
package com.baidu.nani.message;

import static com.baidu.nani.PeopleScreens.click;
import static com.baidu.nani.PeopleScreens.findText;
import static com.baidu.nani.PeopleScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.baidu.nani.PeopleScreens;
import com.baidu.nani.R;
import com.baidu.nani.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The join requests of a club that the signed-in user runs: accepting one makes the applicant a
 * member; refusing one sends the reason written in the panel.
 */
@RunWith(RobolectricTestRunner.class)
public class ClubApplyMessageActivityTest {
    private ClubApplyMessageActivity screen;
    private View root;

    @Before
    public void setUp() throws Exception {
        PeopleScreens.serve("\"clubs\": [{\"id\": \"20\", \"name\": \"Street Dance\"}],"
                + "\"members\": [{\"id\": \"20_1\", \"club\": \"20\", \"uid\": \"1\", \"role\": \"owner\"}],"
                + "\"applies\": [{\"id\": \"a1\", \"club\": \"20\", \"uid\": \"2\", \"status\": \"0\"}],"
                + "\"msgs\": [{\"id\": \"400\", \"to\": \"1\", \"type\": \"apply\", \"op_uid\": \"2\", \"apply_id\": \"a1\","
                + " \"club_id\": \"20\", \"title\": \"Street Dance\", \"content\": \"let me in\", \"time\": 1700000000}]");
        PeopleScreens.signIn();
        screen = PeopleScreens.open(ClubApplyMessageActivity.class, "message_club_apply", null);
        root = screen.findViewById(android.R.id.content);
        // Waiting here keeps the tests from tapping agree or reject before the seeded request is
        // loaded and bound to its row.
        waitFor(() -> findText(root, "let me in") != null);
    }

    @After
    public void tearDown() {
        PeopleScreens.stop();
    }

    /**
     * Reads the single seeded request row from the server on each call, so a polling lambda sees
     * its status change.
     */
    private JsonObject apply() {
        return StubServer.rows("applies").get(0);
    }

    @Test
    public void acceptingMakesTheApplicantAMember() throws Exception {
        click(screen.findViewById(R.id.agree_tv));
        waitFor(() -> "1".equals(apply().get("status").getAsString()));
        // Only the owner row was seeded, so two members means exactly one row was added for the
        // applicant.
        assertEquals(2, StubServer.rows("members").size());
        waitFor(() -> findText(root, "Accepted") != null);
    }

    @Test
    public void refusingSendsTheReason() throws Exception {
        click(screen.findViewById(R.id.reject_tv));
        ((EditText) screen.findViewById(R.id.applican_edit_view)).setText("the club is full");
        click(screen.findViewById(R.id.send_message_iv));
        waitFor(() -> "2".equals(apply().get("status").getAsString()));
        // Still only the owner: refusing must not add a member.
        assertEquals(1, StubServer.rows("members").size());
        // The row at index 0 of msgs must now carry the typed reason, not the seeded request text.
        assertEquals("the club is full", StubServer.rows("msgs").get(0).get("content").getAsString());
        waitFor(() -> findText(root, "Refused") != null);
    }

    @Test
    public void theRejectPanelStaysWhileTheKeyboardIsUpAndClosesWithIt() throws Exception {
        click(screen.findViewById(R.id.reject_tv));
        View panel = screen.findViewById(R.id.reject_message_view);
        View decor = screen.getWindow().getDecorView();
        int height = decor.getHeight();
        // The keyboard takes the lower half of the window, then goes away.
        shadowOf(screen.getWindowManager().getDefaultDisplay()).setHeight(height / 2);
        // The panel is expected to react on global layout, so the height change counts only once
        // this callback is dispatched by hand.
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(View.VISIBLE, panel.getVisibility());
        shadowOf(screen.getWindowManager().getDefaultDisplay()).setHeight(height);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(View.GONE, panel.getVisibility());
    }
}
