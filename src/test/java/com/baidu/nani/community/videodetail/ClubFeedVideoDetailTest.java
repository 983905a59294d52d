/*
 * Exercises ClubFeedVideoDetailActivity, built directly by Robolectric with the extras the club
 * screens pass. The club 20 video list is parked in HomeCacheManager, and only its key and an
 * index travel in the intent. setUp signs a user in through a throwaway activity before any page
 * opens. One test waits for the server to record a play, then follows the author. It checks that
 * the follow row appears and that the button stops being clickable. The other test drags the page
 * down and expects it to finish.
 */
package com.baidu.nani.community.videodetail;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.nani.R;
import com.baidu.nani.community.ClubsTestSupport;
import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.home.model.HomeCacheManager;
import com.baidu.nani.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * A club feed video on its own page, handed over as the club's openers hand their videos (the list
 * in HomeCacheManager, its key and the index in the extras): it counts a play, and follows its
 * author from there.
 */
@RunWith(RobolectricTestRunner.class)
public class ClubFeedVideoDetailTest {
    @Before
    public void setUp() throws Exception {
        ClubsTestSupport.startServer(ClubsTestSupport.SEED);
        // The throwaway Activity only gives signIn a context. The follows row looked up below
        // carries id 10001_2.
        ClubsTestSupport.signIn(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void tearDown() {
        ClubsTestSupport.stopServer();
    }

    @Test
    public void followsTheAuthorOfTheShownVideo() {
        List<VideoItemData> videos = ClubsTestSupport.clubData("20").video_feed;
        int index = 0;
        // Searches by title instead of hard-coding an index, so a reordered seed feed still finds
        // the right video. The loop assumes the title exists; otherwise get throws
        // IndexOutOfBoundsException.
        while (!"first steps".equals(videos.get(index).title)) {
            index++;
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClubFeedVideoDetailActivity.class);
        // putCache returns the key the list is stored under. The activity gets the list through
        // that key and the entry to show through video_index.
        intent.putExtra("video_key", HomeCacheManager.putCache(videos));
        intent.putExtra("video_index", index);
        intent.putExtra("club_id", "20");
        intent.putExtra("page_from", "PLAY_LOAD_FROM_COMMUNITY_FEED");
        ClubFeedVideoDetailActivity activity = Robolectric.buildActivity(ClubFeedVideoDetailActivity.class, intent)
                .setup().get();
        // Video 50 gaining a play_count shows the page has reported its play, which the test waits
        // for before touching the follow button.
        ClubsTestSupport.await(() -> StubServer.rows("videos").stream()
                .anyMatch(v -> "50".equals(v.get("id").getAsString()) && v.has("play_count")));
        View follow = activity.findViewById(R.id.love_btn);
        assertTrue(follow.isClickable());
        // No follow row exists before the tap, so the row checked afterwards must have been
        // created by it.
        assertNull(StubServer.rows("follows").stream().filter(f -> "10001_2".equals(f.get("id").getAsString()))
                .findFirst().orElse(null));

        ClubsTestSupport.tap(follow);
        // The follow request is asynchronous, and the button turning unclickable is the signal
        // that its answer came back.
        ClubsTestSupport.await(() -> !follow.isClickable());
        assertNotNull(StubServer.rows("follows").stream().filter(f -> "10001_2".equals(f.get("id").getAsString()))
                .findFirst().orElse(null));
        assertFalse(follow.isClickable());
    }

    @Test
    public void draggingAVideoOpenedWithoutSourceBoundsClosesIt() {
        // The intent carries no source-bounds extras, which is the case this test covers.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClubFeedVideoDetailActivity.class);
        intent.putExtra("video_key", HomeCacheManager.putCache(ClubsTestSupport.clubData("20").video_feed));
        intent.putExtra("video_index", 0);
        intent.putExtra("club_id", "20");
        ActivityController<ClubFeedVideoDetailActivity> page =
                Robolectric.buildActivity(ClubFeedVideoDetailActivity.class, intent).setup().windowFocusChanged(true);
        View drag = page.get().findViewById(R.id.drag_container);
        long t = SystemClock.uptimeMillis();
        // A 200-pixel downward drag. It goes down at y=100, moves to y=300 at t+50 ms and releases
        // there at t+100 ms, with every event sharing downTime t.
        drag.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        drag.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        drag.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 300, 0));
        // With no bounds to animate back into, the drag ends by finishing the activity.
        assertTrue(page.get().isFinishing());
    }
}
