package com.baidu.nani.record.editvideo.clip;

import static com.baidu.nani.record.editvideo.EditScreens.forgetRouterTaps;
import static com.baidu.nani.record.editvideo.EditScreens.roomForVideos;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.nani.R;
import com.baidu.nani.corelib.data.VideoInfo;
import com.baidu.nani.corelib.net.executor.ExecutorProvider;
import com.baidu.nani.corelib.storage.StoragePaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The clip screen as the local video picker opens it: the whole of a video shorter than the
 * longest clip is selected, and "next" hands a copy of it to the edit page.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoClipActivityTest {

    /**
     * A video file on the device, with the metadata the media framework would read from it.
     */
    static File localVideo(File dir, String name, int durationMs) throws Exception {
        dir.mkdirs();
        File video = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        }
        describe(video, durationMs);
        return video;
    }

    static void describe(File video, int durationMs) {
        DataSource source = DataSource.toDataSource(video.getAbsolutePath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "video/mp4");
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    @Before
    public void setUp() throws Exception {
        // A screen an earlier test class opened may have tapped the router last.
        forgetRouterTaps();
    }

    @After
    public void tearDown() throws Exception {
        forgetRouterTaps();
    }

    /** The clip screen as the picker opens it for a video of the given length in seconds. */
    private static VideoClipActivity open(File video, int seconds) {
        roomForVideos();
        VideoInfo info = new VideoInfo();
        info.setVideoPath(video.getAbsolutePath());
        info.setVideoWidth(720);
        info.setVideoHeight(1280);
        info.setVideoDuration(seconds);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("com.baidu.nani://video_clip"));
        intent.putExtra("video_info", info);
        intent.putExtra("record_uuid", "u1");
        intent.putExtra("topic", "Summer dance");
        return Robolectric.buildActivity(VideoClipActivity.class, intent).setup().get();
    }

    @Test
    public void wholeShortVideoIsSelectedAndGoesToTheEditPage() throws Exception {
        File video = localVideo(new File(StoragePaths.tempVideoDir, "camera"), "trip.mp4", 12000);
        VideoClipActivity clip = open(video, 12);
        // A 12 s video is shorter than the 15 s a clip may last: all of it is selected.
        assertEquals(clip.getString(R.string.clip_video_select_time, "12"),
                ((TextView) clip.findViewById(R.id.select_time)).getText().toString());

        clip.findViewById(R.id.clip_video_next_step_btn).performClick();
        // The copy is made in the background; the media framework learns it before the main
        // thread, which alone opens the next page, runs again.
        File recordDir = new File(StoragePaths.tempVideoDir, "u1");
        File copy = null;
        for (int i = 0; i < 300 && copy == null; i++) {
            File[] copies = recordDir.listFiles((dir, n) -> n.startsWith("clip_"));
            if (copies != null && copies.length == 1 && copies[0].length() == video.length()) {
                copy = copies[0];
            }
            Thread.sleep(20);
        }
        describe(copy, 12000);
        for (int i = 0; i < 100 && shadowOf(clip).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Intent edit = shadowOf(clip).getNextStartedActivity();
        assertEquals("video_edit", edit.getData().getHost());
        VideoInfo edited = (VideoInfo) edit.getSerializableExtra("video_info");
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(new File(edited.getVideoPath()).toPath()));
        assertEquals(12, edited.getVideoDuration());
        assertEquals("Summer dance", edit.getStringExtra("topic"));
    }

    @Test
    public void withoutAVideoTheScreenCloses() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("com.baidu.nani://video_clip"));
        intent.putExtra("record_uuid", "u1");
        // A screen finished in onCreate is not started or resumed.
        VideoClipActivity clip = Robolectric.buildActivity(VideoClipActivity.class, intent).create().get();
        assertTrue(clip.isFinishing());
    }

    @Test
    public void aVideoGoneBeforeNextCrashesNoBackgroundTask() throws Exception {
        File video = localVideo(new File(StoragePaths.tempVideoDir, "camera"), "gone.mp4", 12000);
        VideoClipActivity clip = open(video, 12);
        video.delete();
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            clip.findViewById(R.id.clip_video_next_step_btn).performClick();
            ThreadPoolExecutor pool = (ThreadPoolExecutor) ExecutorProvider.getExecutor();
            for (int i = 0; i < 100 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) {
                Thread.sleep(20);
            }
            Thread.sleep(100);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertNull(crash[0]);
    }

    @Test
    public void aClipLastsAtMostFifteenAndAtLeastThreeSeconds() throws Exception {
        File video = localVideo(new File(StoragePaths.tempVideoDir, "camera"), "long.mp4", 40000);
        VideoClipActivity clip = open(video, 40);
        TextView selected = clip.findViewById(R.id.select_time);
        // Of a 40 s video, 15 s are selected at first.
        assertEquals(clip.getString(R.string.clip_video_select_time, "15"), selected.getText().toString());

        // The right block dragged all the way onto the left one stops 3 s from it.
        View right = clip.findViewById(R.id.right_block);
        int x = ((ViewGroup.MarginLayoutParams) right.getLayoutParams()).leftMargin;
        long now = SystemClock.uptimeMillis();
        right.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int at = x; at >= 0; at -= 2) {
            right.dispatchTouchEvent(MotionEvent.obtain(now, now + x - at, MotionEvent.ACTION_MOVE, at, 10, 0));
        }
        right.dispatchTouchEvent(MotionEvent.obtain(now, now + x + 1, MotionEvent.ACTION_UP, 0, 10, 0));
        assertEquals(clip.getString(R.string.clip_video_select_time, "3"), selected.getText().toString());
    }
}
