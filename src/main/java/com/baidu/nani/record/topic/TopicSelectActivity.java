/*
 * Shows a list of topics to pick from, plus a search box that overlays keyword results. On start,
 * TopicSearchController loads topics into TopicListAdapter through the TopicSelectView callbacks,
 * with a fixed "no topic" header row that returns topic_id -1. Focusing the search box creates a
 * single TopicSelectLayout on first use. Each non-empty keyword is then pushed to it, and emptying
 * the box hides it. An OK result for request 10010 is passed through as this screen's own result.
 */
package com.baidu.nani.record.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.anim.ActivityAnim;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.NetworkUtil;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;

public class TopicSelectActivity extends BaseActivity implements TopicSelectView {

    @BindView(R.id.topic_list_layout)
    FrameLayout mListLayout;
    @BindView(R.id.topic_search_txt)
    TextView mSearchView;
    @BindView(R.id.topic_search_edit_content)
    EditText mSearchEdit;
    @BindView(R.id.topic_search_frame_layout)
    FrameLayout mTopicSearchLayout;
    @BindView(R.id.topic_search_edit_clear)
    ImageView mEditClear;

    private PageRecycleListView topicListView;
    private TopicSearchController loader;
    private TopicListAdapter adapter;
    private TopicSelectLayout searchPresenter;
    /**
     * clubId comes from the extras and goes to both the adapter and the search layout. It stays
     * null when there are no extras.
     */
    private String clubId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        if (getIntent() != null && getIntent().getExtras() != null) {
            clubId = getIntent().getExtras().getString("club_id");
        }
        topicListView = (PageRecycleListView) findViewById(R.id.topiclistview);
        topicListView.setLayoutManager(new LinearLayoutManager(this));
        // The list shows a single page with no load-more, no loading header and no built-in empty
        // view. The "no topic" header stands in for empty content.
        topicListView.setEnableLoadMore(false);
        topicListView.setLoadingHeaderEnable(false);
        topicListView.setNeedEmptyView(false);
        loader = new TopicSearchController(topicListView, this);
        adapter = new TopicListAdapter(this, clubId);
        topicListView.setAdapter(adapter);
        topicListView.addHeaderView(createEmptyView());
        // The loading view shown here is hidden by showTopicList or showError when the load
        // returns.
        showLoadingView();
        loader.loadTopics();
        // The search layout is created lazily, on the first focus only, and added once to
        // mTopicSearchLayout. Later focus changes reuse it.
        mSearchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (mSearchView.getVisibility() != View.VISIBLE) {
                        mSearchView.setVisibility(View.VISIBLE);
                    }
                    if (searchPresenter == null) {
                        searchPresenter = new TopicSelectLayout(TopicSelectActivity.this, clubId);
                        mTopicSearchLayout.addView(searchPresenter.getView());
                    }
                }
            }
        });
        mSearchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatsReporter.report(new StatsEvent("c12968").addParam("obj_type", 1));
            }
        });
        mSearchEdit.addTextChangedListener(searchWatcher);
    }

    @OnClick(R.id.topic_close)
    public void onTopicClose() {
        finish();
    }

    @OnClick(R.id.topic_search_txt)
    public void onSearchClick() {
        // Without a network connection the search is not started; a toast is shown instead.
        if (!NetworkUtil.isNetConnected()) {
            ToastUtil.showShortToast(this, R.string.net_error);
            return;
        }
        // searchPresenter is still null if the box never gained focus, and then the click does
        // nothing.
        if (searchPresenter != null) {
            searchPresenter.setKeyword(mSearchEdit.getText().toString());
        }
    }

    @OnClick(R.id.topic_search_edit_clear)
    public void onSearchClear() {
        mSearchEdit.setText("");
        if (searchPresenter != null) {
            searchPresenter.hide();
        }
    }

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            int len = mSearchEdit.getText().toString().length();
            // Search keywords get the same 12-character cap and toast as topic titles on the
            // create screen.
            if (len > 12) {
                mSearchEdit.setText(mSearchEdit.getText().toString().substring(0, 12));
                mSearchEdit.setSelection(12);
                showToast(R.string.topic_create_title_limit);
            }
            String keyWord = mSearchEdit.getText().toString();
            // Each non-empty change is pushed to the search layout as the user types, and the
            // search button is enabled and recoloured. An empty box disables it and hides the
            // results.
            if (!StringUtils2.isEmpty(keyWord)) {
                mEditClear.setVisibility(View.VISIBLE);
                mSearchView.setEnabled(true);
                mSearchView.setTextColor(getResources().getColor(R.color.cont_b));
                if (searchPresenter != null) {
                    searchPresenter.setKeyword(keyWord);
                }
            } else {
                mEditClear.setVisibility(View.GONE);
                mSearchView.setEnabled(false);
                mSearchView.setTextColor(getResources().getColor(R.color.font_a));
                if (searchPresenter != null) {
                    searchPresenter.hide();
                }
            }
        }
    };

    @Override
    public int getLayoutResId() {
        return R.layout.activity_topic_select;
    }

    @Override
    public void enterAnimation() {
        ActivityAnim.enter(this, 4);
    }

    @Override
    public void exitAnimation() {
        ActivityAnim.exit(this, 4);
    }

    /**
     * This builds the first list row, a full-screen-width, ds96-high text row labelled no_topic.
     * Tapping it returns that label with topic_id -1 as an OK result, so the caller can tell no
     * topic was picked.
     */
    private View createEmptyView() {
        TextView textView = new TextView(this);
        textView.setText(R.string.no_topic);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R
                .dimen.fontsize32));
        int leftOffset = getResources().getDimensionPixelSize(R.dimen.ds32);
        textView.setPadding(leftOffset, 0, 0, 0);
        textView.setTextColor(getResources().getColor(R.color.font_a));
        textView.setBackgroundResource(R.drawable.topic_list_selector);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsReporter.report(new StatsEvent("c12968").addParam("obj_type", 2));
                String str = getResources().getString(R.string.no_topic);
                Intent intent = new Intent();
                intent.putExtra("topic", str);
                intent.putExtra("topic_id", -1);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(),
                getResources().getDimensionPixelSize(R.dimen.ds96));
        layout.addView(textView, params);
        return layout;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-null OK result for request 10010 is passed straight on as this screen's result so it
        // reaches our caller. Cancelled or empty results keep the list open.
        if (requestCode == 10010 && resultCode == Activity.RESULT_OK && data != null) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void showError(boolean isFirstPage, String errorCode, String errMsg) {
        hideLoadingView();
        showNetRefreshView(mListLayout, ResourceUtil.getStringById(R.string.error_default), getResources().getString(R
                .string.error_txt_try_again), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loader.loadTopics();
            }
        });
    }

    @Override
    public void showTopicList(TopicListResult.Data data, boolean isFirstPage) {
        hideLoadingView();
        if (data == null || data.list == null) {
            return;
        }
        if (isFirstPage) {
            adapter.setTopics(data.list);
        } else {
            adapter.addTopics(data.list);
        }
    }

    @Override
    protected int getImmersiveMode() {
        return 3;
    }

    @Override
    protected void onDestroy() {
        // The search layout is released only if it was ever created by a focus event.
        super.onDestroy();
        loader.release();
        if (searchPresenter != null) {
            searchPresenter.release();
        }
    }
}
