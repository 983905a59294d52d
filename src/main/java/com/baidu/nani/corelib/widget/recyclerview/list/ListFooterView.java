/*
 * Shows the load-more footer under a list and switches it between a spinner, an end-of-list
 * message, an error or no-network message and hidden. The list calls showLoading, showLoadComplete
 * and showError; each sets the loading and noNetwork flags and the visible children.
 * updateFooterState picks the arrow icon from the text currently shown, and the shared click
 * handler reads the flags and that text to choose between opening the no-network page and
 * forwarding the tap. Texts set through the setters take effect on the next matching show call,
 * apart from setLoadingEndText.
 */
package com.baidu.nani.corelib.widget.recyclerview.list;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.nani.corelib.R;
import com.baidu.nani.corelib.util.NetworkUtil;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.recyclerview.loadmore.LoadMoreUIHandler;
import com.baidu.nani.corelib.widget.recyclerview.loadmore.LoadMoreView;

public class ListFooterView extends RelativeLayout implements LoadMoreUIHandler {

    private FrameLayout loadingContainer;

    private TextView loadingTextView;
    private TextView subTextView;
    private ProgressBar progressBar;
    private View textContainer;
    private ImageView goNextIcon;

    /**
     * Set when the footer shows a no-network state; a tap on the no-network text then opens the
     * no-network page even if the connection has come back since.
     */
    private boolean noNetwork;
    /**
     * While true, taps on the footer are ignored so a load in progress is not triggered again.
     */
    private boolean loading;
    private View.OnClickListener footerClickListener;
    protected String loadingText;
    protected String endText;
    private String subText;

    /**
     * Base padding read from a dimension resource; setMarginBottom adds to it.
     */
    private int paddingPx;

    public ListFooterView(Context context) {
        this(context, null);
    }

    public ListFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflated into this view, so the footer's children are direct descendants and found by id
        // below.
        LayoutInflater.from(getContext()).inflate(R.layout.common_list_footer, this);

        paddingPx = getResources().getDimensionPixelSize(R.dimen.ds44);
        endText = getResources().getString(R.string.loading_end);

