/*
 * Two Robolectric tests of the music picker, run against a server seeded with one user, two tags
 * and one track per tag. The first opens the picker through UriRouter.openForResult and checks
 * that the manifest resolves the route to CloudMusicActivity. It then walks the tabs, one tag's
 * list and the search popup, and reads back the result intent. The second signs in, fires a
 * collect from the current list's item listener and destroys the picker before the answer is
 * handled; the collect row must still reach the server and the success toast must still show.
 * tearDown clears the account and the router's tap state, so each test starts signed out.
 */
package com.baidu.nani.cloudmusic;

import static com.baidu.nani.record.editvideo.EditScreens.findText;
import static com.baidu.nani.record.editvideo.EditScreens.forgetRouterTaps;
import static com.baidu.nani.record.editvideo.EditScreens.signIn;
import static com.baidu.nani.record.editvideo.EditScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.baidu.nani.R;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The music picker as the record and edit screens open it (host cloudmusic): the server's tags
 * become tabs, a tag's tab lists that tag's music, the search finds a track by name, and the
 * track chosen goes back as music_info_data; a collect answered after the picker closed is told
 * as done.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudMusicActivityTest {

    @Before
    public void setUp() throws Exception {
        // Track 41 is seeded under tag 40 ("Pop") and track 42 under tag 1001 ("Hot"), which the
        // list and search assertions below rely on.
        StubServer.start("{\"users\":[{\"id\":\"7\",\"bduss\":\"bduss-7\"}],\"music_tags\":[{\"id\":\"1001\",\"name\":\"Hot\"},{\"id\":\"40\",\"name\":\"Pop\"}],"
                + "\"music\":[{\"id\":\"41\",\"name\":\"Sunny Day\",\"author\":\"Band\",\"tag\":\"40\",\"duration\":15},"
                + "{\"id\":\"42\",\"name\":\"Rainy Night\",\"author\":\"Duo\",\"tag\":\"1001\",\"duration\":20}]}");
        Thread.sleep(600);
    }

    @After
    public void tearDown() throws Exception {
        StubServer.stop();
        NaniApplication2.setAccountData(null);
        forgetRouterTaps();
    }

    @Test
    public void tagTabsListTheirMusicAndTheSearchedTrackIsReturned() throws Exception {
        Activity editPage = Robolectric.setupActivity(Activity.class);
        Bundle extras = new Bundle();
        extras.putString("from_type", "from_edit_activity");
        UriRouter.openForResult(editPage, "com.baidu.nani://cloudmusic", extras, 10000);
        // Robolectric does not launch the started activity; the shadow only records the intent,
        // which is resolved and then used to build the picker by hand.
        Intent opened = shadowOf(editPage).getNextStartedActivityForResult().intent;
        assertEquals(CloudMusicActivity.class.getName(),
                editPage.getPackageManager().resolveActivity(opened, 0).activityInfo.name);

        CloudMusicActivity picker = Robolectric.buildActivity(CloudMusicActivity.class, opened).setup().get();
        View root = picker.getWindow().getDecorView();
        TabLayout tabs = picker.findViewById(R.id.cloud_music_nav);
        // waitFor returns a boolean here rather than failing, hence the assertTrue; two tabs means
        // both seeded tags arrived.
        assertTrue(waitFor(root, () -> tabs.getTabCount() == 2));
        assertTrue(findText(root, "Hot") != null && findText(root, "Pop") != null);

        // Tab order is not assumed: the tab whose custom view shows "Pop" is used, e.g. 1 when tab
        // 0 reads "Hot".
        int pop = findText(tabs.getTabAt(0).getCustomView(), "Pop") != null ? 0 : 1;
        tabs.getTabAt(pop).select();
        ViewPager pager = picker.findViewById(R.id.cloud_music_view_pager);
        assertEquals(pop, pager.getCurrentItem());
        // The Pop page's fragment is taken from the adapter at that position; its list must show
        // Sunny Day (tag 40) and not Rainy Night (tag 1001).
        View popList = ((MusicListFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(pop)).getRecyclerView();
        assertTrue(waitFor(root, () -> findText(popList, "Sunny Day") != null));
        assertNull(findText(popList, "Rainy Night"));

        picker.findViewById(R.id.img_search_music).performClick();
        // The search UI is a popup window, so its views come from the latest popup's content view
        // and not from the activity's view tree.
        View search = shadowOf(picker.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) search.findViewById(R.id.music_search_edit_content)).setText("rain");
        search.findViewById(R.id.music_search_txt).performClick();
        assertTrue(waitFor(search, () -> findText(search, "Rainy Night") != null));
        View row = findText(search, "Rainy Night");
        // Climbs from the title text to the first ancestor that holds a choose button, so the
        // click hits that row's button and not another row's.
        while (row.findViewById(R.id.music_choose) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.music_choose).performClick();

        // The result code and the serializable music_info_data extra are read from the picker's
        // shadow; id 42 is the searched track.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        CloudMusicResult.MusicTagList.MusicInfo chosen = (CloudMusicResult.MusicTagList.MusicInfo)
                shadowOf(picker).getResultIntent().getSerializableExtra("music_info_data");
        assertEquals("42", chosen.music_id);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void aCollectAnsweredAfterThePickerClosedIsShownAsDone() throws Exception {
        // Signing in as user 7 gives the collect request an account; tearDown clears it again.
        signIn("7", "bduss-7");
        Intent opened = new Intent(RuntimeEnvironment.getApplication(), CloudMusicActivity.class)
                .putExtra("from_type", "from_edit_activity");
        ActivityController<CloudMusicActivity> controller = Robolectric.buildActivity(CloudMusicActivity.class, opened).setup();
        CloudMusicActivity picker = controller.get();
        View root = picker.getWindow().getDecorView();
        ViewPager pager = picker.findViewById(R.id.cloud_music_view_pager);
        // The adapter is only checked once it exists with two pages, one per seeded tag.
        assertTrue(waitFor(root, () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2));
        MusicListFragment list = (MusicListFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        // Only music_id is filled in; the server row checked below has id 7_41, the user id and
        // the music id joined.
        CloudMusicResult.MusicTagList.MusicInfo track = new CloudMusicResult.MusicTagList.MusicInfo();
        track.music_id = "41";

        // The collect goes out, then the user leaves before its answer is handled.
        list.itemListener.onCollectToggle(track, 1);
        // Destroying the picker right after the toggle means the reply is handled with the
        // activity gone, which is the case under test.
        controller.pause().stop().destroy();
        assertTrue(waitFor(null, () -> StubServer.rows("collects").stream()
                .anyMatch(c -> c.get("id").getAsString().equals("7_41"))));
        // The toast's view is read as a TextView, and its text must equal the collection_success
        // string.
        assertTrue(waitFor(null, () -> ShadowToast.getLatestToast() != null));
        assertEquals(picker.getString(R.string.collection_success),
                ((android.widget.TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }
}
