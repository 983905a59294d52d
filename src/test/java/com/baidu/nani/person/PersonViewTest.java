/*
 * Runs the own-page tests against a stub server seeded from SEED, with user 1 signed in and one
 * empty draft saved so that the works tab gets its drafts cell. Three tests launch MainActivity as
 * the launcher would and switch to the page with tapTab; shownItems counts the video cells that a
 * pager page has drawn, and waitFor polls until loads land. Tests that need other data restart the
 * stub server with their own seed; the adapter test builds a PersonVideoAdapter on its own and
 * records its change events.
 */
package com.baidu.nani.person;

import static com.baidu.nani.PeopleScreens.click;
import static com.baidu.nani.PeopleScreens.findText;
import static com.baidu.nani.PeopleScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.nani.AdapterEvents;
import com.baidu.nani.MainActivity;
import com.baidu.nani.PeopleScreens;
import com.baidu.nani.R;
import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;
import com.baidu.nani.corelib.widget.recyclerview.loadmore.LoadMoreAdapter;
import com.baidu.nani.fragment.PersonFragment;
import com.baidu.nani.person.adapter.PersonVideoAdapter;
import com.baidu.nani.record.editvideo.data.DraftRepository;
import com.baidu.nani.record.editvideo.data.VideoPostManagerData;
import com.baidu.nani.stubserver.StubServer;
import com.baidu.nani.widget.refresh.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;
import java.util.Arrays;
import java.util.List;

