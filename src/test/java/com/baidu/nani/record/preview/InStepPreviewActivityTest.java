/*
 * Drives the in-step preview from deep-link intents built by previewIntent: each test taps one
 * button, then checks which screen was started and whether the preview is finishing. The data_type
 * and video type extras choose the path: 2 with Next goes to the transition screen, 2 with type 12
 * and Back reopens the recorder, 1 with Back only closes, and no video_info closes at creation.
 * setUp calls readyToRecord before each test, and tearDown clears the account data.
 */
package com.baidu.nani.record.preview;

import static com.baidu.nani.record.RecordScreens.readyToRecord;
import static com.baidu.nani.record.RecordScreens.screenOf;
import static com.baidu.nani.record.RecordScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.baidu.nani.R;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.VideoInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The in-step preview the recorder opens after an in-step recording: Next hands both videos on to
 * the transition screen; Back from a recording of type 12 reopens the recorder.
 */
@RunWith(RobolectricTestRunner.class)
public class InStepPreviewActivityTest {

    @Before
    public void setUp() throws Exception {
        readyToRecord("7");
    }

    @After
    public void tearDown() {
        NaniApplication2.setAccountData(null);
    }

    /**
     * Only the two transition paths and the video type are checked downstream; no assertion reads
     * the joined path.
     */
    private static Intent previewIntent(int dataType, int videoType) {
        VideoInfo info = new VideoInfo();
        info.setVideoPath("/sdcard/nani/record/joined.mp4");
        info.setVideoTransPath1("/sdcard/nani/record/followed.mp4");
        info.setVideoTransPath2("/sdcard/nani/record/mine.mp4");
        info.setVideoType(videoType);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("com.baidu.nani://video_in_step_preview"));
        intent.putExtra("video_info", info);
        intent.putExtra("data_type", dataType);
        return intent;
    }

    @Test
    public void nextHandsBothVideosToTheTransitionScreen() throws Exception {
        Intent intent = previewIntent(2, 0);
        // screenOf names the activity the router maps this URI to, proving the deep link lands
        // here.
        assertEquals(InStepPreviewActivity.class.getName(), screenOf(intent));
        InStepPreviewActivity preview = Robolectric.buildActivity(InStepPreviewActivity.class, intent).setup().get();

        tap(preview.findViewById(R.id.next));

        Intent next = shadowOf(preview).getNextStartedActivity();
        assertEquals("com.baidu.nani.record.record.transition.VideoTransitionActivity", screenOf(next));
        // The transition screen is told data_type 1, though the preview was opened with 2.
        assertEquals(1, next.getIntExtra("data_type", -1));
        VideoInfo handed = (VideoInfo) next.getSerializableExtra("video_info");
        assertEquals("/sdcard/nani/record/followed.mp4", handed.getVideoTransPath1());
        assertEquals("/sdcard/nani/record/mine.mp4", handed.getVideoTransPath2());
        assertTrue(handed.isRecordChoosedMusic);
    }

    @Test
    public void backFromAnInStepRecordingReopensTheRecorder() throws Exception {
        InStepPreviewActivity preview = Robolectric.buildActivity(InStepPreviewActivity.class, previewIntent(2, 12)).setup().get();

        tap(preview.findViewById(R.id.back));

        Intent record = shadowOf(preview).getNextStartedActivity();
        assertEquals("com.baidu.nani.record.RecordActivity", screenOf(record));
        // The recorder is reopened with type_video 1002, and the preview finishes as well.
        assertEquals(1002, record.getIntExtra("type_video", -1));
        assertTrue(preview.isFinishing());
    }

    @Test
    public void withoutAVideoTheScreenOnlyCloses() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("com.baidu.nani://video_in_step_preview"));
        intent.putExtra("data_type", 2);
        // Only create() runs: with no video_info the activity is expected to be finishing after
        // onCreate, and destroy() then ends the controller's lifecycle.
        ActivityController<InStepPreviewActivity> controller = Robolectric.buildActivity(InStepPreviewActivity.class, intent).create();

        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }

    @Test
    public void backFromAPlainPreviewOnlyCloses() throws Exception {
        InStepPreviewActivity preview = Robolectric.buildActivity(InStepPreviewActivity.class, previewIntent(1, 12)).setup().get();

        tap(preview.findViewById(R.id.back));

        // With data_type 1 nothing is started, even for video type 12; the screen just finishes.
        assertNull(shadowOf(preview).getNextStartedActivity());
        assertTrue(preview.isFinishing());
    }
}
