/*
 * Tests the transition screen from the intent that joinIntent builds, which matches what the
 * in-step preview's Next sends. Each test sets the screen up, starts PreviewFrames on video_view2
 * to give it a surface and frames, and then taps OK. Only the first test calls
 * recordedClipsReadable before the tap, and it expects the edit screen; the second expects the
 * failure toast. tearDown closes the screens before clearing the account data.
 */
package com.baidu.nani.record.record.transition;

import static com.baidu.nani.record.RecordScreens.readyToRecord;
import static com.baidu.nani.record.RecordScreens.screenOf;
import static com.baidu.nani.record.RecordScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.nani.PeopleScreens;
import com.baidu.nani.R;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.VideoInfo;
import com.baidu.nani.record.RecordScreens;
import com.baidu.nani.record.record.preview.GLMediaPreviewView;
import com.baidu.nani.record.record.preview.PreviewFrames;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The transition screen as the in-step preview opens it (com.baidu.nani://video_transition with
 * both videos): holding a transition while the videos play lays it on the timeline, undo takes it
 * off, and Next hands the joined video on to the edit screen.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTransitionActivityTest {

    @Before
    public void setUp() throws Exception {
        readyToRecord("7");
    }

    @After
    public void tearDown() {
        // the screen's progress timer posts to the main looper; a closed screen takes no frame after the test
        PeopleScreens.closeScreens();
        NaniApplication2.setAccountData(null);
    }

    /** The transition screen as the in-step recorder opens it, for a followed clip and one's own. */
    private static Intent joinIntent() throws Exception {
        // Both recorded clips become the two transition paths; data_type 1 is what the preview
        // hands over.
        VideoInfo video = new VideoInfo();
        video.setVideoTransPath1(RecordScreens.recordedClip("followed.mp4"));
        video.setVideoTransPath2(RecordScreens.recordedClip("mine.mp4"));
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("com.baidu.nani://video_transition"));
        intent.putExtra("video_info", video);
        intent.putExtra("data_type", 1);
        return intent;
    }

    @Test
    public void aHeldTransitionIsLaidAndUndoneAndNextGoesToTheEditScreen() throws Exception {
        Intent intent = joinIntent();
        assertEquals(VideoTransitionActivity.class.getName(), screenOf(intent));
        VideoTransitionActivity transition = PeopleScreens.setUp(VideoTransitionActivity.class, intent).get();
        GLMediaPreviewView preview = transition.findViewById(R.id.video_view2);
        PreviewFrames.start(preview);

        RecyclerView list = transition.findViewById(R.id.listview);
        View tile = list.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // The list's first tile is held for 1200 ms of frames (37 at 33 ms) and released, then 300
        // ms more are drawn.
        tile.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        PreviewFrames.run(preview, null, 1200);
        t = SystemClock.uptimeMillis();
        tile.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        PreviewFrames.run(preview, null, 300);
        View undo = transition.findViewById(R.id.layout_magic_back);
        assertEquals(View.VISIBLE, undo.getVisibility());

        tap(undo);
        // Undo hides the view as INVISIBLE, not GONE, so it keeps its place in the layout.
        assertEquals(View.INVISIBLE, undo.getVisibility());

        // Makes the recorded clips readable before the join; the failure test leaves this out.
        RecordScreens.recordedClipsReadable();
        tap(transition.findViewById(R.id.tv_ok));
        // peekNextStartedActivity leaves the intent queued for the getNextStartedActivity below;
        // on timeout, the last toast goes into the failure message.
        boolean opened = RecordScreens.waitFor(() -> shadowOf(transition).peekNextStartedActivity() != null);
        assertTrue("toast " + RecordScreens.lastToast(), opened);
        Intent edit = shadowOf(transition).getNextStartedActivity();
        assertEquals("com.baidu.nani.record.editvideo.VideoEditActivity", screenOf(edit));
        // The edit screen receives a video_info with a video path set.
        assertNotNull(((VideoInfo) edit.getSerializableExtra("video_info")).getVideoPath());
    }

    @Test
    public void aFailedJoinTakesTheLoadingViewAway() throws Exception {
        Intent intent = joinIntent();
        VideoTransitionActivity transition = PeopleScreens.setUp(VideoTransitionActivity.class, intent).get();
        PreviewFrames.start(transition.findViewById(R.id.video_view2));

        // the clips have no tracks to read, so joining them fails
        tap(transition.findViewById(R.id.tv_ok));
        String failed = transition.getString(R.string.video_trans_fail);
        assertTrue(RecordScreens.waitFor(() -> failed.equals(RecordScreens.lastToast())));
        // The check is on the container's parent, the view that holds the loading dialog.
        View loading = (View) transition.findViewById(R.id.layout_loading_dialog_container).getParent();
        assertEquals(View.GONE, loading.getVisibility());
        assertNull(shadowOf(transition).peekNextStartedActivity());
    }
}
