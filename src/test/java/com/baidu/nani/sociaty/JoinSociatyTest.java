/*
 * Runs the whole application after an accepted invitation against the stub server, seeded with one
 * society, one pending invite for user 1 and four of that user's videos. The invitation list's
 * started intent opens the video picker. The picker's intent opens the personal-data form, and the
 * form's intent opens the result page. Each screen is built from the intent the one before
 * started. The stub server's invites row is then checked for what the form sent. A separate test
 * checks the paging of the picker's adapter through recorded insert events.
 */
package com.baidu.nani.sociaty;

import static com.baidu.nani.PeopleScreens.click;
import static com.baidu.nani.PeopleScreens.clickInDialog;
import static com.baidu.nani.PeopleScreens.findText;
import static com.baidu.nani.PeopleScreens.lastToast;
import static com.baidu.nani.PeopleScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.nani.AdapterEvents;
import com.baidu.nani.PeopleScreens;
import com.baidu.nani.R;
import com.baidu.nani.album.CropActivityTest;
import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.sociaty.adapter.SelectVideoAdapter;
import com.baidu.nani.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Joining a society after accepting its invitation: three of one's videos are chosen, then a
 * photo, a name and an id number are sent, and the result page says the application went out.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinSociatyTest {
    @Before
    public void setUp() throws Exception {
        // Builds four video objects with ids "51" to "54", titles "clip 1" to "clip 4" and a time
        // that grows by one per video. A comma goes before every object but the first, so the
        // array stays valid JSON, for example "{...51...},{...52...}".
        StringBuilder videos = new StringBuilder();
        for (int i = 1; i <= 4; i++) {
            videos.append(i > 1 ? "," : "").append("{\"id\": \"5").append(i).append("\", \"uid\": \"1\", \"title\": \"clip ")
                    .append(i).append("\", \"time\": ").append(1700000000 + i).append("}");
        }
        // Invite m1 starts with status "1"; the full application is expected to turn it into "2".
        PeopleScreens.serve("\"unions\": [{\"id\": \"u1\", \"name\": \"Star Society\", \"uid\": \"2\"}],"
                + "\"invites\": [{\"id\": \"m1\", \"uid\": \"1\", \"union_id\": \"u1\", \"status\": \"1\", \"time\": 1700000000}],"
                + "\"videos\": [" + videos + "]");
        PeopleScreens.signIn();
        // Waits 600 ms, longer than the half-second window in which the router takes a second open
        // as a double tap, so the first open in the test is not swallowed.
        Thread.sleep(600);
    }

    @After
    public void tearDown() throws Exception {
        PeopleScreens.stop();
        // The same 600 ms gap keeps the next test's first router open apart from this one's last.
        Thread.sleep(600);
    }

    /**
     * Walks the tree depth-first, parent before children. The found list therefore follows layout
     * order. Only shown views count, so hidden or detached copies of the id are skipped.
     */
    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id && view.isShown()) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /** The invitation as the invitation list hands it on, after a tap on accept. */
    private Intent acceptedInvitation() throws Exception {
        // Opens the list, waits until the stub server's society name has loaded, then taps the
        // invite. The intent that the tap starts is taken from the shadow's queue and handed back
        // to become the picker's own intent.
        SociatyInviteListActivity list = PeopleScreens.open(SociatyInviteListActivity.class, "sociaty_invite_list", null);
        View root = list.findViewById(android.R.id.content);
        waitFor(() -> findText(root, "Star Society") != null);
        click(root.findViewById(R.id.item_invite_layout));
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void threeVideosThenThePersonalDataSendTheApplication() throws Exception {
        JoinSociatySelectVideoActivity select = Robolectric.buildActivity(JoinSociatySelectVideoActivity.class,
                acceptedInvitation()).setup().get();
        View grid = select.findViewById(R.id.list_select_video);
        List<View> checks = new ArrayList<>();
        // Clears and refills the list on every poll, so repeated polls do not pile up duplicates.
        // The wait ends once exactly four checkboxes are shown, one per seeded video.
        waitFor(() -> {
            checks.clear();
            collect(grid, R.id.img_select_video, checks);
            return checks.size() == 4;
        });
        TextView next = select.findViewById(R.id.tv_next_step);
        assertEquals("Next (0/3)", next.getText().toString());
        for (int i = 0; i < 3; i++) {
            click(checks.get(i));
        }
        assertEquals("Next (3/3)", next.getText().toString());
        assertTrue(next.isEnabled());
        // A fourth pick past the limit is refused: a toast appears and the counter stays at 3/3.
        click(checks.get(3));
        assertEquals("Choose at most three videos", lastToast());
        assertEquals("Next (3/3)", next.getText().toString());

        // The router takes a second open within half a second (wall clock) for a double tap.
        Thread.sleep(600);
        click(next);
        Intent postInfo = shadowOf(select).getNextStartedActivity();
        assertEquals("com.baidu.nani://society_post_person_info", postInfo.getDataString());
        // The form receives the three chosen video ids in a string list extra.
        assertEquals(3, postInfo.getStringArrayListExtra("key_video_list_data").size());

        SociatyPostPersonInfoActivity form = Robolectric.buildActivity(SociatyPostPersonInfoActivity.class, postInfo)
                .setup().get();
        TextView finish = form.findViewById(R.id.tv_finish);
        // With no photo yet, finishing is refused with a toast.
        click(finish);
        assertEquals("Choose a photo", lastToast());

        click(form.findViewById(R.id.layout_select_pic));
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the pick request as the gallery would, with a file Uri of a test picture, so the
        // form gets its photo without a real picker.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(CropActivityTest.picture())));
        ((EditText) form.findViewById(R.id.edit_name)).setText("Mia Rossi");
        ((EditText) form.findViewById(R.id.edit_cred)).setText("110101199001011234");
        assertTrue(finish.isEnabled());
        click(finish);
        // The result page opens through the router too.
        Thread.sleep(600);
        // Finishing asks for confirmation in a dialog; "Join" sends the application.
        clickInDialog("Join");

        waitFor(form::isFinishing);
        JsonObject invite = StubServer.rows("invites").get(0);
        assertEquals("2", invite.get("status").getAsString());
        assertEquals("Mia Rossi", invite.get("real_name").getAsString());
        // The photo went up as a file before the application was sent, so the row holds a stub
        // server file path. The three video ids arrive as one comma-separated string.
        assertTrue(invite.get("recent_photo_url").getAsString().contains("/file/"));
        assertEquals(3, invite.get("thread_ids").getAsString().split(",").length);

        Intent result = shadowOf(form).getNextStartedActivity();
        assertEquals("com.baidu.nani://society_result", result.getDataString());
        SociatyResultActivity done = Robolectric.buildActivity(SociatyResultActivity.class, result).setup().get();
        assertNotNull(findText(done.findViewById(android.R.id.content), "Your application has been sent"));
        // The result page keeps itself open after showing its message.
        assertFalse(done.isFinishing());
    }

    /** The videos to choose from: the first page is inserted at the top, the next one after it. */
    @Test
    public void pagesOfVideosAreInsertedOneAfterTheOther() {
        SelectVideoAdapter adapter = new SelectVideoAdapter(RuntimeEnvironment.getApplication(), null);
        // Recording starts before the first page, so both inserts are seen: the first page (true)
        // goes in at 0 with 2 items, the next (false) after them at 2 with 3.
        List<String> events = AdapterEvents.record(adapter);
        adapter.addItems(Arrays.asList(new VideoItemData(), new VideoItemData()), true);
        adapter.addItems(Arrays.asList(new VideoItemData(), new VideoItemData(), new VideoItemData()), false);
        assertEquals("[inserted 0+2, inserted 2+3]", events.toString());
    }
}
