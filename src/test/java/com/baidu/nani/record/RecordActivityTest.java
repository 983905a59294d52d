/*
 * Drives RecordActivity with intents built by plusTab and opened by open(), which checks the route
 * and starts preview frames on the screen. hold() and PreviewFrames.run advance frames on the
 * looper and in real time, and progress() reads the bar as a percent of the length limit. Stub
 * server data, the audio source and the camera shadow are set per test as needed. tearDown closes
 * the screens before stopping the server and clearing the account data.
 */
package com.baidu.nani.record;

import static com.baidu.nani.PeopleScreens.findAny;
import static com.baidu.nani.record.RecordScreens.readyToRecord;
import static com.baidu.nani.record.RecordScreens.screenOf;
import static com.baidu.nani.record.RecordScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.nani.PeopleScreens;
import com.baidu.nani.R;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.VideoInfo;
import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.record.editvideo.data.VideoRecordBox;
import com.baidu.nani.record.editvideo.data.VideoRecordInfo;
import com.baidu.nani.record.record.listener.RecordStatusListener;
import com.baidu.nani.record.record.preview.PreviewFrames;
import com.baidu.nani.record.widget.RecordProgressView;
import com.baidu.nani.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The recorder as the "+" tab opens it (com.baidu.nani://record, page_from and the length limit):
 * holding the button records a segment, the bar grows with it, delete drops the last segment on
 * its second tap, and confirm hands the clip, the topic and the chosen filter to the edit screen.
 * Opened with a video to record in step with, it stops at that video's length and goes on to the
 * in-step preview; from the rhythm panel it records up to the point chosen on the wave. Without a
 * camera or a microphone to use, it says so and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {
    /**
     * The screen under test; hold and progress read it, so each test assigns it through open()
     * before calling them.
     */
    private RecordActivity recorder;
    /**
     * The stub server's base URL, returned by start(null), used to build the sticker and music
     * file URLs.
     */
    private String server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(null);
        // Prepares recording before each test; its argument is passed through as given.
        readyToRecord("7");
    }

    @After
    public void tearDown() {
        // the recorder's threads post to the main looper; a closed screen takes no frame after the test
        PeopleScreens.closeScreens();
        StubServer.stop();
        // Clears the account data so that the next test begins without it.
        NaniApplication2.setAccountData(null);
    }

    /**
     * The max length in ms travels under video_record_60s; the tests use 15000 or 60000, and the
     * topic is what the edit screen is later checked to receive.
     */
    private static Intent plusTab(int maxDuration) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("com.baidu.nani://record"));
        intent.putExtra("page_from", 1);
        intent.putExtra("video_record_60s", maxDuration);
        intent.putExtra("video_record_topic", "Summer dance");
        return intent;
    }

    private RecordActivity open(Intent intent) throws Exception {
        // Checks first that the record deep link routes to RecordActivity, then builds that
        // activity directly with the same intent.
        assertEquals(RecordActivity.class.getName(), screenOf(intent));
        RecordActivity activity = PeopleScreens.setUp(RecordActivity.class, intent).get();
        // Frames start on the preview view here; the tests then advance them with
        // PreviewFrames.run.
        PreviewFrames.start(activity.findViewById(R.id.view_record_preview));
        return activity;
    }

    /** Holds the record button for ms milliseconds of camera frames. */
    private void hold(long ms) throws Exception {
        View button = recorder.findViewById(R.id.record_layer_inner);
        long t = SystemClock.uptimeMillis();
        // Press, frames for ms, release, then 300 ms more so the stop is processed before the
        // caller reads the bar.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        PreviewFrames.run(recorder, ms);
        t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        PreviewFrames.run(recorder, 300);
    }

    private int progress() {
        // A percent of the length limit, where 100 is a full bar.
        return ((RecordProgressView) recorder.findViewById(R.id.video_progress_view)).getProgress();
    }


    @Test
    public void heldButtonRecordsAndConfirmHandsTheClipToTheEditScreen() throws Exception {
        recorder = open(plusTab(15000));
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.camera_switch).getVisibility());
        // The confirm button stays invisible until something is recorded.
        assertEquals(View.INVISIBLE, recorder.findViewById(R.id.confirm_video).getVisibility());

        tap(recorder.findViewById(R.id.layout_filter));
        View pink = findAny(recorder.findViewById(R.id.layout_filter_beauty), "Pink");
        // The "Pink" label's parent is the tappable filter cell; the tap on view_click_top then
        // closes the panel.
        tap((View) pink.getParent());
        tap(recorder.findViewById(R.id.view_click_top));

        hold(3500);
        // 3500 of 15000 ms is about 23 percent; the 20 to 35 range leaves slack for frame timing.
        assertTrue("progress " + progress(), progress() >= 20 && progress() <= 35);
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.confirm_video).getVisibility());

        tap(recorder.findViewById(R.id.confirm_video));
        // Up to 20 rounds of 300 ms, about 6 s, for the edit screen to start.
        for (int i = 0; i < 20 && shadowOf(recorder).peekNextStartedActivity() == null; i++) {
            PreviewFrames.run(recorder, 300);
        }
        Intent edit = shadowOf(recorder).getNextStartedActivity();
        assertEquals("com.baidu.nani.record.editvideo.VideoEditActivity", screenOf(edit));
        VideoRecordBox box = (VideoRecordBox) edit.getSerializableExtra("record_video_box");
        // One segment, the topic from the intent, and the filter picked above.
        assertEquals(1, box.getRecordVideoList().size());
        assertEquals("Summer dance", box.getTopic());
        assertEquals("Pink", box.getFilterEffect().getName());
        assertNotNull(((VideoInfo) edit.getSerializableExtra("video_info")).getVideoPath());
    }

    @Test
    public void deleteTakesTwoTapsAndDropsTheLastSegment() throws Exception {
        recorder = open(plusTab(15000));
        hold(1500);
        // The bar after the first 1.5 s segment.
        int one = progress();
        hold(1500);
        assertTrue(progress() > one);

        tap(recorder.findViewById(R.id.delete_video_or_album));
        PreviewFrames.run(recorder, 300);
        // The first delete tap leaves the bar as it was.
        assertTrue(progress() > one);
        tap(recorder.findViewById(R.id.delete_video_or_album));
        PreviewFrames.run(recorder, 300);
        // The second tap removes only the last segment, bringing the bar back to the first
        // segment's length.
        assertEquals(one, progress());
    }

    @Test
    public void aDraftNearTheLimitStopsAtFifteenSeconds() throws Exception {
        // a draft reopened with 14 of its 15 seconds recorded
        VideoRecordInfo clip = new VideoRecordInfo();
        clip.setVideoPath(RecordScreens.placeholderClip());
        // 14000 of 15000 ms is about 93 percent of the bar.
        clip.setRecordTimeInfo(new RecordTimeInfo(14000, 14000, 1.0f));
        VideoRecordBox draft = new VideoRecordBox();
        draft.setRecordVideoList(new ArrayList<>(Collections.singletonList(clip)));
        draft.setMaxRecordDuration(15000);
        Intent intent = plusTab(15000);
        intent.putExtra("record_video_box", draft);
        recorder = open(intent);
        // Up to ten rounds of 200 ms for the draft's length to show on the bar.
        for (int i = 0; i < 10 && progress() == 0; i++) {
            PreviewFrames.run(recorder, 200);
        }
        assertTrue("progress " + progress(), progress() >= 90 && progress() < 100);

        // held on past the limit: the recording ends by itself at the full bar and both clips go
        // on to the edit screen
        View button = recorder.findViewById(R.id.record_layer_inner);
        long t = SystemClock.uptimeMillis();
        // Pressed with no release; 2.5 s of frames is more than the 1 s left.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        PreviewFrames.run(recorder, 500);
        RecordScreens.recordedClipsReadable();
        PreviewFrames.run(recorder, 2000);
        // The bar is full without any release.
        assertEquals(100, progress());
        for (int i = 0; i < 20 && shadowOf(recorder).peekNextStartedActivity() == null; i++) {
            PreviewFrames.run(recorder, 300);
        }
        Intent edit = shadowOf(recorder).getNextStartedActivity();
        assertEquals("com.baidu.nani.record.editvideo.VideoEditActivity", screenOf(edit));
        VideoRecordBox box = (VideoRecordBox) edit.getSerializableExtra("record_video_box");
        // The draft's clip and the new one.
        assertEquals(2, box.getRecordVideoList().size());
    }

    @Test
    public void theRhythmPanelRecordsUpToThePointChosenOnTheWave() throws Exception {
        recorder = open(plusTab(15000));
        // The countdown button opens the rhythm panel.
        tap(recorder.findViewById(R.id.img_count_down));
        PreviewFrames.run(recorder, 300);

        // the end point at a fifth of the wave: 3 of the 15 seconds
        View wave = recorder.findViewById(R.id.music_wave_view);
        // A fifth of the wave's width is 3 of the 15 s, 20 percent of the bar.
        float x = wave.getWidth() / 5f;
        long t = SystemClock.uptimeMillis();
        wave.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        // A press and a release 50 ms later at the same point make a tap that sets the end point.
        wave.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 5, 0));
        tap(recorder.findViewById(R.id.record_btn));

        // after the countdown the recording runs on its own and stops at the point, far short of
        // the limit
        PreviewFrames.run(recorder, 5000);
        int stopped = progress();
        // Near 20 percent, with room for the countdown and frame timing.
        assertTrue("progress " + stopped, stopped >= 20 && stopped <= 40);
        PreviewFrames.run(recorder, 1000);
        // Another second of frames leaves the bar unchanged, so the recording has stopped.
        assertEquals(stopped, progress());
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.confirm_video).getVisibility());
    }

    /** Draws the bar for ms milliseconds of frames, on both clocks as PreviewFrames does. */
    private static void drawBar(View bar, long ms) throws InterruptedException {
        // An 8-pixel-tall bitmap matching the bars' laid-out height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(bar.getWidth(), 8, Bitmap.Config.ARGB_8888));
        // Steps of 33 ms on the looper and in real time; 1500 ms runs 46 draws.
        for (long t = 0; t < ms; t += 33) {
            shadowOf(Looper.getMainLooper()).idleFor(33, TimeUnit.MILLISECONDS);
            bar.draw(canvas);
            Thread.sleep(33);
        }
    }

    @Test
    public void aNewRecordingAfterAResetGrowsFromTheStartOfTheBar() throws Exception {
        // A bare Activity, used only as the views' context and for the screen width.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        ProgressView bar = new ProgressView(activity);
        // Both bars get no-op listeners and the same status sequence, drawn at full screen width.
        bar.setListener(percent -> { });
        RecordProgressView recordBar = new RecordProgressView(activity);
        recordBar.setOnProgressChangeListener(percent -> { });
        for (View view : new View[]{bar, recordBar}) {
            // Measured and laid out by hand, since neither bar is attached to a window.
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(8, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, 8);
            // 1.5 s of a 15 s recording live, then status 1 (nothing recorded) and 0.3 s of a new one
            ((RecordStatusListener) view).onStatusChanged(7, null);
            drawBar(view, 1500);
            ((RecordStatusListener) view).onStatusChanged(1, null);
            ((RecordStatusListener) view).onStatusChanged(7, null);
            drawBar(view, 300);
        }
        // Carrying on from the 1.5 s already drawn would give about 12 percent; starting over, 0.3
        // of 15 s is 2 percent, under the limit of 5.
        assertTrue("progress " + bar.getProgress(), bar.getProgress() <= 5);
        assertTrue("progress " + recordBar.getProgress(), recordBar.getProgress() <= 5);
    }

    @Test
    public void aLongPressOfThePlusGivesSixtySeconds() throws Exception {
        recorder = open(plusTab(60000));
        hold(3500);
        // 3500 of 60000 ms is about 5.8 percent, inside the 5 to 9 range.
        assertTrue("progress " + progress(), progress() >= 5 && progress() <= 9);
    }

    @Test
    public void theNavigationBarHidesAgainWhenTheSixtySecondTipCloses() throws Exception {
        recorder = open(plusTab(60000));
        // With the 60 s limit, the screen shows a tip dialog when it opens.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        // The tip's window brought the bars back, and the system took the page's hide flag away.
        View decor = recorder.getWindow().getDecorView();
        // Clears the hide-navigation flag as the system would have.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        tip.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing the tip must set the flag again.
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
    }

    @Test
    public void aSecondTapRightAfterTheStartBringsTheTopBarBack() throws Exception {
        recorder = open(plusTab(15000));
        // a tap starts the recording and a second tap at once stops it, while the top bar is still
        // fading out
        View button = recorder.findViewById(R.id.record_layer_inner);
        // Two taps in a row, each a press and a release 50 ms apart, with no frames run between
        // them.
        for (int i = 0; i < 2; i++) {
            long t = SystemClock.uptimeMillis();
            button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
            button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        }
        PreviewFrames.run(recorder, 600);
        // After 600 ms of frames, the camera switch in the top bar is showing again.
        assertTrue(recorder.findViewById(R.id.camera_switch).isShown());
    }

    @Test
    public void aMicrophoneThatGivesNothingClosesTheRecorder() throws Exception {
        // Every read from the microphone returns 0 samples.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                return 0;
            }
        });
        // The source is cleared in finally so that a failed check doesn't leave a silent
        // microphone for later tests.
        try {
            recorder = open(plusTab(15000));
            assertEquals(recorder.getString(R.string.disallow_audio_record_permission), RecordScreens.lastToast());
            assertTrue(recorder.isFinishing());
        } finally {
            ShadowAudioRecord.clearSource();
        }
    }

    @Test
    public void aStickerWhoseBoundMusicFailsToDownloadReportsTheError() throws Exception {
        // the sticker file is on the phone already; its music is missing on the server
        com.baidu.nani.corelib.entity.result.StickerItem sticker = new com.baidu.nani.corelib.entity.result.StickerItem();
        // The sticker file is placed at the file dir plus the md5 of its URL plus ".zip"; 16 bytes
        // are enough, since only the music load is under test.
        sticker.resource = server + "/file/cat_ears.zip";
        java.nio.file.Files.write(new java.io.File(com.baidu.nani.corelib.util.FileUtils.getFileDir()
                + com.baidu.nani.corelib.util.Md5Util.md5(sticker.resource) + ".zip").toPath(), new byte[16]);
        sticker.sticker_bind = new com.baidu.nani.corelib.entity.result.StickerBindData();
        sticker.sticker_bind.music = new CloudMusicResult.MusicTagList.MusicInfo();
        sticker.sticker_bind.music.resource = server + "/file/missing_meow.mp3";
        // A one-element array so that the anonymous callback can set the flag.
        boolean[] failed = {false};
        StickerManager manager = new StickerManager();
        manager.setCallback(new StickerManager.StickerCallback() {
            @Override
            public void onError(String message) {
                failed[0] = true;
            }

            @Override
            public void onStickerLoaded(com.baidu.nani.corelib.entity.result.StickerItem stickerItem) {
            }
        });
        manager.load(sticker);
        // RecordScreens.waitFor reports whether the condition came true, so a hang fails with this
        // message.
        assertTrue("the loading never ends", RecordScreens.waitFor(() -> failed[0]));
    }

    /** A phone where the app may not use the camera: opening it throws. */
    @Implements(Camera.class)
    public static class ShadowDeniedCamera extends ShadowCamera {
        @Implementation
        protected static Camera open(int cameraId) {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = ShadowDeniedCamera.class)
    public void aCameraThatMayNotBeOpenedClosesTheRecorder() throws Exception {
        recorder = open(plusTab(15000));
        // The close can come after opening returns, so it is waited for before the toast is
        // checked.
        assertTrue(RecordScreens.waitFor(recorder::isFinishing));
        assertEquals(recorder.getString(R.string.disallow_camera_permission), RecordScreens.lastToast());
    }

    @Test
    public void theStickerPanelShowsTheServersStickerTags() throws Exception {
        // Restarts the stub with two tags and one sticker tagged Hot; Funny has no sticker but is
        // still expected as a tab.
        StubServer.start("{\"sticker_tags\":[{\"id\":\"1\",\"name\":\"Hot\"},{\"id\":\"2\",\"name\":\"Funny\"}],"
                + "\"stickers\":[{\"id\":\"11\",\"tag_id\":\"1\",\"name\":\"Cat ears\",\"sticker_type\":1}]}");
        recorder = open(plusTab(15000));

        tap(recorder.findViewById(R.id.layout_sticker));
        // Waits for Funny, after which Hot must be there as well.
        assertTrue(RecordScreens.waitFor(() -> findAny(recorder.findViewById(R.id.sticker_tablayout), "Funny") != null));
        assertNotNull(findAny(recorder.findViewById(R.id.sticker_tablayout), "Hot"));
    }

    @Test
    public void musicChosenOnTheCloudMusicScreenGoesToTheEditScreen() throws Exception {
        recorder = open(plusTab(15000));
        tap(recorder.findViewById(R.id.layout_music));
        // Tapping music starts the cloud music screen; the test plays that screen's part through
        // pickSong.
        Intent cloudMusic = shadowOf(recorder).getNextStartedActivity();
        assertEquals("com.baidu.nani.cloudmusic.CloudMusicActivity", screenOf(cloudMusic));

        // Picked as is, not for clipping.
        pickSong(cloudMusic, "301", "Morning run", false);
        PreviewFrames.run(recorder, 300);

        hold(3500);
        // The recorded clip must be readable before confirm.
        RecordScreens.recordedClipsReadable();
        tap(recorder.findViewById(R.id.confirm_video));
        for (int i = 0; i < 20 && shadowOf(recorder).peekNextStartedActivity() == null; i++) {
            PreviewFrames.run(recorder, 300);
        }
        Intent edit = shadowOf(recorder).getNextStartedActivity();
        assertEquals("com.baidu.nani.record.editvideo.VideoEditActivity", screenOf(edit));
        // The song's name reaches the edit screen in music_info.
        assertEquals("Morning run", ((CloudMusicResult.MusicTagList.MusicInfo) edit.getSerializableExtra("music_info")).name);
    }

    /** The cloud music screen's answer: a 30 s song it played, so it is on the phone already. */
    private void pickSong(Intent cloudMusic, String id, String name, boolean clip) throws Exception {
        // song.duration is 30, so the clip test's last 15 s start at 15000 ms.
        CloudMusicResult.MusicTagList.MusicInfo song = new CloudMusicResult.MusicTagList.MusicInfo();
        song.music_id = id;
        song.name = name;
        song.resource = server + "/file/" + id + ".mp3";
        song.duration = 30;
        // The song's URL under the stub server's /file/ path is set up as already downloaded.
        RecordScreens.downloadedMusic(song.resource);
        Intent picked = new Intent();
        picked.putExtra("music_info_data", (Serializable) song);
        if (clip) {
            // is_clip_music is added only when picking for clipping, which opens the clip panel.
            picked.putExtra("is_clip_music", true);
        }
        // Delivered as if the cloud music screen had returned RESULT_OK to the request it was
        // started with.
        shadowOf(recorder).receiveResult(cloudMusic, Activity.RESULT_OK, picked);
    }

    @Test
    public void musicPickedForClippingKeepsPlayingWhereTheWindowWasDragged() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created from here on is collected, so the check can inspect each one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        recorder = open(plusTab(15000));
        tap(recorder.findViewById(R.id.layout_music));
        Intent cloudMusic = shadowOf(recorder).getNextStartedActivity();
        // a song picked for clipping: the clip panel opens on it
        pickSong(cloudMusic, "302", "Evening walk", true);
        PreviewFrames.run(recorder, 500);

        // the window dragged to the song's last 15 s
        View wave = recorder.findViewById(R.id.clip_scroll_view);
        long t = SystemClock.uptimeMillis();
        // Pressed 10 px in from the right edge, moved left a fifth of the width per step for 10
        // steps (two widths in all), and released beyond the left edge, which drags the window as
        // far as it goes.
        wave.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, wave.getWidth() - 10, 5, 0));
        for (int i = 1; i <= 10; i++) {
            wave.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, wave.getWidth() - 10 - i * wave.getWidth() / 5f, 5, 0));
        }
        wave.dispatchTouchEvent(MotionEvent.obtain(t, t + 550, MotionEvent.ACTION_UP, -wave.getWidth(), 5, 0));
        // A second of frames lets the music restart in the new window.
        PreviewFrames.run(recorder, 1000);

        // the music plays on inside that window and is not sent back to the song's start
        assertTrue(players.stream().anyMatch(MediaPlayer::isPlaying));
        for (MediaPlayer player : players) {
            // Any player still playing must be at or past 15000 ms, the start of the last 15 s of
            // the 30 s song.
            assertTrue("at " + player.getCurrentPosition(), !player.isPlaying() || player.getCurrentPosition() >= 15000);
        }
    }

    @Test
    public void anInStepRecordingOfAVideoGoesToTheInStepPreview() throws Exception {
        // the video to record in step with, as TemplateRecordLauncher hands it over once downloaded
        String template = RecordScreens.recordedClip("template.mp4");
        // These extras, with the template's path, open the recorder for in-step recording; their
        // values are passed as given.
        Intent intent = plusTab(15000);
        intent.putExtra("page_from", 6);
        intent.putExtra("type_video", 1002);
        intent.putExtra("video_record_follow_record_path", template);
        recorder = open(intent);

        View button = recorder.findViewById(R.id.record_layer_inner);
        long t = SystemClock.uptimeMillis();
        // Pressed and never released: 500 ms of frames, the clips made readable, then 3.5 s more,
        // past the template's 3 s.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        PreviewFrames.run(recorder, 500);
        RecordScreens.recordedClipsReadable();
        PreviewFrames.run(recorder, 3500);
        for (int i = 0; i < 20 && shadowOf(recorder).peekNextStartedActivity() == null; i++) {
            PreviewFrames.run(recorder, 300);
        }
        Intent next = shadowOf(recorder).getNextStartedActivity();
        // the recording stopped by itself at the template's 3 s and both videos go to the preview
        assertEquals(100, progress());
        assertEquals("com.baidu.nani.record.preview.InStepPreviewActivity", screenOf(next));
        VideoInfo inStep = (VideoInfo) next.getSerializableExtra("video_info");
        // Path 1 holds the template, and path 2 holds the new recording.
        assertEquals(template, inStep.getVideoTransPath1());
        assertEquals(inStep.getVideoPath(), inStep.getVideoTransPath2());
        assertEquals(12, inStep.getVideoType());
    }
}
