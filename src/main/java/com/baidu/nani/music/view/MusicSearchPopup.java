/*
 * Full-screen popup for searching music: typing enables the search action, a search sends the
 * query through a MusicPanelPresenter, and loaded pages are merged into a MusicListAdapter shown
 * in a paging list. Item events from the adapter come back through musicItemListener and are
 * forwarded to the MusicItemCallback given to the constructor, while collect and collect-check
 * requests report back through collectListener and collectCheckListener. Playback and download
 * events arriving through the listener methods are mirrored onto the adapter only when tagged with
 * list type 3. Views are inflated in the constructor, the PopupWindow is built on the first
 * show(), and dismissing it detaches the presenter and clears query and results, so each opening
 * starts empty.
 */
package com.baidu.nani.music.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.nani.R;
import com.baidu.nani.corelib.collect.CollectManager;
import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.util.KeyboardUtils;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.widget.dialog.CircleLoadingDialog;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;
import com.baidu.nani.music.MusicDataListener;
import com.baidu.nani.music.MusicLinearLayoutManager;
import com.baidu.nani.music.MusicPlayerView;
import com.baidu.nani.music.adapter.MusicListAdapter;
import com.baidu.nani.music.presenter.MusicCheckCollectPresenter;
import com.baidu.nani.music.presenter.MusicPanelPresenter;
import com.baidu.nani.music.data.MusicCheckCollectResult;

import java.util.ArrayList;
import java.util.List;

/** 音乐搜索面板 */
public class MusicSearchPopup implements MusicDataListener, MusicPlayerView {

    private View rootView;
    private PopupWindow popupWindow;
    private Context context;
    /**
     * Receiver of every user action that leaves this popup (play, clip selection, collect change,
     * panel visibility); it is dereferenced without a null check, so the constructor must be given
     * a non-null callback.
     */
    private MusicItemCallback process;

    private ImageView backButton;
    private TextView searchButton;
    private EditText searchEdit;
    private ImageView clearButton;
    private FrameLayout contentLayout;
    private TextView emptyView;
    private PageRecycleListView resultListView;

    private MusicListAdapter adapter;
    private MusicPanelPresenter searchRequest;
    private CollectManager collectManager;
    private MusicCheckCollectPresenter checkCollectManager;
    private CircleLoadingDialog loadingDialog;
    /**
     * True from search() until the next onDataLoaded or onDataLoadFailed, so only the first
     * response to a query is treated as a fresh result set; later pages arrive with it false.
     */
    private boolean isNewSearch;

    /**
     * Adapter-side item callback; each handler either forwards to process or starts a collect or
     * collect-check request whose answer returns through the listeners below.
     */
    protected MusicHomeBaseView.MusicItemCallback musicItemListener =
            new MusicHomeBaseView.MusicItemCallback() {

                @Override
                public void onItemClick(CloudMusicResult.MusicTagList.MusicInfo musicInfo) {
                    StatsReporter.report(new StatsEvent("c12861").addParam("obj_type", 4));
                    process.onPlay(musicInfo);
                }

                @Override
                public void onItemDelete(CloudMusicResult.MusicTagList.MusicInfo musicInfo) {
                    process.onClipMusicSelected(musicInfo);
                }

                @Override
                public void onPlayToggle(CloudMusicResult.MusicTagList.MusicInfo musicInfo, int from) {
                    if (musicInfo == null) {
                        return;
                    }
                    // A non-playing item reports a collect change with the value 3 and then asks
                    // for its collect state; the answer reaches onCheckCollectSuccess, which
                    // updates the adapter. A playing item only asks process to show the panel.
                    if (!musicInfo.isPlaying) {
                        process.onCollectChanged(musicInfo, 3);
                        checkCollectManager.checkCollect(musicInfo.music_id);
                    } else {
                        process.onPanelVisibilityChanged(true);
                    }
                }

                @Override
                public void onCollectToggle(
                        CloudMusicResult.MusicTagList.MusicInfo musicInfo, int collectStatus) {
                    if (musicInfo == null) {
                        return;
                    }
                    // Only sends the request; the toast and any rollback happen later in
                    // collectListener.
                    collectManager.collect(musicInfo.music_id, collectStatus);
                }
            };

