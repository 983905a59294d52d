package com.baidu.nani.corelib;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.widget.ViewStateListener;
import com.baidu.nani.corelib.widget.overlay.AnimatedLoadingOverlay;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * The app's fragments: the view comes from getLayoutId() and is bound with ButterKnife, then
 * initData() and initView() run, then loadData() once; a lazy fragment (setLazyLoad) loads only when
 * it is first shown to the user. Fragments that receive events say so with needsEventBus(). As the
 * ViewStateListener of its presenters, a page shows a loading overlay while they load.
 */
public abstract class BaseFragment extends Fragment implements ViewStateListener {
    protected View rootView;
    private AnimatedLoadingOverlay loadingOverlay;
    private Unbinder unbinder;
    private boolean lazyLoad;
    private boolean dataLoaded;

    public abstract int getLayoutId();

    protected void initData() {
    }

    protected void initView() {
    }

    /**
     * Loads the fragment's data; subclasses call super first.
     */
    protected void loadData() {
        dataLoaded = true;
    }

    protected boolean needsEventBus() {
        return false;
    }

    protected void setLazyLoad(boolean lazyLoad) {
        this.lazyLoad = lazyLoad;
    }

    protected boolean isLazyLoad() {
        return lazyLoad;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (needsEventBus()) {
            TbEvent.register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After onCreateView has returned, so that initView finds its view through getView().
        initData();
        initView();
        if (!isLazyLoad() || getUserVisibleHint()) {
            loadIfNeeded();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isLazyLoad() && rootView != null) {
            loadIfNeeded();
        }
    }

    private void loadIfNeeded() {
        if (!dataLoaded) {
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        rootView = null;
        dataLoaded = false;
    }

    @Override
    public void onDestroy() {
        if (needsEventBus()) {
            TbEvent.unRegister(this);
        }
        super.onDestroy();
    }

    /**
     * Makes the loading overlay that onViewAttached shows over this page.
     */
    protected void prepareView() {
        if (loadingOverlay == null && getActivity() != null) {
            loadingOverlay = new AnimatedLoadingOverlay(getActivity());
        }
    }

    @Override
    public void onViewAttached() {
        prepareView();
        if (loadingOverlay != null && rootView != null) {
            loadingOverlay.attach(rootView, false);
        }
    }

    @Override
    public void onViewDetached() {
        if (loadingOverlay != null && rootView != null) {
            loadingOverlay.detach(rootView);
        }
    }

    /**
     * The user asked to load the page again (e.g. after a failure, or a tab tapped twice).
     */
    public void onReload() {
    }

    public void onRefresh() {
    }

    /**
     * The hosting activity got a new intent that may concern this page.
     */
    public void handleIntent(Intent intent) {
    }

    public void handleNewIntent(Intent intent) {
        handleIntent(intent);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    /**
     * True when the fragment used the back key itself, so the activity doesn't.
     */
    public boolean isBackHandled() {
        return false;
    }

    public boolean onBackPressed() {
        return isBackHandled();
    }

    /**
     * Implemented by the activities that host these fragments.
     */
    public interface OnFragmentInteractionListener {
    }
}
