package com.baidu.nani.person;

import static com.baidu.nani.PeopleScreens.click;
import static com.baidu.nani.PeopleScreens.findText;
import static com.baidu.nani.PeopleScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.nani.MainActivity;
import com.baidu.nani.PeopleScreens;
import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;
import com.baidu.nani.record.editvideo.data.DraftRepository;
import com.baidu.nani.record.editvideo.data.VideoPostManagerData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * One's own page, on the launcher screen's last tab: the works and likes tabs show one's videos
 * (with the drafts) and the videos one liked.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonViewTest {
    @Before
    public void setUp() throws Exception {
        PeopleScreens.serve("\"videos\": [{\"id\": \"51\", \"uid\": \"2\", \"title\": \"street jump\", \"time\": 1700000001},"
                + "{\"id\": \"52\", \"uid\": \"1\", \"title\": \"spin\", \"time\": 1700000002},"
                + "{\"id\": \"53\", \"uid\": \"1\", \"title\": \"wave\", \"time\": 1700000003}],"
                + "\"agrees\": [{\"id\": \"1_51\", \"uid\": \"1\", \"kind\": \"thread\", \"obj\": \"51\", \"owner\": \"2\"}]");
        PeopleScreens.signIn();
        new DraftRepository("1").saveDraft(new VideoPostManagerData(), 0);
    }

    @After
    public void tearDown() {
        PeopleScreens.stop();
    }

    /** The cells a tab's page shows: its videos, and on the works tab the drafts box. */
    private static int shownItems(View page) {
        if (page == null) {
            return -1;
        }
        RecyclerView list = ((PageRecycleListView) page.findViewById(R.id.rv_person_tab)).getRecyclerView();
        int count = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            count += list.getChildAt(i).findViewById(R.id.img_item_person_tab) != null ? 1 : 0;
        }
        return count;
    }

    private static void tapTab(MainActivity activity, int position) {
        TabLayout tabs = activity.findViewById(R.id.navigation);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void myPageShowsMyWorksAndLikesInTheirTabs() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.baidu.nani", MainActivity.class.getName());
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        tapTab(screen, 4);
        View root = screen.findViewById(android.R.id.content);
        waitFor(() -> findText(root, "Mia") != null);
        assertEquals(View.GONE, screen.findViewById(R.id.img_follow).getVisibility());
        TextView works = screen.findViewById(R.id.txt_person_square_tab);
        TextView likes = screen.findViewById(R.id.txt_person_like_tab);
        // The two videos, and the drafts as one more.
        waitFor(() -> screen.getString(R.string.person_square, "3").equals(works.getText().toString()));
        assertEquals(screen.getString(R.string.person_like, "1"), likes.getText().toString());

        ViewPager pager = screen.findViewById(R.id.vp_person);
        waitFor(() -> shownItems(pager.getChildAt(0)) == 3);
        click(likes);
        assertEquals(1, pager.getCurrentItem());
        waitFor(() -> shownItems(pager.getChildAt(1)) == 1);
    }
}