/**
 * One's own page, on the launcher screen's last tab: one's age, the society's dot, and the works
 * and likes tabs with one's videos (with the drafts) and the videos one liked.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonViewTest {
    /** Mia was born on 2000-06-15 (the seconds the profile editor sends) and has a society's invitation. */
    private static final String SEED = "{" + PeopleScreens.USERS.replace("\"intro\": \"dance\"", "\"intro\": \"dance\", \"birth\": \"961070400\"")
            + ", \"invites\": [{\"id\": \"m1\", \"uid\": \"1\", \"union_id\": \"u1\", \"status\": \"1\", \"time\": 1700000000}],"
            + "\"videos\": [{\"id\": \"51\", \"uid\": \"2\", \"title\": \"street jump\", \"time\": 1700000001},"
            + "{\"id\": \"52\", \"uid\": \"1\", \"title\": \"spin\", \"time\": 1700000002},"
            + "{\"id\": \"53\", \"uid\": \"1\", \"title\": \"wave\", \"time\": 1700000003}],"
            + "\"agrees\": [{\"id\": \"1_51\", \"uid\": \"1\", \"kind\": \"thread\", \"obj\": \"51\", \"owner\": \"2\"}]";

    @Before
    public void setUp() throws Exception {
        // SEED leaves its JSON object open, so it is closed here, while the society test instead
        // appends a switches array before closing it.
        StubServer.start(SEED + "}");
        PeopleScreens.signIn();
        // An empty draft under key "1" is enough for the works tab to add its drafts cell, which
        // makes its count 3 rather than 2.
        new DraftRepository("1").saveDraft(new VideoPostManagerData(), 0);
    }

    @After
    public void tearDown() {
        PeopleScreens.stop();
    }

    /** The cells a tab's page shows: its videos, and on the works tab the drafts box. */
    private static int shownItems(View page) {
        // Returns -1 while the pager has not built the page, a value no expected count matches, so
        // waitFor keeps polling instead of throwing.
        if (page == null) {
            return -1;
        }
        // Counts only attached children that hold an img_item_person_tab view, so a load-more
        // footer or any row without that image is left out; cells scrolled off screen are not
        // counted either.
        RecyclerView list = ((PageRecycleListView) page.findViewById(R.id.rv_person_tab)).getRecyclerView();
        int count = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            count += list.getChildAt(i).findViewById(R.id.img_item_person_tab) != null ? 1 : 0;
        }
        return count;
    }

    private static void tapTab(MainActivity activity, int position) {
        // The TabLayout's first child holds the tab views in order, so position indexes straight
        // into it.
        TabLayout tabs = activity.findViewById(R.id.navigation);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(position).performClick();
        // Idling the main looper for a second lets the tab switch and the page's first posted work
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void myPageShowsMyWorksAndLikesInTheirTabs() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.baidu.nani", MainActivity.class.getName());
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Position 4, the fifth tab.
        tapTab(screen, 4);
        View root = screen.findViewById(android.R.id.content);
        waitFor(() -> findText(root, "Mia") != null);
        // The expected age is worked out from today in whole years: the day before the birthday
        // yields one year fewer than the birthday itself, so the check holds on any day it runs.
        String age = String.valueOf(Period.between(LocalDate.of(2000, 6, 15), LocalDate.now()).getYears());
        assertEquals(age, ((TextView) screen.findViewById(R.id.txt_person_age)).getText().toString());
        // The invitation lights the dot on the settings button (added last to the bar).
        ViewGroup bar = screen.findViewById(R.id.layout_navigation);
        // The dot is found as the bar's last child whose class is exactly View, not a subclass,
        // and it must be shown, not merely present.
        waitFor(() -> bar.getChildAt(bar.getChildCount() - 1).getClass() == View.class && bar.getChildAt(bar.getChildCount() - 1).isShown());
        // Its right edge lines up with the settings button's.
        assertEquals(screen.findViewById(R.id.img_navi_right_0).getRight(), bar.getChildAt(bar.getChildCount() - 1).getRight());
        assertEquals(View.GONE, screen.findViewById(R.id.img_follow).getVisibility());
        TextView works = screen.findViewById(R.id.txt_person_square_tab);
        TextView likes = screen.findViewById(R.id.txt_person_like_tab);
        // The two videos, and the drafts as one more.
        waitFor(() -> screen.getString(R.string.person_square, "3").equals(works.getText().toString()));
        // One agree row by uid 1, on video 51, gives the likes count of 1.
        assertEquals(screen.getString(R.string.person_like, "1"), likes.getText().toString());

        ViewPager pager = screen.findViewById(R.id.vp_person);
        // Three cells: the drafts box and the two videos.
        waitFor(() -> shownItems(pager.getChildAt(0)) == 3);
        click(likes);
        // Tapping the likes label turns the pager to page 1 at once, before that page's list has
        // loaded.
        assertEquals(1, pager.getCurrentItem());
        // One liked video.
        waitFor(() -> shownItems(pager.getChildAt(1)) == 1);

        // Once the server turns the society entry off, a pull to refresh puts the dot out.
        View dot = bar.getChildAt(bar.getChildCount() - 1);
        // The server restarts with the same seed plus a society switch of "0"; dot holds the view
        // that was shown before, so the wait checks that this very view goes out.
        StubServer.start(SEED + ", \"switches\": [{\"id\": \"society\", \"value\": \"0\"}]}");
        ((SmartRefreshLayout) screen.findViewById(R.id.refresh_person)).autoRefresh(0);
        waitFor(() -> !dot.isShown());
    }

    /** A second page on one's works tab, below the drafts box, goes in after the first page. */
    @Test
    public void aSecondPageOfWorksIsInsertedAfterTheFirst() {
        // Built on its own, outside any screen, so only its notifications are observed.
        PersonVideoAdapter adapter = new PersonVideoAdapter(0, "1", null);
        adapter.setVideoCount(1);
        adapter.appendVideos(Arrays.asList(new VideoItemData(), new VideoItemData()));
        // Recording starts after the first append, so only the second append's notification is
        // captured.
        List<String> events = AdapterEvents.record(adapter);
        adapter.appendVideos(Arrays.asList(new VideoItemData(), new VideoItemData(), new VideoItemData()));
        // Three items, the drafts box and two videos, come first, so the three new ones go in at
        // position 3, and 3 + 3 gives the total of 6.
        assertEquals("[inserted 3+3]", events.toString());
        assertEquals(6, adapter.getItemCount());
    }

    /** Switching the page from one's own uid to Leo's shows his page as another's: no edit button. */
    @Test
    public void switchingToAnotherUserLeavesTheOwnersPage() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.baidu.nani", MainActivity.class.getName());
        MainActivity screen = PeopleScreens.setUp(MainActivity.class, launch).get();
        tapTab(screen, 4);
        View root = screen.findViewById(android.R.id.content);
        waitFor(() -> findText(root, "Mia") != null);
        // The edit button shows while the page is one's own.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.img_person_edit).getVisibility());
        // switchUser is called on each PersonFragment that the activity's manager holds.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PersonFragment) {
                ((PersonFragment) fragment).switchUser("2");
            }
        }
        waitFor(() -> findText(root, "Leo") != null);
        // Once Leo's name is shown, the edit button is gone.
        assertEquals(View.GONE, screen.findViewById(R.id.img_person_edit).getVisibility());
    }

    /** With 45 works, the page after the first 20 the profile brings is the next 20, not the first again. */
    @Test
    public void theWorksAfterTheFirstPageAreTheNextPage() throws Exception {
        StringBuilder videos = new StringBuilder();
        // Ids 100 to 144 make 45 works, each with time 1700000000 + id, so a higher id is newer;
        // only the first entry goes in without a leading comma.
        for (int i = 100; i < 145; i++) {
            videos.append(i == 100 ? "" : ",").append("{\"id\": \"").append(i).append("\", \"uid\": \"1\", \"time\": ").append(1700000000 + i).append("}");
        }
        // This seed holds only the users and these videos, in place of SEED.
        StubServer.start("{" + PeopleScreens.USERS + ", \"videos\": [" + videos + "]}");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.baidu.nani", MainActivity.class.getName());
        MainActivity screen = PeopleScreens.setUp(MainActivity.class, launch).get();
        tapTab(screen, 4);
        ViewPager pager = screen.findViewById(R.id.vp_person);
        // The page exists only after the pager builds it, so the list is looked up after this
        // wait.
        waitFor(() -> pager.getChildAt(0) != null);
        RecyclerView list = ((PageRecycleListView) pager.getChildAt(0).findViewById(R.id.rv_person_tab)).getRecyclerView();
        // The RecyclerView's adapter wraps the works adapter in a LoadMoreAdapter, so the inner
        // one is taken out to read its videos.
        PersonVideoAdapter works = (PersonVideoAdapter) ((LoadMoreAdapter) list.getAdapter()).getInnerAdapter();
        // At least 40 means two pages of 20 are in; a third load bringing the last 5 (45 in all)
        // would still pass, and index 20 is the first item of the second page.
        waitFor(() -> works.getVideos().size() >= 40);
        // Newest first: 144 to 125, then 124 to 105.
        assertEquals("124", works.getVideos().get(20).thread_id);
    }
}
