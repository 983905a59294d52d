/*
 * Stacks three layers in one frame: the content inside a pull-to-refresh view, a status container
 * holding the empty view, and a centered progress bar. Later children draw over earlier ones. The
 * show and hide methods switch which upper layer is visible while the content stays underneath.
 * The empty text comes from emptyMessage unless a one-shot errorMessage is pending; showEmpty uses
 * and clears it, and showContent clears it too. Refresh calls are passed on to the pull-to-refresh
 * view and its header.
 */
package com.baidu.nani.corelib.widget.recyclerview.list;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.nani.corelib.R;
import com.baidu.nani.corelib.widget.recyclerview.refresh.PullRefreshHeader;
import com.baidu.nani.corelib.widget.recyclerview.refresh.PullRefreshView;

/**
 * A list page's frame: the content (from createContentView) inside a pull-to-refresh frame, and
 * over it a status view that shows when the list is empty or failed (image, text, a button), or a
 * spinner while the first page loads.
 */
public abstract class ListStatusView extends FrameLayout {

    private final PullRefreshView pullRefreshView;
    private final PullRefreshHeader header;
    private final View contentView;
    private final FrameLayout statusContainer;
    private final ProgressBar loadingView;
    private View emptyView;
    private View defaultEmptyView;
    private ImageView emptyIcon;
    private TextView emptyTitle;
    private TextView emptySubTitle;
    private TextView emptyText;
    private TextView emptyButton;
    /**
     * The text the status view falls back to; it starts as the layout's own text.
     */
    private CharSequence emptyMessage;
    /**
     * Pending text for one failed load; null means emptyMessage is shown.
     */
    private CharSequence errorMessage;

    public ListStatusView(Context context) {
        this(context, null);
    }

