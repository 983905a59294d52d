/*
 * Feeds a user's paged video list into a video-list view and, for the signed-in user's type-0
 * list, also tracks the draft count and the first draft's cover. The constructor creates the list
 * request. bindView registers this as its ListCallback and subscribes to the draft streams, which
 * run on the shared executor and deliver on the provider's scheduler. onResult and onError handle
 * list pages, and onDetach destroys the request and clears the draft subscriptions.
 */
package com.baidu.nani.person.presenter;

import android.text.TextUtils;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.entity.result.PersonVideoListResult;
import com.baidu.nani.corelib.net.executor.ExecutorProvider;
import com.baidu.nani.corelib.net.executor.SchedulerProvider;
import com.baidu.nani.corelib.request.ListCallback;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.widget.recyclerview.PageLoadView;
import com.baidu.nani.person.contract.VideoListContract;
import com.baidu.nani.person.presenter2.PersonVideoListPresenter;
import com.baidu.nani.person.presenter2.DraftPresenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class VideoListPresenter implements ListCallback<PersonVideoListResult.Data>,
        VideoListContract.VideoListPresenter {

    private PersonVideoListPresenter listModel;
    private DraftPresenter dataModel;
    private CompositeDisposable disposables;
    private VideoListContract.VideoListView view;

    private PageLoadView pageView;

    public VideoListPresenter(PageLoadView pageLoadView, int type, String uid) {
        listModel = new PersonVideoListPresenter(pageLoadView, type, uid);
        pageView = pageLoadView;
        boolean isMe = TextUtils.equals(uid, NaniApplication2.getUid());
        // Draft tracking exists only for the user's own type-0 list; otherwise dataModel and
        // disposables stay null and subscribeCounts does nothing.
        if (isMe && type == 0) {
            dataModel = new DraftPresenter();
            disposables = new CompositeDisposable();
        }
    }

    @Override
    public void bindView(VideoListContract.VideoListView view) {
        this.view = view;
        // List results reach onResult only once this listener has been set.
        listModel.setListener(this);
        subscribeCounts();
    }

    private void subscribeCounts() {
        if (dataModel != null && disposables != null) {
            // Each call adds two new subscriptions, and reload calls this again, so repeated calls
            // add more subscriptions until onDetach clears them. Stream errors are only logged.
            disposables.add(dataModel.getDraftCount()
                    .subscribeOn(Schedulers.from(ExecutorProvider.getExecutor()))
                    .observeOn(SchedulerProvider.getInstance().getScheduler())
                    .subscribe(i -> onCountUpdated(i), throwable -> LogUtil.log(throwable)));
            disposables.add(dataModel.getFirstDraftCoverPath()
                    .subscribeOn(Schedulers.from(ExecutorProvider.getExecutor()))
                    .observeOn(SchedulerProvider.getInstance().getScheduler())
                    .subscribe(s -> onPathUpdated(s), throwable -> LogUtil.log(throwable)));
        }
    }

    private void onCountUpdated(Integer count) {
        // Null or negative counts are ignored, while a count of 0 still reaches the view.
        if (view != null && count != null && count >= 0) {
            view.onDraftNumChanged(count);
        }
    }

    private void onPathUpdated(String coverPath) {
        // Null or empty cover paths are skipped.
        if (view != null && !StringUtils2.isEmpty(coverPath)) {
            view.onDraftAdded(coverPath);
        }
    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDetach() {
        if (listModel != null) {
            listModel.destroy();
        }
        if (disposables != null) {
            // clear disposes the subscriptions but keeps the container usable, so a later bindView
            // can subscribe again.
            disposables.clear();
        }
    }

    @Override
    public void onResult(boolean firstPage, PersonVideoListResult.Data data) {
        // Each page goes to the view whatever firstPage is; when hasMore is false, the view is
        // also told the list changed.
        if (view != null && data != null) {
            view.onVideoListLoaded(data.list);
            if (!data.hasMore()) {
                view.notifyVideoListChanged();
            }
        }
    }

    @Override
    public void onError(boolean firstPage, String code, String error) {
        // Any error asks the page view to reload; the code and message are not used.
        if (pageView != null) {
            pageView.reload();
        }
    }

    public void refresh() {
        // Only delegates to the list request's onFinish; no view call is made here.
        listModel.onFinish();
    }

    public void reload() {
        // Re-runs only the draft subscriptions, not the list request.
        subscribeCounts();
    }

    public void hideLoading() {
        if (pageView != null) {
            // Calls onLoadSuccess with all three flags false.
            pageView.onLoadSuccess(false, false, false);
        }
    }

    public void loadMore() {
        if (listModel != null) {
            // Delegates to resetPage on the list request; nothing else happens here.
            listModel.resetPage();
        }
    }
}
