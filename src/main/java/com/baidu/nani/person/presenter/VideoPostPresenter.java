/*
 * Loads, deletes and clears video drafts for a draft view. Each operation is an Rx stream from
 * DraftPresenter that runs on the shared executor, delivers on the provider scheduler and is held
 * in one CompositeDisposable, which onDetach clears. bindView triggers the first load. The loaded
 * count is kept in totalCount so that a bulk delete can be checked against it.
 */
package com.baidu.nani.person.presenter;

import com.baidu.nani.corelib.request.TypedLoader;
import com.baidu.nani.corelib.net.executor.ExecutorProvider;
import com.baidu.nani.corelib.net.executor.SchedulerProvider;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.person.contract.DraftContract;
import com.baidu.nani.person.presenter2.DraftPresenter;
import com.baidu.nani.record.editvideo.data.VideoPostManagerData;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class VideoPostPresenter implements DraftContract.DraftPresenter {

    private DraftPresenter dataModel;
    private TypedLoader taskRunner;
    private DraftContract.DraftView view;
    private CompositeDisposable disposables;
    /**
     * Size of the last list delivered to a bound view; onSaveResult compares the deleted count
     * with it.
     */
    private int totalCount;

    public VideoPostPresenter() {
        dataModel = new DraftPresenter();
        // Created with 3; loadVideoPosts calls its load once with a null argument after
        // subscribing to the drafts.
        taskRunner = new TypedLoader(3);
        disposables = new CompositeDisposable();
    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void bindView(DraftContract.DraftView view) {
        this.view = view;
        // Loading starts as soon as a view is bound, so the first result has a receiver.
        loadVideoPosts();
    }

    @Override
    public void onDetach() {
        disposables.clear();
    }

    public void loadVideoPosts() {
        disposables.add(dataModel.getDrafts()
                .map(list -> toVideoList(list))
                .subscribeOn(Schedulers.from(ExecutorProvider.getExecutor()))
                .observeOn(SchedulerProvider.getInstance().getScheduler())
                .subscribe(list -> onVideosLoaded(list), throwable -> LogUtil.log(throwable)));
        taskRunner.load(null);
    }

    private List<VideoPostManagerData> toVideoList(List<VideoPostManagerData> postList) {
        // Identity mapping: the list passes through unchanged.
        return postList;
    }

    private void onVideosLoaded(List<VideoPostManagerData> postList) {
        if (view != null) {
            // totalCount updates only while a view is bound; a result with no view leaves the old
            // value.
            totalCount = ListUtils.size(postList);
            view.onDraftsLoaded(postList);
        }
    }

    public void deletePost(VideoPostManagerData post) {
        disposables.add(dataModel.deleteDraft(post)
                .subscribeOn(Schedulers.from(ExecutorProvider.getExecutor()))
                .observeOn(SchedulerProvider.getInstance().getScheduler())
                .subscribe(i -> onDeleteResult(i), throwable -> onDeleteError(throwable)));
    }

    private void onDeleteResult(Integer result) {
        if (view != null) {
            // Success only when the delete reports exactly 1. Null, any other value, or a stream
            // error leads to onDeleteFail.
            if (result != null && result == 1) {
                view.onDeleteSuccess();
            } else {
                view.onDeleteFail();
            }
        }
    }

    private void onDeleteError(Throwable throwable) {
        LogUtil.log(throwable);
        if (view != null) {
            view.onDeleteFail();
        }
    }

    public void saveVideoList(List<VideoPostManagerData> dirtyList) {
        disposables.add(dataModel.deleteDrafts(dirtyList)
                .subscribeOn(Schedulers.from(ExecutorProvider.getExecutor()))
                .observeOn(SchedulerProvider.getInstance().getScheduler())
                .subscribe(i -> onSaveResult(i), throwable -> onSaveError(throwable)));
    }

    private void onSaveResult(Integer result) {
        if (view != null) {
            // Clearing succeeds only if the deleted count equals totalCount: with 4 drafts last
            // loaded, deleting 4 gives onClearSuccess, while 3 gives onClearFail.
            if (result != null && result == totalCount) {
                view.onClearSuccess();
            } else {
                view.onClearFail();
            }
        }
    }

    private void onSaveError(Throwable throwable) {
        LogUtil.log(throwable);
        if (view != null) {
            view.onClearFail();
        }
    }

    public void clearPostCache(VideoPostManagerData post) {
        // Hands the draft straight to publishDraft, outside the disposables and with no view
        // callback.
        dataModel.publishDraft(post);
    }
}
