/*
 * Shows the songs of one music tag inside the shared panel shell. setTagInfo stores the tag, sets
 * the title, covers the content with a loading overlay, hides the list and requests the tag's
 * songs; the data callbacks then remove the overlay and show rows, an empty state, a retry view or
 * a toast. clearTagInfo empties the adapter's list and stops the overlay so the view can be reused
 * for another tag. The back button returns the activity to its tag list instead of closing it.
 */
package com.baidu.nani.music.view;

import android.view.View;

import com.baidu.nani.R;
import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.widget.overlay.AnimatedLoadingOverlay;
import com.baidu.nani.music.MusicHomeActivity;
import com.baidu.nani.music.MusicDataListener;
import com.baidu.nani.music.presenter.MusicPanelPresenter;

/**
 * 音乐子tab页面
 */
public class TagMusicView extends MusicHomeBaseView implements MusicDataListener {
    private CloudMusicResult.TagList tagInfo;
    private AnimatedLoadingOverlay loadingView;

    public TagMusicView(MusicHomeActivity activity, String fromType) {
        super(activity, fromType);
        // initViews runs before the presenter is built, because the presenter needs listView.
        initViews();
        presenter = new MusicPanelPresenter(this, listView);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The close icon and action are replaced by a back arrow that returns to the tag list.
        closeButton.setImageResource(R.drawable.btn_topbar_return);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.resetToTagList();
            }
        });
        // Unlike the home panel, this list has no loading header.
        listView.setLoadingHeaderEnable(false);
    }

    @Override
    public void onDataLoaded(boolean isFirstPage, CloudMusicResult.Data data) {
        hideLoadingView();
        if (listView.getVisibility() != View.VISIBLE) {
            listView.setVisibility(View.VISIBLE);
        }
        activity.hideNetRefreshView(contentLayout);
        if (data != null && data.music_list.size() > 0) {
            listView.showContent();
            musicAdapter.updateData(data.music_list, isFirstPage);
        } else if (isFirstPage) {
            listView.showEmpty();
        }
    }

    @Override
    public void onDataLoadFailed(boolean isFirstPage, String errorCode, String errMsg) {
        hideLoadingView();
        // The full retry view appears only when the adapter holds no rows; the retry reloads the
        // stored tag. With rows already shown, only a toast appears.
        if (musicAdapter.getMusicList().size() <= 0) {
            listView.setVisibility(View.GONE);
            activity.showNetRefreshView(contentLayout, ResourceUtil.getStringById(R.string.error_default),
                    activity.getResources().getString(R.string.error_txt_try_again),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            presenter.loadTagMusic(tagInfo.id);
                        }
                    });
        } else {
            activity.showToast(errMsg);
        }
    }

    public void setTagInfo(CloudMusicResult.TagList tagInfo) {
        // A null tag is ignored and the previous tag stays in place.
        if (tagInfo != null) {
            this.tagInfo = tagInfo;
            titleText.setText(tagInfo.name);
            showLoadingView();
            listView.setVisibility(View.GONE);
            presenter.loadTagMusic(tagInfo.id);
        }
    }

    public void clearTagInfo() {
        this.tagInfo = null;
        titleText.setText("");
        // Clears the adapter's list in place so stale rows are not counted by the failure check
        // when the next tag loads.
        musicAdapter.getMusicList().clear();
        if (loadingView != null) {
            loadingView.stopAnimation();
        }
    }

    private void showLoadingView() {
        // One overlay is created and reused, and it is attached only if not already attached, so
        // repeated calls never stack overlays.
        if (loadingView == null) {
            loadingView = new AnimatedLoadingOverlay(activity);
        }
        if (!loadingView.isAttached()) {
            loadingView.attach(contentLayout, true);
        }
    }

    private void hideLoadingView() {
        if (loadingView != null) {
            loadingView.detach(contentLayout);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDetach();
        if (loadingView != null) {
            loadingView.stopAnimation();
        }
    }
}
