/*
 * Robolectric tests of the home tab's pages run against a stub server seeded with 25 videos by one
 * user. Each test starts MainActivity from a launcher intent, picks the wanted page fragment from
 * HomeFragment's children and waits on its list or vertical pager. Some tests restart the server
 * with extra seed rows, such as follows or the home_video_list switch, and run the sync service so
 * FeatureSwitchManager picks the switch up. Touches are built by hand with MotionEvent.obtain to
 * drive the pull-to-refresh layout and the pager. After each test the server stops, and the
 * HttpCache singleton and the switches are reset.
 */
package com.baidu.nani.home;

import static com.baidu.nani.community.ClubsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.TextureView;

import com.baidu.nani.MainActivity;
import com.baidu.nani.PeopleScreens;
import com.baidu.nani.R;
import com.baidu.nani.community.ClubsTestSupport;
import com.baidu.nani.corelib.featureSwitch.FeatureSwitchManager;
import com.baidu.nani.corelib.featureSwitch.NaniSyncService;
import com.baidu.nani.corelib.net.HttpCache;
import com.baidu.nani.corelib.sharedPref.SharedPrefManager;
import com.baidu.nani.corelib.util.NetworkUtil;
import com.baidu.nani.corelib.widget.VerticalViewPager;
import com.baidu.nani.foundation.QuickVideoView;
import com.baidu.nani.fragment.HomeFragment;
import com.baidu.nani.stubserver.StubServer;
import com.baidu.nani.videoplay.VideoPlayAdapter;
import com.baidu.nani.widget.refresh.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.stream.IntStream;

