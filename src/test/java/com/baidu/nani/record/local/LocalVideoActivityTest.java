/*
 * Checks the local video picker against a fake media store. A query-only provider registered under
 * MediaStore.AUTHORITY serves one row per file in its static videos array, and video() creates
 * each file and registers its metadata with Robolectric's retriever and player shadows. Each test
 * fills videos (and maybe undatedRow) first, then registers the provider and builds the picker
 * from its deep-link intent. The tests poll the grid until it fills, then read tile texts, the
 * adapter or the started intent, and tearDown resets the shared static state.
 */
package com.baidu.nani.record.local;

import static com.baidu.nani.record.editvideo.EditScreens.forgetRouterTaps;
import static com.baidu.nani.record.editvideo.EditScreens.findText;
import static com.baidu.nani.record.editvideo.EditScreens.roomForVideos;
import static com.baidu.nani.record.editvideo.EditScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.baidu.nani.R;
import com.baidu.nani.corelib.data.VideoInfo;
import com.baidu.nani.record.local.adapter.LocalVideoAdapter;
import com.baidu.nani.record.local.data.LocalVideoInfo;

import com.baidu.nani.PeopleScreens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The local video picker as the recorder opens it: the device's videos, as its media store lists
 * them, fill the grid, and the chosen one goes on to the clip screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalVideoActivityTest {

    /**
     * The device's media store, holding two camera videos.
     */
    public static class MediaStoreProvider extends PeopleScreens.QueryOnlyProvider {
        /**
         * Files served as rows, in order; query reads videos.length, so every test assigns this
         * before the picker opens.
         */
        static File[] videos;
        /** The row whose modification date is missing, or -1 for none. */
        static int undatedRow = -1;

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Projection, selection, arguments and sort are all ignored: every query gets the same
         * five columns in a fixed order.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.VideoColumns._ID,
                    MediaStore.Video.VideoColumns.DATA, MediaStore.Video.VideoColumns.DURATION,
                    MediaStore.Video.VideoColumns.MIME_TYPE, MediaStore.Video.VideoColumns.DATE_MODIFIED});
            // Thumbnail queries get an empty cursor, so no video has a cover listed by this
            // provider.
            if (uri.getPath().contains("thumbnails")) {
                return cursor;
            }
            // Row i gets id i+1, a duration of 8000 + 4000*i ms and a date of 1000 + i: with two
            // files that is ids 1 and 2, 8000 and 12000 ms, and dates 1000 and 1001. The row equal
            // to undatedRow gets a null date instead. This duration does not depend on what
            // video() registered for the file.
            for (int i = 0; i < videos.length; i++) {
                cursor.addRow(new Object[]{String.valueOf(i + 1), videos[i].getAbsolutePath(), String.valueOf(8000 + i * 4000),
                        "video/mp4", i == undatedRow ? null : String.valueOf(1000 + i)});
            }
            return cursor;
        }
    }

    /**
     * Writes 4096 zero bytes to DCIM/Camera/name on external storage and registers a 720x1280
     * video/mp4 of the given duration for that path, so metadata reads of the file return these
     * values without real media.
     */
    private static File video(String name, int durationMs) throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[4096]);
        }
        DataSource source = DataSource.toDataSource(file.getAbsolutePath());
        ShadowMediaMetadataRetriever.addMetadata(source, android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(source, android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(source, android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        ShadowMediaMetadataRetriever.addMetadata(source, android.media.MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "video/mp4");
        // The player shadow gets the same duration with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        return file;
    }

    @After
    public void tearDown() throws Exception {
        // Reset so a later test is not served a null date; videos needs no reset because every
        // test assigns it.
        MediaStoreProvider.undatedRow = -1;
        forgetRouterTaps();
    }

    @Test
    public void deviceVideosAreListedAndTheChosenOneGoesToTheClipScreen() throws Exception {
        roomForVideos();
        MediaStoreProvider.videos = new File[]{video("beach.mp4", 8000), video("party.mp4", 12000)};
        // Registered after videos is set; media store queries now reach this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("com.baidu.nani://localvideo"));
        intent.putExtra("record_uuid", "u2");
        intent.putExtra("topic", "Summer dance");
        LocalVideoActivity picker = Robolectric.buildActivity(LocalVideoActivity.class, intent).setup().get();
        View root = picker.getWindow().getDecorView();
        GridView grid = picker.findViewById(R.id.local_video_gridview);
        // waitFor polls the condition and reports whether it came true, so the test does not
        // depend on when the list is filled.
        assertTrue(waitFor(root, () -> grid.getAdapter().getCount() == 2));
        // Each tile shows its video's length.
        assertNotNull(findText(root, "00:08"));
        // 00:12 is row 1's 12000 ms in minutes and seconds, as 00:08 is row 0's 8000 ms.
        assertNotNull(findText(root, "00:12"));

        Thread.sleep(600);
        picker.findViewById(R.id.next_step_btn).performClick();
        // Runs what the click posted, among it the re-enabling of ButterKnife's click guard.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // getNextStartedActivity takes the intent off the shadow's queue; the clip screen is
        // identified by the URI's host.
        Intent clip = shadowOf(picker).getNextStartedActivity();
        assertEquals("video_clip", clip.getData().getHost());
        VideoInfo chosen = (VideoInfo) clip.getSerializableExtra("video_info");
        assertTrue(chosen.getVideoPath().endsWith(".mp4"));
        // The topic given to the picker travels on to the clip screen.
        assertEquals("Summer dance", clip.getStringExtra("topic"));
    }

    /** The picker as the recorder opens it (com.baidu.nani://localvideo), over the provider's videos. */
    private static LocalVideoActivity openPicker(String recordUuid) {
        // Registered on every call, after the test has filled videos; this intent carries no
        // topic.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("com.baidu.nani://localvideo"));
        intent.putExtra("record_uuid", recordUuid);
        return Robolectric.buildActivity(LocalVideoActivity.class, intent).setup().get();
    }

    @Test
    public void aVideoWithoutACoverGetsOneFromItsFirstFrame() throws Exception {
        roomForVideos();
        File harbour = video("harbour.mp4", 8000);
        // A 64x36 bitmap is registered as the frame at time 0; the provider lists no thumbnails,
        // so this frame is the only cover source the test provides.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(harbour.getAbsolutePath()), 0,
                Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        MediaStoreProvider.videos = new File[]{harbour};
        LocalVideoActivity picker = openPicker("u3");
        View root = picker.getWindow().getDecorView();
        LocalVideoAdapter adapter = (LocalVideoAdapter) ((GridView) picker.findViewById(R.id.local_video_gridview)).getAdapter();
        // Waits for both the one row and its loaded flag, since the cover path is checked only
        // after that.
        assertTrue(waitFor(root, () -> adapter.getCount() == 1 && adapter.getVideoInfo(0).getHasLoaded()));
        // The tile shows the cover made from the video's first frame.
        LocalVideoInfo shown = adapter.getVideoInfo(0);
        assertNotNull(shown.getThumbnailPath());
        assertTrue(new File(shown.getThumbnailPath()).exists());
    }

    @Test
    public void aVideoWithoutAModificationDateHidesNoOtherVideo() throws Exception {
        roomForVideos();
        MediaStoreProvider.videos = new File[]{video("copied.mp4", 8000), video("party.mp4", 12000)};
        // Row 0 gets a null date; this is set before openPicker because query reads it then. Both
        // rows must still show, with 00:08 and 00:12.
        MediaStoreProvider.undatedRow = 0;
        LocalVideoActivity picker = openPicker("u3");
        View root = picker.getWindow().getDecorView();
        GridView grid = picker.findViewById(R.id.local_video_gridview);
        assertTrue(waitFor(root, () -> grid.getAdapter().getCount() == 2));
        assertNotNull(findText(root, "00:08"));
        assertNotNull(findText(root, "00:12"));
    }
}
