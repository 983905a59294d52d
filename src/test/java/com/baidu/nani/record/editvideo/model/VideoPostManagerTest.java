package com.baidu.nani.record.editvideo.model;

import static com.baidu.nani.corelib.login.LoginFlowTest.latestToast;
import static com.baidu.nani.record.editvideo.EditScreens.roomForVideos;
import static com.baidu.nani.record.editvideo.EditScreens.signIn;
import static com.baidu.nani.record.editvideo.EditScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import com.baidu.nani.R;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.VideoInfo;
import com.baidu.nani.corelib.storage.StoragePaths;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.record.EffectItem;
import com.baidu.nani.record.editvideo.data.DraftRepository;
import com.baidu.nani.record.editvideo.data.VideoMuxerData;
import com.baidu.nani.record.editvideo.data.VideoPostData;
import com.baidu.nani.record.editvideo.data.VideoPostManagerData;
import com.baidu.nani.record.filter.FilterValue;
import com.baidu.nani.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Random;

/**
 * Publishing as the edit page and the drafts hand a post over: the video goes up in chunks, the
 * first frame as the cover, and the post lands in the server's feed; the draft it came from is
 * gone. A chunk the server drops is sent again; one it always drops ends in the failure toast,
 * with the draft kept.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPostManagerTest {

    /** Starts the server; it drops the second chunk of a video the given number of times. */
    private static void startServer(int secondChunkLost) throws Exception {
        StubServer.start("{\"users\":[{\"id\":\"7\",\"bduss\":\"b7\",\"name\":\"maker\"}],"
                + "\"acts\":[{\"id\":\"21\",\"name\":\"Summer dance\"}],"
                + "\"lost_chunks\":[{\"id\":\"2\",\"times\":" + secondChunkLost + "}]}");
    }

    @Before
    public void setUp() throws Exception {
        signIn("7", "b7");
        roomForVideos();
    }

    @After
    public void tearDown() {
        StubServer.stop();
        NaniApplication2.setAccountData(null);
    }

    private static File file(String name, int size) throws Exception {
        return file("post", name, size);
    }

    private static File file(String folder, String name, int size) throws Exception {
        File dir = new File(StoragePaths.tempVideoDir, folder);
        dir.mkdirs();
        File file = new File(dir, name);
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    /**
     * A post of a 700 KB video (two 512 KB chunks), titled "Beach day" in the topic "Summer dance",
     * saved as a draft first, handed to publish.
     */
    public static DraftRepository post() throws Exception {
        return post("Beach day", "Summer dance", null);
    }

    /** The same post with the given title and topic (none when empty) and the filter picked on the edit page (or none). */
    private static DraftRepository post(String title, String topic, EffectItem<FilterValue> filter) throws Exception {
        return post("post", title, topic, filter);
    }

    /** The same post, its files in the given folder. */
    private static DraftRepository post(String folder, String title, String topic, EffectItem<FilterValue> filter) throws Exception {
        // Bigger than one 512 KB chunk, so it goes up in two.
        File video = file(folder, "edited.mp4", 700 * 1024);
        DataSource source = DataSource.toDataSource(video.getAbsolutePath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "9000");
        File frame = file(folder, "frame.jpg", 2048);

        VideoInfo info = new VideoInfo();
        info.setVideoPath(video.getAbsolutePath());
        info.setVideoDuration(9);
        VideoPostData post = new VideoPostData();
        post.setVideoInfo(info);
        post.setTitle(title);
        post.setTopic(topic);
        post.setTopicId(topic.isEmpty() ? 0 : 21);
        post.setFirstFrameImagePath(frame.getAbsolutePath());
        // as the edit page hands it over: the first frame is the cover too
        post.setCoverImagePath(frame.getAbsolutePath());
        VideoMuxerData muxer = new VideoMuxerData();
        muxer.setVideoPath(video.getAbsolutePath());
        muxer.setFilterValue(filter);
        VideoPostManagerData data = new VideoPostManagerData();
        data.setVideoPostData(post);
        data.setVideoMuxerData(muxer);
        DraftRepository drafts = new DraftRepository("7");
        data.mDBId = drafts.saveDraft(data, 0);
        VideoPostManager.getInstance().postVideo(data);
        return drafts;
    }

    @Test
    public void publishedVideoReachesTheServersFeedAndLeavesTheDrafts() throws Exception {
        startServer(0);
        DraftRepository drafts = post();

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

        // a post with neither title nor topic goes up untitled
        post("", "", null);
        assertTrue(waitFor(null, () -> StubServer.rows("videos").size() == 2 && !VideoPostManager.getInstance().isPosting()));
        assertEquals("", StubServer.rows("videos").get(0).get("title").getAsString());
    }

    @Test
    public void aPickedFilterTakesThePostThroughTheFilterExportNotTheAlbumCopy() throws Exception {
        startServer(0);
        File album = new File(FileUtils.getDcimDir());
        int inAlbum = album.list().length;
        post("Beach day", "Summer dance", new EffectItem<>(EffectItem.TYPE_FILTER, "Danya", new FilterValue("danya"), 0));

        // The filter's export writes beside the video (Robolectric's muxer makes the file at
        // once; its GL draws nothing, so the export goes no further here), not into the album.
        File dir = new File(StoragePaths.tempVideoDir, "post");
        assertTrue(waitFor(null, () -> dir.list((d, name) -> name.startsWith("video_addfilter_")).length == 1
                && !VideoPostManager.getInstance().isPosting()));
        assertEquals(inAlbum, album.list().length);
    }

    @Test
    public void aFilterExportThatFailsFailsThePostAndKeepsTheDraft() throws Exception {
        startServer(0);
        // a phone's H.264 encoder, and a clip that holds sound but no picture, so the export's
        // video side fails while its sound side waits for it
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true)
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 720, 1280))
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface})
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0]).build()).build());
        File clip = new File(new File(StoragePaths.tempVideoDir, "sound"), "edited.mp4");
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip.getAbsolutePath()),
                MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1), new byte[4096]);
        DraftRepository drafts = post("sound", "Beach day", "Summer dance", new EffectItem<>(EffectItem.TYPE_FILTER, "Danya", new FilterValue("danya"), 0));

        assertTrue(waitFor(null, () -> ShadowToast.getLatestToast() != null && !VideoPostManager.getInstance().isPosting()));
        assertEquals(NaniApplication2.getInstance().getString(R.string.post_fail_save_to_draft), latestToast());
        assertTrue(StubServer.rows("videos").isEmpty());
        assertEquals(1, drafts.getDraftCount());
    }

    @Test
    public void aPostQueuedBehindAnotherLandsToo() throws Exception {
        startServer(0);
        DraftRepository drafts = post();
        // published while the first one is still going up: it waits, then follows
        post("post2", "Beach night", "Summer dance", null);
        assertTrue(VideoPostManager.getInstance().isPosting());

        assertTrue(waitFor(null, () -> StubServer.rows("videos").size() == 2 && !VideoPostManager.getInstance().isPosting()));
        assertEquals(0, drafts.getDraftCount());
        // The queued post starts as the first did: the edit page's cover path is cleared, so each
        // post sends its first frame as its one picture.
        assertEquals(2, StubServer.rows("pictures").size());
    }

    @Test
    public void aPostQueuedBehindOneThatFailsStillLands() throws Exception {
        // the first post's three rounds use up the drops
        startServer(3);
        DraftRepository drafts = post();
        post("post2", "Beach night", "Summer dance", null);

        assertTrue(waitFor(null, () -> StubServer.rows("videos").size() == 1 && !VideoPostManager.getInstance().isPosting()));
        assertEquals("#Summer dance#Beach night", StubServer.rows("videos").get(0).get("title").getAsString());
        assertEquals(1, drafts.getDraftCount());
    }

    @Test
    public void aDroppedChunkIsSentAgainAndThePostStillLands() throws Exception {
        startServer(1);
        DraftRepository drafts = post();

        assertTrue(waitFor(null, () -> !StubServer.rows("videos").isEmpty() && !VideoPostManager.getInstance().isPosting()));
        assertEquals(String.valueOf(700 * 1024), StubServer.rows("videos").get(0).get("size").getAsString());
        assertEquals(0, StubServer.rows("lost_chunks").get(0).get("times").getAsInt());
        assertEquals(0, drafts.getDraftCount());
    }

    @Test
    public void aChunkDroppedEveryRoundFailsThePostAndKeepsTheDraft() throws Exception {
        startServer(9);
        DraftRepository drafts = post();

        assertTrue(waitFor(null, () -> ShadowToast.getLatestToast() != null && !VideoPostManager.getInstance().isPosting()));
        assertEquals(NaniApplication2.getInstance().getString(R.string.post_fail_save_to_draft), latestToast());
        // Three rounds, each of which sent the second chunk once.
        assertEquals(6, StubServer.rows("lost_chunks").get(0).get("times").getAsInt());
        assertTrue(StubServer.rows("videos").isEmpty());
        assertEquals(1, drafts.getDraftCount());
    }
}