    private MusicCheckCollectPresenter.CheckCollectCallback collectCheckListener =
            new MusicCheckCollectPresenter.CheckCollectCallback() {

                @Override
                public void onCheckCollectSuccess(
                        String musicId, MusicCheckCollectResult.Data checkCollectData) {
                    // The response carries only the id and has_collected, so the adapter finds the
                    // row by music id; a failed check is ignored and leaves the row unchanged.
                    if (adapter != null) {
                        adapter.setCollectStateIfActive(musicId, checkCollectData.has_collected);
                    }
                }

                @Override
                public void onCheckCollectError(String musicId, String errNo, String errStr) {}
            };

    private CollectManager.CollectCallback collectListener =
            new CollectManager.CollectCallback() {
                @Override
                public void onCollectSuccess(String musicId, int collectStatus) {
                    // Status 1 means the request added the item, so success shows the collected
                    // message; any other status shows the cancelled message.
                    if (collectStatus == 1) {
                        ToastUtil.showShortToast(
                                context,
                                context.getResources().getString(R.string.collection_success));
                    } else {
                        ToastUtil.showShortToast(
                                context,
                                context
                                        .getResources()
                                        .getString(R.string.cancel_collection_success));
                    }
                }

                @Override
                public void onCollectError(
                        String musicId, int collectStatus, String errNo, String errStr) {
                    ToastUtil.showShortToast(context, errStr);

                    // roll the item back to the state it had before the failed request
                    int collectFlag;
                    // Example: a failed request with status 1 sets the row back to 2, and a failed
                    // request with status 2 (or any other value) sets it back to 1.
                    if (collectStatus == 1) {
                        collectFlag = 2;
                    } else {
                        collectFlag = 1;
                    }

                    if (adapter != null) {
                        adapter.updateCollectState(musicId, collectFlag);
                    }
                }
            };

    public MusicSearchPopup(Context context, MusicItemCallback process) {
        this.context = context;
        // Callbacks are attached before initViews so any later request already has its listeners
        // in place.
        collectManager = new CollectManager();
        collectManager.setCallback(collectListener);
        checkCollectManager = new MusicCheckCollectPresenter();
        checkCollectManager.setCallback(collectCheckListener);
        this.process = process;
        initViews();
    }

