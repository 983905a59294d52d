package com.baidu.nani.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.nani.widget.refresh.pull.Pullable;

/**
 * Pull target that allows pulling down only when a MeetingRefreshCallback is set and approves;
 * pulling up is never allowed.
 */
public class PersonTouchInterceptView extends TouchInterceptViewPagerView implements Pullable {
    private MeetingRefreshCallback refreshCallback;

    public PersonTouchInterceptView(Context context) {
        super(context);
    }

    public PersonTouchInterceptView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PersonTouchInterceptView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean canPullDown() {
        // With no callback, pull-down is refused.
        if (refreshCallback == null) return false;
        return refreshCallback.canRefresh();
    }

    @Override
    public boolean canPullUp() {
        return false;
    }

    @Override
    public boolean isPullEnabled() {
        return true;
    }

    /**
     * Passing null turns pull-down off.
     */
    public void setOnMeetingRefreshCallback(MeetingRefreshCallback onMeetingRefreshCallback) {
        refreshCallback = onMeetingRefreshCallback;
    }

    public interface MeetingRefreshCallback {

        boolean canRefresh();
    }
}
