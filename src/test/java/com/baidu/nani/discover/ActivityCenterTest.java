/*
 * Before each test it waits 600 ms, starts the clubs stub server with SEED and signs in through
 * ClubsTestSupport; after each test it resets the feature switches and stops the server.
 * openCenter puts a club id into a ClubData under "video_record_club" and opens the
 * "community_activity_center" route. await polls until the screen shows the server's data. The
 * first test restarts the server with a seed that adds a rank switch and a banner for club 20. It
 * then runs NaniSyncService once so the switch reaches FeatureSwitchManager, and only then opens
 * the page.
 */
package com.baidu.nani.discover;

import static com.baidu.nani.community.ClubsTestSupport.await;
import static com.baidu.nani.community.ClubsTestSupport.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.nani.R;
import com.baidu.nani.community.ClubsTestSupport;
import com.baidu.nani.corelib.featureSwitch.FeatureSwitchManager;
import com.baidu.nani.corelib.featureSwitch.NaniSyncService;
import com.baidu.nani.corelib.widget.scrollbanner.AutoScrollViewBanner;
import com.baidu.nani.record.editvideo.data.ClubData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A club's activity center (the discover list in club mode): its banner, rank and activities with their videos; an
 * activity opens its topic page; only managers see the add button.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityCenterTest {
    @Before
    public void setUp() throws Exception {
        // The router drops a second open within 500 ms of the last one, which an earlier test may have made.
        Thread.sleep(600);
        ClubsTestSupport.startServer(ClubsTestSupport.SEED);
        ClubsTestSupport.signIn(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void tearDown() {
        FeatureSwitchManager.getInstance().update(null);
        ClubsTestSupport.stopServer();
    }

    private Activity openCenter(String clubId) throws Exception {
        ClubData club = new ClubData();
        // Only the club id is set; the page loads everything else from the server.
        club.mClubId = clubId;
        Bundle extras = new Bundle();
        extras.putSerializable("video_record_club", club);
        return ClubsTestSupport.open("community_activity_center", extras);
    }

    @Test
    public void listsTheClubsActivitiesAndOpensOne() throws Exception {
        // The added fields are spliced in right after the seed's opening brace, so SEED must begin
        // with "{".
        ClubsTestSupport.startServer(ClubsTestSupport.SEED.replaceFirst("^\\{", "{\"switches\":[{\"id\":\"rank\",\"value\":\"1\"}],"
                + "\"banners\":[{\"id\":\"70\",\"club_id\":\"20\",\"pic_url\":\"http://127.0.0.1/file/b.jpg\"}],"));
        // Runs the sync service's command once; the await below holds the page back until the rank
        // switch has arrived, so the page sees it on.
        Robolectric.buildService(NaniSyncService.class).create().startCommand(0, 1);
        await(() -> FeatureSwitchManager.getInstance().isRankEnabled());
        Activity activity = openCenter("20");
        await(() -> screen(activity).contains("Summer Moves"));
        // In club 20 the add button stays hidden; in club 22, in the next test, it shows.
        assertEquals(View.GONE, activity.findViewById(R.id.img_navi_right_0).getVisibility());
        // Above the activities: the club's banner and its rank (Leo, with a video in Summer Moves).
        assertEquals(1, ((AutoScrollViewBanner) activity.findViewById(R.id.discover_banner)).getImageCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.topic_rank_layout).getVisibility());

        // The tap finds the activity by its visible title.
        ClubsTestSupport.click(activity.getWindow().getDecorView(), "Summer Moves");
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The tap opens the "activity" route with the activity's id and the club it belongs to.
        assertEquals("com.baidu.nani://activity", next.getDataString());
        assertEquals("30", next.getStringExtra("aid"));
        assertEquals("20", next.getStringExtra("club_id"));
    }

    @Test
    public void managersSeeTheAddButton() throws Exception {
        Activity activity = openCenter("22");
        // Visibility is awaited because the button appears only once the club's data has loaded.
        await(() -> activity.findViewById(R.id.img_navi_right_0).getVisibility() == View.VISIBLE);
        assertTrue(screen(activity).contains(activity.getString(R.string.club_activity_center)));
    }
}
