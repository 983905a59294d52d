/*
 * Seeds one saved draft titled "beach day" for the signed-in user, opens the draft box on it and
 * waits until that title is listed, so each test starts from a box showing that draft. Each test
 * then taps one control and follows the draft to where it went: the edit screen's intent, the
 * poster's toast, the repository count, or a freshly opened box. tearDown stops the shared screens
 * and server, then pauses before the next setUp.
 */
package com.baidu.nani.person;

import static com.baidu.nani.PeopleScreens.click;
import static com.baidu.nani.PeopleScreens.findText;
import static com.baidu.nani.PeopleScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.baidu.nani.PeopleScreens;
import com.baidu.nani.R;
import com.baidu.nani.corelib.data.VideoInfo;
import com.baidu.nani.record.editvideo.data.DraftRepository;
import com.baidu.nani.record.editvideo.data.VideoMuxerData;
import com.baidu.nani.record.editvideo.data.VideoPostData;
import com.baidu.nani.record.editvideo.data.VideoPostManagerData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The draft box: it lists the user's drafts; one opens again in the editor, one is posted again,
 * one can be deleted from the device, and Clear removes them all.
 */
@RunWith(RobolectricTestRunner.class)
public class DraftActivityTest {
    /**
     * The box opened in setUp; the clear test opens its own instances instead.
     */
    private DraftActivity screen;
    /**
     * The content root that the text lookups search; it belongs to screen, so a second box needs
     * its own root.
     */
    private View root;

    @Before
    public void setUp() throws Exception {
        PeopleScreens.serve("");
        PeopleScreens.signIn();
        // A device with an SD card and room for editing and posting (200 MB free).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The same figure, 1 << 20 (1,048,576) blocks, is registered as total, free and available
        // for both the external and the system root directories.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        ShadowStatFs.registerStats(Environment.getRootDirectory(), 1 << 20, 1 << 20, 1 << 20);
        // 1024 zero bytes in the app cache serve as both the video and its first-frame image; they
        // are no playable video, which the repost test counts on.
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "draft.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[1024]);
        }
        VideoInfo info = new VideoInfo();
        info.setVideoPath(video.getPath());
        // 15000 ms, a 15-second clip.
        info.setVideoDuration(15000);
        VideoPostData post = new VideoPostData();
        post.setTitle("beach day");
        post.setTopicId(-1);
        post.setVideoInfo(info);
        post.setFirstFrameImagePath(video.getPath());
        VideoPostManagerData draft = new VideoPostManagerData();
        draft.setVideoPostData(post);
        draft.setVideoMuxerData(new VideoMuxerData());
        // Saved under key "1", the same key the delete and clear tests query afterwards.
        new DraftRepository("1").saveDraft(draft, 0);
        // The 600 ms pause falls between the save and the box's first load.
        Thread.sleep(600);
        screen = PeopleScreens.open(DraftActivity.class, "draft", null);
        root = screen.findViewById(android.R.id.content);
        // Blocks until the list has drawn the draft, so the tests' findViewById calls find its
        // row.
        waitFor(() -> findText(root, "beach day") != null);
    }

    @After
    public void tearDown() throws Exception {
        PeopleScreens.stop();
        // A 600 ms pause ends each test, before the next setUp seeds its draft.
        Thread.sleep(600);
    }

    @Test
    public void aDraftOpensAgainInTheEditor() {
        // Storage, camera and microphone are granted only here, before the row tap that is
        // expected to start the editor.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        click(root.findViewById(R.id.layout_item_draft));
        Intent next = shadowOf(screen).getNextStartedActivity();
        // The editor is reached through the video_edit deep link, and the draft travels as the
        // draft_info string, which must contain the title.
        assertEquals("com.baidu.nani://video_edit", next.getDataString());
        assertTrue(next.getStringExtra("draft_info").contains("beach day"));
    }

    @Test
    public void repostingADraftHandsItToThePoster() {
        click(root.findViewById(R.id.txt_item_draft_publish));
        // Posting closes the box at once; the toast below reports the poster's outcome.
        assertTrue(screen.isFinishing());
        // The poster took the draft; the test's video is no real video, so it keeps it as a draft.
        assertEquals("Posting failed; the video is saved in your drafts", PeopleScreens.lastToast());
    }

    @Test
    public void deletingADraftRemovesItFromTheDevice() throws Exception {
        click(root.findViewById(R.id.img_item_draft_delete));
        // The repository under key "1" is polled until empty, then the list until its empty-state
        // text appears, so both storage and screen are checked.
        waitFor(() -> new DraftRepository("1").getDraftCount() == 0);
        waitFor(() -> findText(root, "No drafts") != null);
    }

    @Test
    public void clearingTheBoxRemovesEveryDraft() throws Exception {
        DraftRepository drafts = new DraftRepository("1");
        // Loads the saved draft, retitles it and saves it again; the wait below expects both
        // titles, so this save adds a second draft rather than overwriting the first.
        VideoPostManagerData second = drafts.getDrafts(0).get(0);
        second.getVideoPostData().setTitle("park run");
        drafts.saveDraft(second, 0);
        // A new box is opened because the one from setUp loaded before the second draft existed.
        DraftActivity box = PeopleScreens.open(DraftActivity.class, "draft", null);
        View boxRoot = box.findViewById(android.R.id.content);
        waitFor(() -> findText(boxRoot, "beach day") != null && findText(boxRoot, "park run") != null);

        // The right-hand navigation button is the Clear action; its toast is the signal that the
        // clear has finished.
        click(box.findViewById(R.id.txt_navi_right_0));
        waitFor(() -> "Drafts cleared".equals(PeopleScreens.lastToast()));
        // Opened again, the box lists neither.
        View again = PeopleScreens.open(DraftActivity.class, "draft", null).findViewById(android.R.id.content);
        waitFor(() -> findText(again, "No drafts") != null);
        assertNull(findText(again, "beach day"));
        assertNull(findText(again, "park run"));
    }
}
