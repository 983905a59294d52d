/*
 * Drives the video edit screen under Robolectric against a stub server seeded with one user, one
 * act, one club the user belongs to and an enabled effects switch. Each test opens the page for a
 * clip and taps its rows through pick, which returns the routed host and can feed a RESULT_OK
 * answer back. The tests then check the shown labels, the row the post leaves in the server's
 * feed, a saved and reopened draft, or the music marquee's text. setUp has to sign in and let the
 * sync service fetch switches before any page opens, and tearDown leaves the screens.
 */
package com.baidu.nani.record.editvideo;

import static com.baidu.nani.record.editvideo.EditScreens.forgetRouterTaps;
import static com.baidu.nani.record.editvideo.EditScreens.leave;
import static com.baidu.nani.record.editvideo.EditScreens.openEditPage;
import static com.baidu.nani.record.editvideo.EditScreens.roomForVideos;
import static com.baidu.nani.record.editvideo.EditScreens.signIn;
import static com.baidu.nani.record.editvideo.EditScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.nani.PeopleScreens;
import com.baidu.nani.R;
import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.corelib.featureSwitch.FeatureSwitchManager;
import com.baidu.nani.corelib.featureSwitch.NaniSyncService;
import com.baidu.nani.corelib.location.data.PositionInfo;
import com.baidu.nani.record.RecordScreens;
import com.baidu.nani.record.editvideo.data.ClubData;
import com.baidu.nani.record.editvideo.data.DraftRepository;
import com.baidu.nani.record.editvideo.model.VideoPostManager;
import com.baidu.nani.stubserver.StubServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The edit page as the clip and record screens open it (com.baidu.nani://video_edit with the
 * clip): the filter, effects, cover, music, topic, location and club pickers open from it, the
 * picked topic, place and club show on it, and posting puts the video with them in the server's
 * feed.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoEditActivityTest {

    @Before
    public void setUp() throws Exception {
        // The seeded membership row ties user 7 to club 30, so the edit page's club lookup finds a
        // club and shows the club picker.
        StubServer.start("{\"users\":[{\"id\":\"7\",\"bduss\":\"b7\",\"name\":\"maker\"}],"
                + "\"acts\":[{\"id\":\"21\",\"name\":\"Summer dance\"}],"
                + "\"clubs\":[{\"id\":\"30\",\"name\":\"Beach Crew\",\"category\":\"10\"}],"
                + "\"members\":[{\"id\":\"30_7\",\"club\":\"30\",\"uid\":\"7\",\"role\":\"member\",\"time\":1700000000}],"
                + "\"switches\":[{\"id\":\"edit_func_special_effect\",\"value\":\"1\"}]}");
        // The bduss "b7" matches the seeded user, so later server calls are made as user 7.
        signIn("7", "b7");
        // The effects button shows when the server's switch, taken at launch, turns it on.
        Robolectric.buildService(NaniSyncService.class).create().startCommand(0, 1);
        // waitFor polls until the switch fetched by the service reads as on, and the assertion
        // fails if that never happens.
        assertTrue(waitFor(null, () -> FeatureSwitchManager.getInstance().isSwitchOn("edit_func_special_effect")));
        // Posting wants 200 MB free.
        roomForVideos();
    }

    @After
    public void tearDown() throws Exception {
        leave();
    }

    /**
     * Checks that the router resolves the intent to the edit screen before building it, so a
     * reopened draft goes through the same routing as the draft box.
     */
    private static VideoEditActivity open(Intent intent) {
        assertEquals(VideoEditActivity.class.getName(), RecordScreens.screenOf(intent));
        return PeopleScreens.setUp(VideoEditActivity.class, intent).get();
    }

    /**
     * Taps the shown view id and gives the host of the page it opened for a result; that page's
     * answer, when given, comes back as RESULT_OK.
     */
    private static String pick(VideoEditActivity edit, int id, Intent answer) throws Exception {
        // Clears earlier recorded router taps so the started activity read below belongs to this
        // click.
        forgetRouterTaps();
        // The row must be visible, not merely present, because a hidden row would not be reachable
        // by a user.
        assertTrue(edit.findViewById(id).isShown());
        edit.findViewById(id).performClick();
        // Runs the work the click posted to the main thread; without it no activity may have been
        // started yet.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult next = shadowOf(edit).getNextStartedActivityForResult();
        if (answer != null) {
            // Hands the answer to the page's onActivityResult as if the opened picker had returned
            // it with RESULT_OK.
            shadowOf(edit).receiveResult(next.intent, Activity.RESULT_OK, answer);
        }
        // The host names the picker, for example "topic_select" for the topic row.
        return next.intent.getData().getHost();
    }

    @Test
    public void pickedTopicLocationAndClubShowAndGoWithThePost() throws Exception {
        // Granting location and phone-state permissions lets the page's location row work without
        // a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        VideoEditActivity edit = openEditPage("edit.mp4");
        View root = edit.getWindow().getDecorView();
        // The club picker shows once the server says the user is in a club.
        assertTrue(waitFor(root, () -> edit.findViewById(R.id.club_name_container).getVisibility() == View.VISIBLE));
        // With no answer, only the routed host of each picker is checked and nothing comes back to
        // the page.
        assertEquals("select_video_filter", pick(edit, R.id.layout_filter, null));
        assertEquals("video_effect", pick(edit, R.id.layout_effect, null));
        assertEquals("select_video_cover", pick(edit, R.id.layout_cover, null));
        assertEquals("cloudmusic", pick(edit, R.id.music_name, null));

        // The extras mirror what the topic picker returns: the name "Summer dance" and act id 21,
        // matching the seeded act.
        Intent topic = new Intent().putExtra("topic", "Summer dance").putExtra("topic_id", 21);
        assertEquals("topic_select", pick(edit, R.id.layout_add_topic, topic));
        PositionInfo place = new PositionInfo();
        place.name = "Harbour";
        place.lat = "31.2";
        place.lng = "121.5";
        assertEquals("location", pick(edit, R.id.layout_add_location, new Intent().putExtra("select_location", place)));
        ClubData club = new ClubData();
        club.mClubId = "30";
        club.mClubName = "Beach Crew";
        // The returned club matches seeded club 30 so the post can carry club_id 30.
        assertEquals("my_club_list", pick(edit, R.id.club_name_container, new Intent().putExtra("club_data", club)));
        assertEquals("Summer dance", ((TextView) edit.findViewById(R.id.tv_topic)).getText().toString());
        assertEquals("Harbour", ((TextView) edit.findViewById(R.id.tv_location)).getText().toString());
        assertEquals("Beach Crew", ((TextView) edit.findViewById(R.id.club_name_tv)).getText().toString());

        ((TextView) edit.findViewById(R.id.edit_title)).setText("Beach day");
        // Clears router taps left by the pickers before posting.
        forgetRouterTaps();
        edit.findViewById(R.id.layout_post).performClick();
        // The feed row alone is not enough, because the manager may still be finishing, so the
        // wait also needs isPosting to be false.
        assertTrue(waitFor(null, () -> !StubServer.rows("videos").isEmpty() && !VideoPostManager.getInstance().isPosting()));
        JsonObject published = StubServer.rows("videos").get(0);
        // The topic is put in front of the title between hashes: topic "Summer dance" and title
        // "Beach day" give "#Summer dance#Beach day".
        assertEquals("#Summer dance#Beach day", published.get("title").getAsString());
        assertEquals("21", published.get("act_id").getAsString());
        assertEquals("30", published.get("club_id").getAsString());
        assertEquals("Harbour", published.get("location").getAsString());
        // After posting, the edit page finishes itself.
        assertTrue(edit.isFinishing());
    }

    @Test
    public void aSavedDraftOpensAgainWithItsTitleTopicAndClub() throws Exception {
        VideoEditActivity edit = openEditPage("edit.mp4");
        // The club row appears only after the membership lookup returns, so a club picked before
        // then would have no row to tap.
        assertTrue(waitFor(edit.getWindow().getDecorView(), () -> edit.findViewById(R.id.club_name_container).isShown()));
        pick(edit, R.id.layout_add_topic, new Intent().putExtra("topic", "Summer dance").putExtra("topic_id", 21));
        ClubData club = new ClubData();
        club.mClubId = "30";
        club.mClubName = "Beach Crew";
        pick(edit, R.id.club_name_container, new Intent().putExtra("club_data", club));
        ((TextView) edit.findViewById(R.id.edit_title)).setText("Beach day");
        // The draft button saves the current title, topic and club and then closes the page.
        edit.findViewById(R.id.tv_draft).performClick();
        // Drafts are looked up for user 7, the signed-in user who saved this one.
        DraftRepository drafts = new DraftRepository("7");
        assertTrue(waitFor(null, () -> edit.isFinishing()));
        assertEquals(1, drafts.getDraftCount());

        // The draft box opens it again as JSON.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("com.baidu.nani://video_edit"));
        // The draft is serialized with Gson under "draft_info" together with data_type 2.
        intent.putExtra("data_type", 2);
        intent.putExtra("draft_info", new Gson().toJson(drafts.getLatestDraft()));
        VideoEditActivity again = open(intent);
        assertEquals("Beach day", ((TextView) again.findViewById(R.id.edit_title)).getText().toString());
        assertEquals("Summer dance", ((TextView) again.findViewById(R.id.tv_topic)).getText().toString());
        assertEquals("Beach Crew", ((TextView) again.findViewById(R.id.club_name_tv)).getText().toString());
    }

    @Test
    public void aPickedTrackWithAPercentSignInItsNameShowsOnThePage() throws Exception {
        VideoEditActivity edit = openEditPage("edit.mp4");
        CloudMusicResult.MusicTagList.MusicInfo music = new CloudMusicResult.MusicTagList.MusicInfo();
        music.music_id = "m1";
        music.name = "100% Summer";
        music.author_name = "DJ";
        music.resource = "http://127.0.0.1:1/m1.mp3";
        // The cast picks the Serializable overload of putExtra for the music info.
        pick(edit, R.id.music_name, new Intent().putExtra("music_info_data", (java.io.Serializable) music));
        // The marquee draws the text it holds; it has no getter.
        java.lang.reflect.Field shown = edit.findViewById(R.id.music_name).getClass().getDeclaredField("text");
        shown.setAccessible(true);
        // The percent sign arrives unchanged, with name and author joined by " - ".
        assertEquals("\u200e100% Summer - DJ", shown.get(edit.findViewById(R.id.music_name)));
    }
}