    private void initViews() {
        rootView =
                LayoutInflater.from(context)
                        .inflate(R.layout.music_search_popup_window_layout, null);
        backButton = (ImageView) rootView.findViewById(R.id.music_search_back);
        backButton.setOnClickListener(clickListener);

        searchButton = (TextView) rootView.findViewById(R.id.music_search_txt);
        searchButton.setOnClickListener(clickListener);
        // Starts disabled because the edit box starts empty; afterTextChanged enables it once text
        // is entered.
        searchButton.setEnabled(false);

        searchEdit = (EditText) rootView.findViewById(R.id.music_search_edit_content);
        searchEdit.addTextChangedListener(searchTextWatcher);
        searchEdit.setOnEditorActionListener(
                new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                        boolean isHandled = false;
                        // Any other action returns false and is left to the default handling.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            search();
                            isHandled = true;
                        }
                        return isHandled;
                    }
                });
        clearButton = (ImageView) rootView.findViewById(R.id.music_search_edit_clear);
        // Hidden until afterTextChanged sees non-empty text.
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(clickListener);

        contentLayout = (FrameLayout) rootView.findViewById(R.id.music_home_content_layout);
        contentLayout.setOnClickListener(clickListener);

        emptyView = (TextView) rootView.findViewById(R.id.music_search_empty_view);
        resultListView = (PageRecycleListView) rootView.findViewById(R.id.music_home_list_view);
        // The list stays hidden until onDataLoaded has at least one result or a later page to
        // show.
        resultListView.setVisibility(View.GONE);
        resultListView.setLayoutManager(new MusicLinearLayoutManager(context));
        adapter = new MusicListAdapter(context);
        adapter.setListener(musicItemListener);
        resultListView.setAdapter(adapter);

        // Paging is handled by the list itself with a footer at the end; its own empty view is off
        // because emptyView above covers both the no-result and the error messages.
        resultListView.setLoadingHeaderEnable(false);
        resultListView.setEnableLoadMore(true);
        resultListView.setNeedEndFootView(true);
        resultListView.setIsEnd(true);
        resultListView.setNeedEmptyView(false);
    }

    /**
     * Builds the window once; the null check lets show() be called repeatedly without recreating
     * it or stacking dismiss listeners.
     */
    private void createPopupWindow() {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(rootView);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // Focusable so the EditText inside the popup can receive keyboard input.
            popupWindow.setFocusable(true);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            // Every dismissal, whether from back, the content area or release(), goes through
            // here, so this is the single place that resets loading, presenter and results.
            popupWindow.setOnDismissListener(
                    new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            hideLoading();
                            if (searchRequest != null) {
                                searchRequest.onDetach();
                                // Nulling the presenter after onDetach makes the next search()
                                // build a new one instead of reusing a detached instance.
                                searchRequest = null;
                            }
                            process.onPanelVisibilityChanged(true);
                            // Clearing the text also fires afterTextChanged, which clears the
                            // adapter and hides the list; the explicit updateData below repeats
                            // that clear.
                            searchEdit.setText("");
                            if (adapter != null) {
                                adapter.updateData(null, true);
                            }
                        }
                    });
        }
    }

    public void show(View parentView) {
        if (popupWindow == null) {
            createPopupWindow();
        }

        // Casts context to Activity, so the popup must be built with an Activity context. The
        // offset is screen height minus visible height; e.g. 1920 and 1800 give 120, and the popup
        // is placed 120 pixels above the usual drop-down position under parentView.
        int offset = ScreenUtils.getScreenHeight() - ScreenUtils.getVisibleHeight((Activity) context);

        popupWindow.showAsDropDown(parentView, 0, -offset);
        emptyView.setVisibility(View.GONE);
        // Posting defers the keyboard request to a later pass of the UI message queue, after
        // showAsDropDown has run.
        searchEdit.post(
                new Runnable() {
                    @Override
                    public void run() {
                        KeyboardUtils.showKeyboard(context, searchEdit);
                    }
                });
    }

    public void setFromType(String pageType) {
        if (adapter != null) {
            adapter.setFromType(pageType);
        }
    }

    @Override
    public void onItemSelected(CloudMusicResult.MusicTagList.MusicInfo musicInfo, int listType) {
        // Only events tagged with list type 3, the value this popup itself passes to
        // onCollectChanged, belong to the search list; events for other lists are ignored here.
        if (listType == 3) {
            if (adapter != null) {
                adapter.setLoading(musicInfo);
            }
        }
    }

    @Override
    public void onDownloadStarted(CloudMusicResult.MusicTagList.MusicInfo musicInfo, int listType) {
        if (listType == 3) {
            if (adapter != null) {
                adapter.clearLoading(musicInfo);
            }
        }
    }

    @Override
    public void onPlayStarted(CloudMusicResult.MusicTagList.MusicInfo musicInfo, int listType) {
        if (listType == 3) {
            if (adapter != null) {
                adapter.setPlaying(musicInfo);
            }
        }
    }

    @Override
    public void onPlayPaused(CloudMusicResult.MusicTagList.MusicInfo musicInfo, int listType) {
        if (listType == 3) {
            if (adapter != null) {
                adapter.clearPlaying(musicInfo);
            }
        }
    }

    @Override
    public void onPlayFailed(CloudMusicResult.MusicTagList.MusicInfo musicInfo, int listType) {
        // The failure toast is shown for every list type; only the row cleanup is limited to type
        // 3.
        ToastUtil.showShortToast(
                context, context.getResources().getString(R.string.msuic_home_muisc_download_failed));
        if (listType == 3) {
            if (adapter != null) {
                adapter.clearLoading(musicInfo);
                adapter.clearPlaying(musicInfo);
            }
        }
    }

    @Override
    public void onDownloadCompleted(CloudMusicResult.MusicTagList.MusicInfo musicInfo, int listType) {
        if (listType == 3) {
            if (adapter != null) {
                // Completing a download clears both the loading and the playing marks of the row.
                adapter.clearLoading(musicInfo);
                adapter.clearPlaying(musicInfo);
            }
        }
    }

    private View.OnClickListener clickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Back and taps on the content area both only dismiss; all cleanup is left to
                    // the dismiss listener.
                    if (view == backButton) {
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    } else if (view == searchButton) {
                        search();
                    } else if (view == clearButton) {
                        // Emptying the text lets afterTextChanged clear the results; the empty
                        // view is hidden here because the watcher does not touch it, and the
                        // keyboard is reopened for a new query.
                        searchEdit.setText("");
                        emptyView.setVisibility(View.GONE);
                        resultListView.setVisibility(View.GONE);
                        KeyboardUtils.showKeyboard(context, searchEdit);
                        StatsReporter.report(new StatsEvent("c12849"));
                    } else if (view == contentLayout) {
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                }
            };

    private TextWatcher searchTextWatcher =
            new TextWatcher() {
                @Override
                public void beforeTextChanged(
                        CharSequence charSequence, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable editable) {
                    // Runs after every edit, so the clear button, search button state and result
                    // list always follow whether the box is empty.
                    String searchTxt = searchEdit.getText().toString();
                    if (StringUtils2.isEmpty(searchTxt)) {
                        clearButton.setVisibility(View.GONE);
                        searchButton.setTextColor(
                                context.getResources().getColor(R.color.font_b));
                        searchButton.setEnabled(false);
                        // Emptying the query drops the current results and asks process to show
                        // the panel again.
                        process.onPanelVisibilityChanged(true);
                        if (adapter != null) {
                            adapter.updateData(null, true);
                        }
                        resultListView.setVisibility(View.GONE);
                    } else {
                        clearButton.setVisibility(View.VISIBLE);
                        searchButton.setTextColor(
                                context.getResources().getColor(R.color.cont_a));
                        searchButton.setEnabled(true);
                    }
                }
            };

    private void search() {
        // An empty query does nothing, not even hiding the keyboard.
        if (!StringUtils2.isEmpty(searchEdit.getText().toString())) {
            KeyboardUtils.hideKeyboard(context, searchEdit);
            showLoading();
            process.onPanelVisibilityChanged(true);
            if (searchRequest == null) {
                // Created lazily with this popup as its data listener and the list view it pages;
                // it is reused until the popup is dismissed.
                searchRequest = new MusicPanelPresenter(this, resultListView);
            }
            isNewSearch = true;
            // Resets paging to the first page before each query, so a new search never continues
            // the previous query's page count.
            searchRequest.setPageNumber(1);
            searchRequest.search(searchEdit.getText().toString());
        }
    }

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new CircleLoadingDialog((Activity) context,
                    context.getResources().getString(R.string.music_home_search_loading));
            // Not cancelable, so it stays until hideLoading runs from a data callback or from
            // dismissal; like show(), it casts context to Activity.
            loadingDialog.setCancelable(false);
            loadingDialog.create();
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        // Safe to call when nothing is showing, so every callback can call it unconditionally.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDataLoaded(boolean isFirstPage, CloudMusicResult.Data data) {
        hideLoading();
        // A null data object only hides the loading dialog; the list, empty view and isNewSearch
        // are left as they are.
        if (data != null) {
            // Results are merged as music_list first, then other_music_list, each skipped when
            // empty or null.
            List<CloudMusicResult.MusicTagList.MusicInfo> musicInfoList = new ArrayList<>();
            if (!ListUtils.isListEmpty(data.music_list)) {
                musicInfoList.addAll(data.music_list);
            }
            if (!ListUtils.isListEmpty(data.other_music_list)) {
                musicInfoList.addAll(data.other_music_list);
            }
            // The no-data message appears only for an empty first page; an empty later page takes
            // the else branch and keeps the list visible.
            if (musicInfoList.size() == 0 && isFirstPage) {
                emptyView.setText(R.string.music_home_search_no_data);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                if (resultListView.getVisibility() != View.VISIBLE) {
                    resultListView.setVisibility(View.VISIBLE);
                }
            }
            adapter.setSearchKeyword(searchEdit.getText().toString());
            // The keyword is set before the data so rows are built with the current query text.
            adapter.updateData(musicInfoList, isNewSearch);
            if (isNewSearch) {
                // Only a fresh search scrolls to the top; appended pages keep the current scroll
                // position.
                resultListView.getLayoutManager().scrollToPosition(0);
            }
            isNewSearch = false;
        }
    }

    @Override
    public void onDataLoadFailed(boolean isFirstPage, String err, String errMsg) {
        hideLoading();
        // Clears the flag so a later response is not treated as the first page of this failed
        // query; the list's visibility is not changed.
        isNewSearch = false;
        ToastUtil.showShortToast(context, errMsg);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText(R.string.error_default);
    }

    public void release() {
        if (popupWindow != null) {
            // Dismissing runs the dismiss listener first, which hides loading and detaches the
            // search presenter, before the collect manager is released.
            popupWindow.dismiss();
        }
        if (collectManager != null) {
            collectManager.release();
        }
    }
}
