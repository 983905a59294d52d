/*
 * Tests PageRecycleListView's paging and status view under Robolectric. Each test puts a fresh
 * list into a 1080×1920 activity and records each onRefresh as "refresh" and each onLoadMore as
 * "more", so the order of calls can be compared as a string. A load is started with startRefresh
 * and ended with onLoadSuccess or onLoadError, whose flags are passed as the tests give them.
 * idle() runs the main looper two seconds ahead, so smooth scrolls finish and their callbacks fire
 * before the asserts.
 */
package com.baidu.nani.corelib.widget.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.nani.corelib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PageRecycleListViewTest {

    private Activity activity;
    private PageRecycleListView listView;
    /**
     * JUnit creates a new instance for each test, so this list starts empty every time.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        listView = new PageRecycleListView(activity);
        listView.setLayoutManager(new LinearLayoutManager(activity));
        // The fixed size matters: 30 rows of 200 px make 6000 px, more than the 1920 px height, so
        // reaching the bottom needs a real scroll.
        activity.setContentView(listView, new ViewGroup.LayoutParams(1080, 1920));
        listView.addLoadListener(new PageLoadListener() {
            @Override
            public void onRefresh() {
                events.add("refresh");
            }

            @Override
            public void onLoadMore() {
                events.add("more");
            }
        });
    }

    private void idle() {
        // Two seconds of looper time is enough for a smooth scroll over the whole list to settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void reachingTheBottomAsksForTheNextPageOnce() {
        listView.setAdapter(new Rows(30));
        listView.startRefresh();
        // After this ending of the refresh, reaching the bottom must ask for a next page.
        listView.onLoadSuccess(false, true, false);
        idle();
        assertEquals("[refresh]", events.toString());

        RecyclerView recyclerView = listView.getRecyclerView();
        recyclerView.smoothScrollToPosition(30);
        idle();
        assertEquals("[refresh, more]", events.toString());

        // Scrolling up and back down while the "more" load has not been ended must not ask again.
        recyclerView.smoothScrollToPosition(0);
        idle();
        recyclerView.smoothScrollToPosition(30);
        idle();
        assertEquals("a page in flight is asked for once", "[refresh, more]", events.toString());
    }

    @Test
    public void noNextPageBeforeARefreshOrAfterTheEnd() {
        listView.setAdapter(new Rows(30));
        // No refresh has run yet, so reaching the bottom must ask for nothing.
        listView.getRecyclerView().smoothScrollToPosition(30);
        idle();
        assertTrue(events.isEmpty());

        listView.startRefresh();
        // With these flags the list is at its end, so a later trip to the bottom adds no "more".
        listView.onLoadSuccess(false, false, true);
        idle();
        listView.getRecyclerView().smoothScrollToPosition(0);
        idle();
        listView.getRecyclerView().smoothScrollToPosition(30);
        idle();
        assertEquals("[refresh]", events.toString());
    }

    @Test
    public void emptyAndFailedListsShowTheStatusView() {
        listView.setAdapter(new Rows(0));
        // The status view is the parent of the empty view, and the text inside it changes with the
        // case.
        View status = (View) listView.getEmptyView().getParent();
        TextView text = listView.getEmptyView().findViewById(R.id.text);

        // The shown text is the default error string, not the server's message.
        listView.onLoadError("-1", "server error");
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(activity.getString(R.string.error_default), text.getText().toString());

        // An empty adapter after a successful load shows the empty text in the same view.
        listView.onLoadSuccess(true, false, true);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(activity.getString(R.string.empty_otherall), text.getText().toString());

        // With five rows, the same successful load hides the status view.
        listView.setAdapter(new Rows(5));
        listView.onLoadSuccess(true, false, true);
        assertFalse(status.getVisibility() == View.VISIBLE);
    }

    /** Rows of fixed height, enough to fill the screen more than once at 30. */
    private static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int count;

        Rows(int count) {
            this.count = count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = new View(parent.getContext());
            // Every row is a plain view 200 px high, which keeps the scroll distance predictable.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }
}
