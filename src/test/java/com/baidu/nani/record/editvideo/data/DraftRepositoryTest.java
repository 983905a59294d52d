/*
 * Checks draft storage for the edit page under Robolectric. A fully filled draft is saved, read
 * back for its own user with its post data, mixer volumes and recorded segment, updated in place
 * and deleted. A second test writes a raw row in the old short-key format straight through the DAO
 * and reads it back through the repository.
 */
package com.baidu.nani.record.editvideo.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.nani.corelib.data.VideoInfo;
import com.baidu.nani.corelib.db.draft.DraftDao;
import com.baidu.nani.record.RecordTimeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Drafts in the device's table: a saved draft comes back with everything the edit page put in
 * it, per user; an update replaces it; a row of the old format is still read.
 */
@RunWith(RobolectricTestRunner.class)
public class DraftRepositoryTest {

    /**
     * Builds a draft with post data, mixer data and one recorded segment, so a round trip can
     * check each part separately.
     */
    private static VideoPostManagerData draft(String title) {
        VideoPostData post = new VideoPostData();
        post.setTitle(title);
        post.setTopic("Summer dance");
        post.setTopicId(21);
        post.setIsPrivateVideo(true);
        post.setFirstFrameImagePath("/sdcard/nani/f.jpg");
        VideoPostData.Location location = new VideoPostData.Location();
        location.addr_name = "Harbour Cafe";
        location.is_location = 2;
        post.setLocation(location);
        ClubData club = new ClubData();
        club.mClubId = "5";
        club.mClubName = "Runners";
        post.setClubData(club);
        VideoInfo info = new VideoInfo();
        info.setVideoPath("/sdcard/nani/v.mp4");
        info.setVideoDuration(12);
        post.setVideoInfo(info);

        VideoMuxerData muxer = new VideoMuxerData();
        muxer.setVideoPath("/sdcard/nani/v.mp4");
        // Volumes of 0.3 and 0.8 differ from the 0.5 an old row gets, so a restored value shows it
        // was stored and not defaulted.
        muxer.setOriginMusicVolume(0.3f);
        muxer.setUnderStoreVolume(0.8f);

        VideoRecordBox box = new VideoRecordBox();
        VideoRecordInfo segment = new VideoRecordInfo();
        segment.setVideoPath("/sdcard/nani/seg1.mp4");
        // Only the third argument, the speed of 2, is checked after restoring.
        segment.setRecordTimeInfo(new RecordTimeInfo(4000, 2000, 2f));
        ArrayList<VideoRecordInfo> segments = new ArrayList<>();
        segments.add(segment);
        box.setRecordVideoList(segments);

        VideoPostManagerData data = new VideoPostManagerData();
        data.setVideoPostData(post);
        data.setVideoMuxerData(muxer);
        data.setVideoRecordBox(box);
        return data;
    }

    @Test
    public void savedDraftIsRestoredWithItsExtrasForItsUserOnly() {
        // The repository is scoped to user id "7".
        DraftRepository mine = new DraftRepository("7");
        long id = mine.saveDraft(draft("Beach day"), 0);
        assertTrue(id >= 0);
        // A repository for user "8" counts no drafts, so drafts are kept apart per user.
        assertEquals(0, new DraftRepository("8").getDraftCount());

        List<VideoPostManagerData> drafts = mine.getDrafts(0);
        assertEquals(1, drafts.size());
        VideoPostManagerData restored = drafts.get(0);
        // The restored draft carries the row id that saveDraft returned, which updateDraft and
        // deleteDraft rely on.
        assertEquals(id, restored.mDBId);
        VideoPostData post = restored.getVideoPostData();
        assertEquals("Beach day", post.getTitle());
        assertEquals(21, post.getTopicId());
        assertTrue(post.getIsPrivateVideo());
        assertEquals("Harbour Cafe", post.getLocation().addr_name);
        assertEquals("Runners", post.getClubData().mClubName);
        assertEquals("/sdcard/nani/v.mp4", post.getVideoInfo().getVideoPath());
        assertEquals(0.3f, restored.getVideoMuxerData().getOriginMusicVolume(), 0f);
        assertEquals(0.8f, restored.getVideoMuxerData().getUnderStoreVolume(), 0f);
        VideoRecordInfo segment = restored.getVideoRecordBox().getRecordVideoList().get(0);
        assertEquals("/sdcard/nani/seg1.mp4", segment.getVideoPath());
        assertEquals(2f, segment.getRecordTimeInfo().speed, 0f);

        restored.getVideoPostData().setTitle("Beach day, cut");
        // Updating rewrites the same row: the new title reads back under the same id and the count
        // stays at 1.
        mine.updateDraft(restored);
        assertEquals("Beach day, cut", mine.getDraft(id).getVideoPostData().getTitle());
        assertEquals(1, mine.getDraftCount());

        mine.deleteDraft(id);
        // After its only draft is deleted, the user has no latest draft.
        assertNull(mine.getLatestDraft());
    }

    @Test
    public void oldFormatRowIsReadAndGetsHalfVolumes() {
        // A row written before drafts carried a version name: objects under short keys.
        long id = new DraftDao().insert("{\"b\":{\"a\":\"/sdcard/nani/old.mp4\"},"
                + "\"c\":{\"a\":\"/sdcard/nani/cover.jpg\",\"c\":\"Old title\",\"d\":\"Old topic\",\"g\":true}}", "7", 0);
        VideoPostManagerData old = new DraftRepository("7").getDrafts(0).get(0);
        assertEquals(id, old.mDBId);
        // An old row has no version name, and the restored object keeps it null.
        assertNull(old.mVersionName);
        assertEquals("Old title", old.getVideoPostData().getTitle());
        // Rows read from the table are marked as coming from a draft even though the old JSON has
        // no such flag.
        assertTrue(old.getVideoPostData().getIsFromDraft());
        assertEquals("/sdcard/nani/old.mp4", old.getVideoMuxerData().getVideoPath());
        // The old row has no volumes, and the original music volume reads back as 0.5.
        assertEquals(0.5f, old.getVideoMuxerData().getOriginMusicVolume(), 0f);
    }
}