/**
 * The home tab's recommend page: the first 20 videos come from the server, scrolling to the end
 * pages on to the rest, and the list is kept on disk, so the next start shows it with the server
 * gone; the switched-on video list puts a notified video first and, pulled down, loads again.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {
    /**
     * Video i gets id 100+i, post_id 200+i, title "clip i" and time 1700000000+i. For i=10 that is
     * id "110", post_id "210", title "clip 10" and time 1700000010. The comma is left off only
     * before the first entry, so the array stays valid JSON. 25 videos exceed one page of 20,
     * leaving 5 for the second page.
     */
    private static String seed() {
        StringBuilder videos = new StringBuilder();
        for (int i = 0; i < 25; i++) {
            videos.append(i == 0 ? "" : ",").append("{\"id\":\"").append(100 + i).append("\",\"post_id\":\"")
                    .append(200 + i).append("\",\"uid\":\"2\",\"title\":\"clip ").append(i)
                    .append("\",\"duration\":\"10\",\"width\":\"720\",\"height\":\"1280\",\"time\":").append(1700000000 + i)
                    .append('}');
        }
        return "{\"users\":[{\"id\":\"2\",\"name\":\"leo\",\"nick\":\"Leo\"}],\"videos\":[" + videos + "]}";
    }

    @Before
    public void start() throws Exception {
        ClubsTestSupport.startServer(seed());
        // Permissions are granted before any launch, so the main screen never stops to ask for
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void stop() throws Exception {
        ClubsTestSupport.stopServer();
        // HttpCache keeps its singleton in a static field. Nulling it by reflection makes the next
        // test build a fresh instance instead of reusing this one.
        java.lang.reflect.Field instance = HttpCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        FeatureSwitchManager.getInstance().update(null);
    }

    /**
     * The explicit class name makes the launcher intent start MainActivity as the device's home
     * screen would. Tests add a "tid" extra to it when needed.
     */
    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.baidu.nani", MainActivity.class.getName());
    }

    /** The home tab's page of the given kind, in MainActivity started by the intent. */
    private static <T extends Fragment> T homePage(Intent launch, Class<T> kind) {
        // Idling the main looper commits pending fragment transactions, so HomeFragment (added
        // under tag "0") and its child pages exist before the lookup. The first child of the
        // requested class is returned. If none matches, an AssertionError naming the class fails
        // the test.
        MainActivity activity = PeopleScreens.setUp(MainActivity.class, launch).get();
        shadowOf(Looper.getMainLooper()).idle();
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag("0");
        for (Fragment page : home.getChildFragmentManager().getFragments()) {
            if (kind.isInstance(page)) {
                return kind.cast(page);
            }
        }
        throw new AssertionError("no " + kind.getSimpleName());
    }

    @Test
    public void pagesLoadPageOnAndAreKeptOnDisk() {
        RecommendFragment page = homePage(launcher(), RecommendFragment.class);
        // The first request returns one page: 20 of the 25 seeded videos.
        await(() -> page.getVideoList().size() == 20);
        assertEquals("Leo", page.getVideoList().get(0).author_info.name_show);

        RecyclerView list = ((com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView) page.getView().findViewById(R.id.recycle_view)).getRecyclerView();
        // Scrolling to the last of the 20 rows reaches the list's end, which asks for the next
        // page and brings the count to 25.
        list.smoothScrollToPosition(19);
        await(() -> page.getVideoList().size() == 25);

        // With the server stopped, a second MainActivity can only get its 25 videos from what the
        // first run stored.
        StubServer.stop();
        RecommendFragment again = homePage(launcher(), RecommendFragment.class);
        await(() -> again.getVideoList().size() == 25);
    }

    @Test
    public void theFollowingPageShowsTheFollowedUsersVideosAfterTheFirstStart() throws Exception {
        // The default server is stopped so it can be restarted with an extended seed. Mia (with a
        // BDUSS) and Kai are added before Leo, and a follow row from user 1 to user 2 is added
        // ahead of the videos.
        StubServer.stop();
        // Mia follows Leo; Kai is followed by no one
        ClubsTestSupport.startServer(seed().replace("\"users\":[", "\"users\":[{\"id\":\"1\",\"name\":\"mia\",\"bduss\":\"bduss-mia\"},"
                + "{\"id\":\"3\",\"name\":\"kai\"},").replace("\"videos\"", "\"follows\":[{\"id\":\"1_2\",\"from\":\"1\",\"to\":\"2\"}],\"videos\""));
        PeopleScreens.signIn();
        // Marking the home tab as already started once makes this run behave as a later start.
        SharedPrefManager.getInstance().putBoolean("home_first_start", false);

        AttentionFragment page = homePage(launcher(), AttentionFragment.class);
        ((ViewPager) page.getParentFragment().getView().findViewById(R.id.view_pager)).setCurrentItem(0);
        await(() -> page.getVideoList().size() == 20);
        // The page must show a video list rather than a grid of users to follow, since Mia follows
        // Leo.
        assertFalse(page.isShowUserGrid());
        assertEquals("Leo", page.getVideoList().get(0).author_info.name_show);
    }

    /** Restarts the server with the full-screen video list switched on, as an earlier start synced it. */
    private static void switchOnTheVideoList() throws Exception {
        StubServer.stop();
        // The switches array is spliced in before the videos key, so the rest of the seed is
        // unchanged.
        ClubsTestSupport.startServer(seed().replace("\"videos\"", "\"switches\":[{\"id\":\"home_video_list\",\"value\":\"1\"}],\"videos\""));
        // the switches an earlier start synced
        Robolectric.buildService(NaniSyncService.class, new Intent()).create().startCommand(0, 1);
        // The wait ensures the switch is known before the main screen is launched, which decides
        // which page the home tab builds.
        await(() -> FeatureSwitchManager.getInstance().isEnabled());
    }

    @Test
    public void theSwitchedOnVideoListPutsTheNotifiedVideoFirst() throws Exception {
        switchOnTheVideoList();
        // Video "110" is the 11th seeded video, so it can only sit at index 0 if the notified tid
        // moved it there.
        VideoListFragment page = homePage(launcher().putExtra("tid", "110"), VideoListFragment.class);
        VerticalViewPager pager = page.getView().findViewById(R.id.vp_video_list);
        // A count above 1 means the list itself has loaded, not just the notified item.
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1);
        assertEquals("110", ((VideoPlayAdapter) pager.getAdapter()).getItemData(0).thread_id);

        // pulled down past its header, the list is loaded again and shows what the server now holds
        StubServer.rows("videos").get(0).addProperty("title", "clip 24, cut shorter");
        SmartRefreshLayout refresh = page.getView().findViewById(R.id.refresh_video_list);
        pullDown(refresh);
        await(() -> IntStream.range(0, pager.getAdapter().getCount())
                .anyMatch(i -> "clip 24, cut shorter".equals(((VideoPlayAdapter) pager.getAdapter()).getItemData(i).title)));
        // Once the reload has shown the new title, the layout must have left its refreshing state.
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void aVideoNotifiedBeforeTheListHasLoadedComesFirstOnceItLoads() throws Exception {
        StubServer.stop();
        String seed = seed().replace("\"videos\"", "\"switches\":[{\"id\":\"home_video_list\",\"value\":\"1\"}],\"videos\"");
        ClubsTestSupport.startServer(seed);
        Robolectric.buildService(NaniSyncService.class, new Intent()).create().startCommand(0, 1);
        // The switch is synced while the server is up. Stopping the server right after means the
        // home tab builds the video list page but its first load fails.
        await(() -> FeatureSwitchManager.getInstance().isEnabled());
        // the server is away while the home tab starts, so no list has loaded when the video is notified
        StubServer.stop();
        ActivityController<MainActivity> main = PeopleScreens.setUp(MainActivity.class, launcher());
        shadowOf(Looper.getMainLooper()).idle();
        // The notified tid reaches the already running activity through newIntent while the list
        // is still empty.
        main.newIntent(launcher().putExtra("tid", "110"));
        HomeFragment home = (HomeFragment) main.get().getSupportFragmentManager().findFragmentByTag("0");
        VideoListFragment page = (VideoListFragment) home.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof VideoListFragment).findFirst().get();

        // Restarting the server and pulling down loads the list. The tid remembered from before
        // the load must still come first.
        ClubsTestSupport.startServer(seed);
        SmartRefreshLayout refresh = page.getView().findViewById(R.id.refresh_video_list);
        pullDown(refresh);
        VerticalViewPager pager = page.getView().findViewById(R.id.vp_video_list);
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1);
        assertEquals("110", ((VideoPlayAdapter) pager.getAdapter()).getItemData(0).thread_id);
    }

    @Test
    public void aSwipeWhileAShortPullSpringsBackPagesOn() throws Exception {
        switchOnTheVideoList();
        VideoListFragment page = homePage(launcher(), VideoListFragment.class);
        VerticalViewPager pager = page.getView().findViewById(R.id.vp_video_list);
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1);

        // a pull too short to refresh springs back, and a swipe up meanwhile still reaches the list
        SmartRefreshLayout refresh = page.getView().findViewById(R.id.refresh_video_list);
        // The first gesture moves 40 px down (y 100 to 140), too short to refresh, so the layout
        // springs back. The second swipes from y 400 up in five 70 px moves to 50, 350 px in 60
        // ms, which must page the pager to item 1.
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 160, 140, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 160, 140, 0));
        assertFalse(refresh.isRefreshing());
        refresh.dispatchTouchEvent(MotionEvent.obtain(t + 30, t + 30, MotionEvent.ACTION_DOWN, 160, 400, 0));
        for (int i = 1; i <= 5; i++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t + 30, t + 30 + i * 10, MotionEvent.ACTION_MOVE, 160, 400 - i * 70, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t + 30, t + 90, MotionEvent.ACTION_UP, 160, 50, 0));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void aQuickShortFlickStopsTheVideoLeftAsItIsLetGo() throws Exception {
        // on Wi-Fi, where the app plays web videos
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Re-reading connectivity makes the app see the Wi-Fi state just set on the shadow.
        NetworkUtil.refresh();
        // Every media source reports a 10-second duration, so the player can prepare whatever URL
        // the video view sets.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        switchOnTheVideoList();
        VideoListFragment page = homePage(launcher(), VideoListFragment.class);
        VerticalViewPager pager = page.getView().findViewById(R.id.vp_video_list);
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1);
        // Calling the TextureView listener directly with a 720x1280 texture hands the first video
        // view its surface; the test then waits for it to play.
        QuickVideoView video = ((VideoPlayAdapter) pager.getAdapter()).getFragment(0).getView().findViewById(R.id.videoView);
        ((TextureView) video.getChildAt(0)).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        await(video::isPlaying);

        // a flick up of a fifth of the page, let go at speed
        long t = SystemClock.uptimeMillis();
        // A step is a fifteenth of the pager height, so three steps make a fifth. With a 1280 px
        // pager each step is 85 px, giving a 255 px flick over 40 ms. That is short in distance
        // but fast, so the pager must still move to item 1 and stop video 0.
        int x = pager.getWidth() / 2, y = pager.getHeight() / 2, step = pager.getHeight() / 15;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 3; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * step, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y - 3 * step, 0));
        assertEquals(1, pager.getCurrentItem());
        assertFalse(video.isPlaying());
    }

    /**
     * The pull goes from y 300 down in ten 100 px moves to 1300, 1000 px over 100 ms, with the
     * finger lifted at 120 ms. That is far past the header, so the layout starts a refresh.
     */
    private static void pullDown(SmartRefreshLayout refresh) {
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 300, 0));
        for (int i = 1; i <= 10; i++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 500, 300 + i * 100, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 500, 1300, 0));
    }
}
