/*
 * Wraps a DraftRepository for the logged-in uid and exposes the draft count, the latest draft's
 * cover path, the draft list and deletions as RxJava Observables. deleteDraft chains
 * deleteDraftFiles, which removes a draft's media files and yields its database id, into the
 * repository's deleteDraft for that id. publishDraft starts a post session and hands the draft to
 * VideoPostManager.
 */
package com.baidu.nani.person.presenter2;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.monitor.post.PostSessionImpl;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.record.editvideo.data.DraftRepository;
import com.baidu.nani.record.editvideo.data.VideoPostManagerData;
import com.baidu.nani.record.editvideo.data.VideoRecordInfo;
import com.baidu.nani.record.editvideo.model.VideoPostManager;
import com.baidu.nani.record.magicmusic.util.MagicMusicPathUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.List;

public class DraftPresenter {
    private DraftRepository draftManager;

    public DraftPresenter() {
        // The uid is read once here, so the repository stays bound to the user who was logged in
        // at construction.
        draftManager = new DraftRepository(NaniApplication2.getUid());
    }

    public Observable<Integer> getDraftCount() {
        // Observable.just reads the count when getDraftCount is called, so every subscriber to the
        // returned Observable sees that same value.
        return Observable.just(draftManager.getDraftCount());
    }

    public Observable<String> getFirstDraftCoverPath() {
        // The map below yields "" when the draft has no post data, otherwise its cover image path.
        return Observable.create((ObservableOnSubscribe<VideoPostManagerData>) e -> {
            VideoPostManagerData latestDraft = draftManager.getLatestDraft();
            // With no draft the stream completes without emitting, so subscribers get no path at
            // all rather than an empty one.
            if (latestDraft == null) {
                e.onComplete();
            } else {
                e.onNext(latestDraft);
                e.onComplete();
            }
        }).map(v -> v == null || v.getVideoPostData() == null ? "" : v.getVideoPostData().getCoverImagePath());
    }

    public Observable<List<VideoPostManagerData>> getDrafts() {
        // Unlike getDraftCount, the drafts are read at subscription.
        return Observable.fromCallable(() -> draftManager.getDrafts(0));
    }

    public Observable<Integer> deleteDrafts(List<VideoPostManagerData> datas) {
        // Runs at subscription: the files of every draft are deleted in list order, then
        // draftManager.getDraftTotal() is emitted.
        return Observable.just(datas).map(new Function<List<VideoPostManagerData>, Integer>() {
            @Override
            public Integer apply(List<VideoPostManagerData> videoPostManagerDatas) throws Exception {
                for (VideoPostManagerData postData : videoPostManagerDatas) {
                    deleteDraftFiles(postData);
                }
                return draftManager.getDraftTotal();
            }

        });
    }

    public Observable<Integer> deleteDraft(@NonNull VideoPostManagerData v) {
        // The first map deletes the files and yields mDBId; the second passes that id to the
        // repository and emits its Integer result.
        return Observable.just(v).map(data -> deleteDraftFiles(data))
                .map(id -> draftManager.deleteDraft(id));
    }

    // Removes the files belonging to the draft and returns its database id.
    private long deleteDraftFiles(VideoPostManagerData postData) {
        // Each part is null-checked on its own, so a draft with only some parts filled still has
        // those files removed.
        if (postData.getVideoMuxerData() != null) {
            FileUtils.deleteFileIfExists(postData.getVideoMuxerData().getVideoPath());
        }
        if (postData.getVideoPostData() != null) {
            if (postData.getVideoPostData().getVideoInfo() != null) {
                FileUtils.deleteFileIfExists(postData.getVideoPostData().getVideoInfo().getVideoPath());
                // The magic music file derived from the same video path is removed along with the
                // video.
                FileUtils.deleteFileIfExists(MagicMusicPathUtils.getMagicMusicPath(
                        postData.getVideoPostData().getVideoInfo().getVideoPath()));
            }
            FileUtils.deleteFileIfExists(postData.getVideoPostData().mCoverImagePath);
            FileUtils.deleteFileIfExists(postData.getVideoPostData().mFirstFrameImagePath);
        }
        if (postData.getVideoRecordBox() != null) {
            List<VideoRecordInfo> recordInfos = postData.getVideoRecordBox().getRecordVideoList();
            if (!ListUtils.isListEmpty(recordInfos)) {
                for (VideoRecordInfo info : recordInfos) {
                    // Null entries in the record list are skipped.
                    if (info != null) {
                        FileUtils.deleteFileIfExists(info.getVideoPath());
                    }
                }
            }
        }

        return postData.mDBId;
    }

    public void publishDraft(VideoPostManagerData managerData) {
        // The session is started and the draft recorded before postVideo is called, in that order.
        PostSessionImpl.getInstance().startSession();
        PostSessionImpl.getInstance().recordDraft();
        VideoPostManager.getInstance().postVideo(managerData);
    }
}