    public ListStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // createContentView runs from this constructor, before a subclass's own fields are set, so
        // its implementation must not rely on them.
        contentView = createContentView();
        pullRefreshView = new PullRefreshView(context);
        header = new PullRefreshHeader(context);
        pullRefreshView.setHeaderView(header);
        pullRefreshView.setContentView(contentView);
        // Added first, so it lies under the status and loading layers.
        addView(pullRefreshView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        statusContainer = new FrameLayout(context);
        statusContainer.setVisibility(GONE);
        addView(statusContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Inflated without attaching, so setCustomEmptyView can add it with full-size layout
        // parameters.
        defaultEmptyView = LayoutInflater.from(context).inflate(R.layout.empty_view, statusContainer, false);
        emptyIcon = (ImageView) defaultEmptyView.findViewById(R.id.icon);
        emptyTitle = (TextView) defaultEmptyView.findViewById(R.id.empty_title);
        emptySubTitle = (TextView) defaultEmptyView.findViewById(R.id.empty_sub_title);
        emptyText = (TextView) defaultEmptyView.findViewById(R.id.text);
        emptyButton = (TextView) defaultEmptyView.findViewById(R.id.btn);
        // Keeps the layout's text as the default empty message.
        emptyMessage = emptyText.getText();
        setCustomEmptyView(defaultEmptyView);

        loadingView = new ProgressBar(context);
        loadingView.setVisibility(GONE);
        // Added last, so the spinner draws above everything.
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * The list (or other content) this frame shows and refreshes; called once, from the
     * constructor.
     */
    protected abstract View createContentView();

    protected abstract View getRefreshView();

    // ---- the status view

    public View getEmptyView() {
        return emptyView;
    }

    /**
     * Shows the caller's view in place of the built-in image, text and button.
     */
    public void setCustomEmptyView(View view) {
        // Only one status view is held, and the previous one is removed. The icon, text and button
        // fields still refer to the default view's children, so their setters change that view
        // only.
        statusContainer.removeAllViews();
        emptyView = view;
        statusContainer.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getEmptyIcon() {
        return emptyIcon;
    }

    public View getEmptyBtn() {
        return emptyButton;
    }

    public void setEmptyImage(int resId) {
        emptyIcon.setImageResource(resId);
        emptyIcon.setVisibility(VISIBLE);
    }

    public void setEmptyTitle(int resId) {
        emptyTitle.setText(resId);
        emptyTitle.setVisibility(VISIBLE);
    }

    public void setEmptySubTitle(int resId) {
        emptySubTitle.setText(resId);
        emptySubTitle.setVisibility(VISIBLE);
    }

    public void setEmptyText(int resId) {
        // Routed through setEmptyHint, so the text is also kept as the message showEmpty restores.
        setEmptyHint(getResources().getString(resId));
    }

    public void setEmptyText(String text) {
        setEmptyHint(text);
    }

    public void setEmptyMessage(int resId) {
        setEmptyText(resId);
    }

    public void setEmptyHint(String text) {
        // Stored as well as shown, so an error shown later does not replace it for good.
        emptyMessage = text;
        emptyText.setText(text);
    }

    public void setShowEmptyTip(boolean show) {
        // Hides only the text; the icon, titles and button keep their own visibility.
        emptyText.setVisibility(show ? VISIBLE : GONE);
    }

    public void setEmptyBtnText(int resId) {
        emptyButton.setText(resId);
    }

    public void setEmptyBtnClickListener(View.OnClickListener listener) {
        emptyButton.setOnClickListener(listener);
    }

    public void setEmptyActionVisible(boolean visible) {
        emptyButton.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * The text the status view shows in place of the empty text the next time it shows, for a
     * failed load.
     */
    public void setErrorText(int resId) {
        errorMessage = getResources().getString(resId);
    }

    public boolean isNoNetwork() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service, or no active network, both count as no network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || !info.isConnected();
    }

    public void showEmpty() {
        // A pending error wins once: after setErrorText, the first showEmpty shows the error and
        // the next shows the empty message again.
        emptyText.setText(errorMessage != null ? errorMessage : emptyMessage);
        errorMessage = null;
        // The spinner is hidden so it does not draw over the status view.
        loadingView.setVisibility(GONE);
        statusContainer.setVisibility(VISIBLE);
    }

    public void showEmptyView() {
        showEmpty();
    }

    public void showErrorView() {
        if (errorMessage == null) {
            // Text set through setErrorText is kept; otherwise the text depends on connectivity at
            // this moment.
            errorMessage = getResources().getString(isNoNetwork() ? R.string.error_no_net : R.string.error_default);
        }
        showEmpty();
    }

    public void hideEmptyView() {
        statusContainer.setVisibility(GONE);
    }

    public void showLoadingView() {
        // Loading hides the status view but leaves the content visible beneath the spinner.
        statusContainer.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
    }

    public void showContent() {
        // Clearing the pending error keeps a stale failure message from showing in a later empty
        // state.
        errorMessage = null;
        statusContainer.setVisibility(GONE);
        loadingView.setVisibility(GONE);
    }

    public void showContentView() {
        showContent();
    }

    // ---- pull to refresh

    public void setOnRefreshListener(PullRefreshView.OnRefreshListener listener) {
        pullRefreshView.setOnRefreshListener(listener);
    }

    public void setOnHeaderChangedListener(PullRefreshView.OnHeaderChangedListener listener) {
        pullRefreshView.setOnHeaderChangedListener(listener);
    }

    public void setOnPullRefreshOffsetListener(PullRefreshHeader.OnPullRefreshOffsetListener listener) {
        header.setOnPullRefreshOffsetListener(listener);
    }

    /**
     * Whether pulling the list down refreshes it.
     */
    public void setLoadingHeaderEnable(boolean enable) {
        pullRefreshView.setPullEnabled(enable);
    }

    public void startRefresh() {
        pullRefreshView.startRefresh();
    }

    /**
     * Ends a running refresh; afterAction (may be null) runs once the header is back up.
     */
    public void completeRefresh(Runnable afterAction) {
        pullRefreshView.completeRefresh(afterAction);
    }
}
