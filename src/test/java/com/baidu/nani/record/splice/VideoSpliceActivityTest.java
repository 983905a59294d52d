package com.baidu.nani.record.splice;

import static com.baidu.nani.record.editvideo.EditScreens.findText;
import static com.baidu.nani.record.editvideo.EditScreens.tapRow;
import static com.baidu.nani.record.editvideo.EditScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.media.MediaMetadataRetriever;
import android.view.View;

import com.baidu.nani.PeopleScreens;
import com.baidu.nani.R;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.VideoInfo;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.util.Md5Util;
import com.baidu.nani.record.RecordScreens;
import com.baidu.nani.record.player.VideoPlayData;
import com.baidu.nani.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The splice screen (declared, opened by nothing): the server's materials fill the strip, a
 * tapped material is put in at the start of the clip, and "done" hands the longer play list back.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoSpliceActivityTest {

    @After
    public void tearDown() {
        // the progress timer posts to the main looper; a closed screen takes no frame after the test
        PeopleScreens.closeScreens();
        StubServer.stop();
        NaniApplication2.setAccountData(null);
    }

    @Test
    public void aTappedMaterialGoesInAtTheStartOfTheClip() throws Exception {
        StubServer.start("{\"materials\":[{\"id\":\"51\",\"material_id\":\"51\",\"material_name\":\"Waves\","
                + "\"material_url\":\"http://127.0.0.1:9/file/waves.mp4\"}]}");
        RecordScreens.readyToRecord("7");
        // The material was fetched before, and lies where the download puts it: a 2 s clip.
        File downloaded = new File(FileUtils.getMaterialVideoDir() + Md5Util.md5("http://127.0.0.1:9/file/waves.mp4") + ".mp4");
        Files.write(downloaded.toPath(), new byte[1024]);
        DataSource source = DataSource.toDataSource(downloaded.getPath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(2000, 0));
        String clip = RecordScreens.recordedClip("walk.mp4");
        VideoInfo video = new VideoInfo();
        video.setVideoPath(clip);
        Intent intent = new Intent(NaniApplication2.getInstance(), VideoSpliceActivity.class);
        intent.putExtra("video_info", video);
        intent.putExtra("video_list", new ArrayList<>(Collections.singletonList(new VideoPlayData(clip, 0, 3000, true))));
        VideoSpliceActivity splice = PeopleScreens.setUp(VideoSpliceActivity.class, intent).get();
        View root = splice.getWindow().getDecorView();
        assertTrue(waitFor(root, () -> findText(root, "Waves") != null));

        tapRow(findText(root, "Waves"));
        splice.findViewById(R.id.effect_nav_right).performClick();
        // ButterKnife takes clicks again once the main looper has run after this one.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(splice).getResultCode());
        List<VideoPlayData> list = (List<VideoPlayData>) shadowOf(splice).getResultIntent().getSerializableExtra("splice_material_list");
        assertEquals(2, list.size());
        assertEquals("51", list.get(0).material_id);
    }
}
