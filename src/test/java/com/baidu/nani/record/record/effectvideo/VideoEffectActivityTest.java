/*
 * Tests the effect tab row and the video effect screen. setUp starts the stub server with two
 * effect switches on, readies recording, runs one sync through NaniSyncService and waits until the
 * switch reads as enabled, so the screen is built with the magic effects on. The screen test
 * drives the GL renderer through PreviewFrames, because Robolectric runs no GL thread. It finds
 * the first RecyclerView under the filter view and holds its first tile with raw touch events
 * between runs of frames.
 */
package com.baidu.nani.record.record.effectvideo;

import static com.baidu.nani.record.RecordScreens.readyToRecord;
import static com.baidu.nani.record.RecordScreens.screenOf;
import static com.baidu.nani.record.RecordScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.nani.PeopleScreens;
import com.baidu.nani.R;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.VideoInfo;
import com.baidu.nani.corelib.featureSwitch.FeatureSwitchManager;
import com.baidu.nani.corelib.featureSwitch.NaniSyncService;
import com.baidu.nani.record.RecordScreens;
import com.baidu.nani.record.editvideo.view.EffectTabLayout;
import com.baidu.nani.record.magicmusic.VideoEffectData;
import com.baidu.nani.record.player.VideoPlayData;
import com.baidu.nani.record.record.preview.GLMediaPreviewView;
import com.baidu.nani.record.record.preview.PreviewFrames;
import com.baidu.nani.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The effects screen as the edit screen opens it (com.baidu.nani://video_effect with the clip):
 * holding a magic effect while the clip plays lays it over that stretch, back asks before it drops
 * it, and OK hands the effects back.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoEffectActivityTest {

    @Before
    public void setUp() throws Exception {
        // the server turns the magic effects on, and the app takes its switches as at launch
        StubServer.start("{\"switches\":[{\"id\":\"special_effect_filter_black_white\",\"value\":\"1\"},"
                + "{\"id\":\"special_effect_filter_soul\",\"value\":\"1\"}]}");
        readyToRecord("7");
        // create() followed by startCommand with no flags and start id 1 runs the service once.
        Robolectric.buildService(NaniSyncService.class).create().startCommand(0, 1);
        // Polled, so the test goes on only once the synced switch is visible to
        // FeatureSwitchManager.
        assertTrue(RecordScreens.waitFor(() -> FeatureSwitchManager.getInstance().isEnabled("special_effect_filter_soul")));
    }

    @After
    public void tearDown() {
        // the progress timer posts to the main looper; a closed screen takes no frame after the test
        PeopleScreens.closeScreens();
        StubServer.stop();
        NaniApplication2.setAccountData(null);
    }

    /**
     * Depth-first, pre-order search that returns the first RecyclerView found, the given view
     * included, or null when the tree has none.
     */
    private static RecyclerView firstList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = firstList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aTabOfTypeZeroCanBeTheFirstOneChosen() {
        // A plain Activity hosts the tab row, so no effect screen is needed for this check.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EffectTabLayout tabs = new EffectTabLayout(activity);
        tabs.addTab(0, "Filter");
        tabs.addTab(1, "Time");
        // A one-element array lets the listener lambda record the chosen type; it starts at -1, so
        // a listener that never fires fails the check for 0.
        int[] chosen = {-1};
        tabs.setListener((type, needAnim) -> chosen[0] = type);

        tabs.getChildAt(0).performClick();
        assertEquals(0, chosen[0]);
        // The chosen tab is drawn in font_i and the other in font_b.
        assertEquals(activity.getResources().getColor(R.color.font_i), ((TextView) tabs.getChildAt(0)).getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.font_b), ((TextView) tabs.getChildAt(1)).getCurrentTextColor());
    }

    @Test
    public void aHeldMagicEffectGoesBackToTheEditScreen() throws Exception {
        String clip = RecordScreens.recordedClip("walk.mp4");
        VideoInfo video = new VideoInfo();
        video.setVideoPath(clip);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("com.baidu.nani://video_effect"));
        intent.putExtra("video_info", video);
        // The clip goes in both as video_info's path and as the only entry of video_list.
        intent.putExtra("video_list", new ArrayList<>(Collections.singletonList(new VideoPlayData(clip, 0, 3000, true))));
        assertEquals(VideoEffectActivity.class.getName(), screenOf(intent));
        VideoEffectActivity effects = PeopleScreens.setUp(VideoEffectActivity.class, intent).get();
        GLMediaPreviewView preview = effects.findViewById(R.id.video_view);
        // Creates the surface at 720x1280 and draws 300 ms of frames before any touch.
        PreviewFrames.start(preview);

        RecyclerView list = firstList(effects.findViewById(R.id.view_select_filter));
        View tile = list.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // Down and up are dispatched straight to the tile at (5, 5); between them, 1200 ms of
        // frames (37 at 33 ms each) play while the tile is held.
        tile.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        PreviewFrames.run(preview, null, 1200);
        t = SystemClock.uptimeMillis();
        tile.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        // 300 ms (10 frames) after the release, posted work has run before the undo view is
        // checked.
        PreviewFrames.run(preview, null, 300);
        assertEquals(View.VISIBLE, effects.findViewById(R.id.layout_magic_back).getVisibility());

        // Back asks before it drops the effect just laid; Cancel stays on the screen.
        tap(effects.findViewById(R.id.tv_back));
        assertFalse(effects.isFinishing());
        assertNotNull(PeopleScreens.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                effects.getString(R.string.video_effect_activity_back_tip)));
        // Cancel dismisses the dialog; the screen must stay open with the effect kept for OK.
        PeopleScreens.clickInDialog(effects.getString(R.string.cancel));
        assertFalse(effects.isFinishing());

        tap(effects.findViewById(R.id.tv_ok));
        assertEquals(Activity.RESULT_OK, shadowOf(effects).getResultCode());
        VideoEffectData result = (VideoEffectData) shadowOf(effects).getResultIntent().getSerializableExtra("video_effect_data");
        assertEquals(1, result.getMagicEffectList().size());
        // Exactly one magic effect comes back, covering a stretch whose end is after its start.
        assertTrue(result.getMagicEffectList().get(0).endTime > result.getMagicEffectList().get(0).startTime);
    }
}
