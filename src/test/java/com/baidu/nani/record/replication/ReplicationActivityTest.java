package com.baidu.nani.record.replication;

import static com.baidu.nani.record.RecordScreens.readyToRecord;
import static com.baidu.nani.record.RecordScreens.screenOf;
import static com.baidu.nani.record.RecordScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baidu.nani.PeopleScreens;
import com.baidu.nani.R;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.VideoInfo;
import com.baidu.nani.record.RecordScreens;
import com.baidu.nani.record.record.preview.GLMediaPreviewView;
import com.baidu.nani.record.replication.manualchooseimage.ManualChooseImageActivity;
import com.baidu.nani.record.record.preview.PreviewFrames;
import com.baidu.nani.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The cut-out screen opened with a recorded clip (com.baidu.nani://replication): the frame under
 * the strip's centre goes to the server's picture split, its mask opens in the manual cut-out
 * screen (manual_choose_image), and the frame comes back marked as cut out.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplicationActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start(null);
        readyToRecord("7");
    }

    @After
    public void tearDown() {
        // the strip's progress timer posts to the main looper; a closed screen takes no frame after the test
        PeopleScreens.closeScreens();
        StubServer.stop();
        NaniApplication2.setAccountData(null);
    }

    @Test
    public void aFrameIsCutOutByTheServerAndKeptInTheManualCutout() throws Exception {
        VideoInfo video = new VideoInfo();
        video.setVideoPath(RecordScreens.recordedClip("dance.mp4"));
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("com.baidu.nani://replication"));
        intent.putExtra("video_info", video);
        assertEquals(ReplicationActivity.class.getName(), screenOf(intent));
        ReplicationActivity replication = PeopleScreens.setUp(ReplicationActivity.class, intent).get();
        // The tips show on the first visit; once closed, the hand beside the clip reopens them.
        Dialog tips = ShadowDialog.getLatestDialog();
        tips.onBackPressed();
        View guide = replication.findViewById(R.id.img_replication_guide);
        assertTrue(guide.isShown());
        tap(guide);
        assertTrue(tips.isShowing());
        GLMediaPreviewView preview = replication.findViewById(R.id.video_view);
        PreviewFrames.start(preview);

        tap(replication.findViewById(R.id.layout_kage_freeze_frame_choose));
        for (int i = 0; i < 30 && shadowOf(replication).peekNextStartedActivity() == null; i++) {
            PreviewFrames.run(preview, null, 200);
        }
        Intent manual = shadowOf(replication).getNextStartedActivity();
        assertEquals("com.baidu.nani.record.replication.manualchooseimage.ManualChooseImageActivity", screenOf(manual));
        assertTrue(new File(manual.getStringExtra("manual_choose_auto_image_path")).exists());

        // the mask is kept as the server cut it
        ManualChooseImageActivity cutout = Robolectric.buildActivity(ManualChooseImageActivity.class, new Intent(manual)).setup().get();
        tap(cutout.findViewById(R.id.confim_btn));
        assertTrue(RecordScreens.waitFor(cutout::isFinishing));
        shadowOf(replication).receiveResult(manual, shadowOf(cutout).getResultCode(), shadowOf(cutout).getResultIntent());
        PreviewFrames.run(preview, null, 300);

        // the frame under the centre is marked as cut out in the strip
        RecyclerView strip = replication.findViewById(R.id.rv_kage_frames);
        View cell = strip.getLayoutManager().findViewByPosition(1);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.img_kage_item_choose).getVisibility());
    }
}
