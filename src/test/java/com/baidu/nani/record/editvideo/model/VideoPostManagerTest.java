package com.baidu.nani.record.editvideo.model;

import static com.baidu.nani.record.editvideo.EditScreens.roomForVideos;
import static com.baidu.nani.record.editvideo.EditScreens.signIn;
import static com.baidu.nani.record.editvideo.EditScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaMetadataRetriever;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.VideoInfo;
import com.baidu.nani.corelib.storage.StoragePaths;
import com.baidu.nani.foundation.TestMediaHost;
import com.baidu.nani.record.editvideo.data.DraftRepository;
import com.baidu.nani.record.editvideo.data.VideoMuxerData;
import com.baidu.nani.record.editvideo.data.VideoPostData;
import com.baidu.nani.record.editvideo.data.VideoPostManagerData;
import com.baidu.nani.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Random;

/**
 * Publishing as the edit page and the drafts hand a post over: the video goes up in chunks, the
 * first frame as the cover, and the post lands in the server's feed; the draft it came from is
 * gone.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPostManagerTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start("{\"users\":[{\"id\":\"7\",\"bduss\":\"b7\",\"name\":\"maker\"}],"
                + "\"acts\":[{\"id\":\"21\",\"name\":\"Summer dance\"}]}");
        signIn("7", "b7");
        roomForVideos();
        // A published video is copied into the player's proxy cache, which lives in the host's
        // cache directory for the whole test run.
        TestMediaHost.install();
    }

    @After
    public void tearDown() {
        StubServer.stop();
        NaniApplication2.setAccountData(null);
    }

    private static File file(String name, int size) throws Exception {
        File dir = new File(StoragePaths.tempVideoDir, "post");
        dir.mkdirs();
        File file = new File(dir, name);
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    @Test
    public void publishedVideoReachesTheServersFeedAndLeavesTheDrafts() throws Exception {
        // Bigger than one 512 KB chunk, so it goes up in two.
        File video = file("edited.mp4", 700 * 1024);
        DataSource source = DataSource.toDataSource(video.getAbsolutePath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "9000");
        File frame = file("frame.jpg", 2048);

        VideoInfo info = new VideoInfo();
        info.setVideoPath(video.getAbsolutePath());
        info.setVideoDuration(9);
        VideoPostData post = new VideoPostData();
        post.setVideoInfo(info);
        post.setTitle("Beach day");
        post.setTopic("Summer dance");
        post.setTopicId(21);
        post.setFirstFrameImagePath(frame.getAbsolutePath());
        VideoMuxerData muxer = new VideoMuxerData();
        muxer.setVideoPath(video.getAbsolutePath());
        VideoPostManagerData data = new VideoPostManagerData();
        data.setVideoPostData(post);
        data.setVideoMuxerData(muxer);
        DraftRepository drafts = new DraftRepository("7");
        data.mDBId = drafts.saveDraft(data, 0);

        VideoPostManager.getInstance().postVideo(data);

        assertTrue(waitFor(null, () -> !StubServer.rows("videos").isEmpty() && !VideoPostManager.getInstance().isPosting()));
        List<JsonObject> videos = StubServer.rows("videos");
        assertEquals(1, videos.size());
        JsonObject published = videos.get(0);
        // The topic goes in front of the title, between hashes.
        assertEquals("#Summer dance#Beach day", published.get("title").getAsString());
        assertEquals("7", published.get("uid").getAsString());
        assertEquals("21", published.get("act_id").getAsString());
        assertEquals(String.valueOf(700 * 1024), published.get("size").getAsString());
        assertTrue(!published.get("cover").getAsString().isEmpty());
        assertEquals(0, drafts.getDraftCount());
    }
}