        loadingContainer = (FrameLayout) findViewById(R.id.loading_container);
        loadingTextView = (TextView) findViewById(R.id.loading_text);
        progressBar = (ProgressBar) findViewById(R.id.loading_progress);
        subTextView = (TextView) findViewById(R.id.loading_subtext);
        textContainer = findViewById(R.id.text_container);
        // The footer starts with its container and subtext hidden and stays blank until one of the
        // show methods runs.
        subTextView.setVisibility(GONE);
        loadingContainer.setVisibility(GONE);
        // clickHandler is a field initializer, which runs before this constructor body, so it is
        // already non-null here; the text and its container share one handler.
        textContainer.setOnClickListener(clickHandler);
        loadingTextView.setOnClickListener(clickHandler);
        goNextIcon = (ImageView) findViewById(R.id.text_go_next);
    }

    @Override
    public void showLoading(LoadMoreView container) {
        // With no connection the spinner is not shown and the no-network text and arrow appear
        // instead, so a tap can send the user to the no-network page.
        if (NetworkUtil.isNetConnected()) {
            loading = true;
            noNetwork = false;
            loadingContainer.setVisibility(VISIBLE);
            // An empty loading text hides the label, leaving only the spinner.
            if (StringUtils2.isEmpty(loadingText)) {
                loadingTextView.setVisibility(GONE);
            } else {
                loadingTextView.setVisibility(VISIBLE);
                loadingTextView.setText(loadingText);
            }
            progressBar.setVisibility(VISIBLE);
            subTextView.setVisibility(GONE);
            goNextIcon.setVisibility(GONE);
        } else {
            loading = false;
            noNetwork = true;
            loadingContainer.setVisibility(VISIBLE);
            loadingTextView.setText(getResources().getString(R.string.loading_no_net));
            updateFooterState();
            subTextView.setVisibility(GONE);
        }
    }

    @Override
    public void showLoadComplete(LoadMoreView container, boolean result, boolean hasMore) {
        // A successful load keeps the spinner showing and marks the footer as loading, which also
        // blocks taps.
        if (result) {
            loading = true;
            noNetwork = false;
            loadingContainer.setVisibility(VISIBLE);
            progressBar.setVisibility(VISIBLE);
            loadingTextView.setVisibility(GONE);
            subTextView.setVisibility(GONE);
            goNextIcon.setVisibility(GONE);
        } else if (hasMore) {
            loading = false;
            noNetwork = false;
            loadingContainer.setVisibility(VISIBLE);
            loadingTextView.setText(endText);
            updateFooterState();
            if (!TextUtils.isEmpty(subText)) {
                subTextView.setText(subText);
                subTextView.setVisibility(VISIBLE);
            }
        } else {
            loading = false;
            noNetwork = false;
            // Both flags false, so the footer hides entirely.
            loadingContainer.setVisibility(GONE);
        }
    }

    @Override
    public void showLoadEnd(LoadMoreView container) {

    }

    @Override
    public void showError(LoadMoreView container, int errorCode, String errorMessage) {
        loading = false;
        loadingContainer.setVisibility(VISIBLE);
        // The code is compared as text, and only this value selects the no-network message and
        // flag; every other code shows the generic error text.
        if (String.valueOf(errorCode).equals("-20000")) {
            noNetwork = true;
            loadingTextView.setText(getResources().getString(R.string.loading_no_net));
        } else {
            noNetwork = false;
            loadingTextView.setText(getResources().getString(R.string.loading_error));
        }
        updateFooterState();
    }

    private void updateFooterState() {
        // The arrow depends on the text now displayed: it shows only for the no-network string or
        // the home end string, so a custom end text set through setLoadingEndText gets no arrow
        // unless it matches one of them.
        if (getResources().getString(R.string.loading_no_net).equals(loadingTextView.getText().toString()) ||
                getResources().getString(R.string.home_loading_end).equals(loadingTextView.getText().toString())) {
            goNextIcon.setVisibility(VISIBLE);
        } else {
            goNextIcon.setVisibility(GONE);
        }
        loadingTextView.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
    }

    private OnClickListener clickHandler = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps during loading are dropped entirely, including the no-network routing.
            if (!loading) {
                if (getResources().getString(R.string.loading_no_net).equals(loadingTextView.getText().toString())) {
                    // Either flag is enough: for example after showError with the no-network code,
                    // noNetwork stays true, so the page opens even when the device is online
                    // again.
                    if (noNetwork || !NetworkUtil.isNetConnected()) {
                        UriRouter.open(getContext(), "com.baidu.nani://no_network");
                    } else {
                        if (footerClickListener != null) {
                            footerClickListener.onClick(v);
                        }
                    }
                } else {
                    if (footerClickListener != null) {
                        footerClickListener.onClick(v);
                    }
                }
            }
        }
    };

    public void setLoadingEndText(String text) {
        // Unlike the other text setters, this writes to the label at once, replacing whatever it
        // shows now.
        endText = text;
        loadingTextView.setText(endText);
    }

    public void setLoadingEndSubText(String text) {
        // Only stored; it appears the next time showLoadComplete runs with result false and
        // hasMore true.
        subText = text;
    }


    /**
     * 设置加载文案
     */
    public void setLoadingText(String loadingText) {
        // Read on the next showLoading call; an empty value hides the label.
        this.loadingText = loadingText;
    }

    public void setMarginBottom(int marginPx) {
        // Replaces any padding on the container: for example with a margin of 20 the bottom
        // becomes the base padding plus 20 while the other three sides stay at the base value.
        loadingContainer.setPadding(paddingPx, paddingPx, paddingPx, paddingPx + marginPx);
    }

    public FrameLayout getmFooterContainer() {
        return loadingContainer;
    }

    public void setOnFooterClickListener(OnClickListener onFooterClickListener) {
        footerClickListener = onFooterClickListener;
    }
}
