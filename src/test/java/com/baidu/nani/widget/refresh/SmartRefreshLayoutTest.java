package com.baidu.nani.widget.refresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.nani.widget.refresh.footer.RefreshFooter;
import com.baidu.nani.widget.refresh.header.RefreshHeader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmartRefreshLayoutTest {

    private SmartRefreshLayout layout;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new SmartRefreshLayout(activity);
        layout.addView(new View(activity));
        layout.onFinishInflate();
        layout.addHeaderView(new RefreshHeader(activity), ViewGroup.LayoutParams.MATCH_PARENT, 200);
        layout.addFooterView(new RefreshFooter(activity), ViewGroup.LayoutParams.MATCH_PARENT, 200);
        layout.setOnRefreshListener(l -> calls.add("refresh"));
        layout.setOnLoadMoreListener(l -> calls.add("more"));
        activity.setContentView(layout, new ViewGroup.LayoutParams(1080, 1920));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void drag(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            float y = fromY + (toY - fromY) * i / 10;
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 500, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 500, toY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void pullingPastTheHeaderRefreshesAndPastTheFooterLoadsMore() {
        drag(400, 600);
        assertTrue("a short pull does not refresh", calls.isEmpty());
        assertFalse(layout.isRefreshing());

        drag(400, 1200);
        assertEquals("[refresh]", calls.toString());
        assertTrue(layout.isRefreshing());
        layout.finishRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(layout.isRefreshing());

        drag(1400, 600);
        assertEquals("[refresh, more]", calls.toString());
        layout.finishLoadMore();
        layout.resetLoadMoreState();
        drag(1400, 600);
        assertEquals("[refresh, more, more]", calls.toString());
    }
}
