/*
 * Drives the video page through Robolectric against a local stub server seeded with two users,
 * five videos, a voting act and player switches, then checks both the screen and the server's
 * rows. Each test signs in as user 1 and opens a video, either by deep link or by tapping a card
 * in the home feed. It then acts on a control and uses waitFor to idle the main looper until the
 * server or the view shows the change. The helpers texts, tap, shareSheet, toastText and video
 * read views, popups, toasts and server rows, so tests match on visible text rather than on view
 * internals. The controller field holds the last opened video screen so a test can end it, and
 * stop closes screens and shuts the server between tests.
 */
package com.baidu.nani.videoplay;

import static com.baidu.nani.PeopleScreens.findAny;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.nani.MainActivity;
import com.baidu.nani.PeopleScreens;
import com.baidu.nani.R;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.AccountData;
import com.baidu.nani.corelib.data.BaiduAccountData;
import com.baidu.nani.corelib.event.Poster;
import com.baidu.nani.corelib.featureSwitch.FeatureSwitchConfig;
import com.baidu.nani.corelib.featureSwitch.NaniSyncService;
import com.baidu.nani.corelib.sharedPref.SharedPrefManager;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.util.NetworkUtil;
import com.baidu.nani.corelib.widget.VerticalViewPager;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;
import com.baidu.nani.foundation.QuickVideoView;
import com.baidu.nani.foundation.event.PlayerEventAdapter;
import com.baidu.nani.fragment.HomeFragment;
import com.baidu.nani.home.RecommendFragment;
import com.baidu.nani.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The player as the app opens it from a link (com.baidu.nani://video?tid=...), on Wi-Fi with the
 * server's player switches synced and the app's own media host: the video plays through the local
 * proxy cache and the server counts the play; likes, follows, privacy, deletion, shares, reports,
 * votes and "not interested" change what the server holds; a duet opens the recorder with the
 * downloaded video, and saving keeps the video on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {
    /**
     * Rows the stub server starts with, keyed by table. User 1 holds the bduss value B1 that start
     * signs in with. Videos 51, 52 and 54 belong to user 1, so owner-only controls apply to them,
     * and 52 is private. Videos 53 and 54 belong to act 9, whose vote flag is on, and the one vote
     * row is user 2's vote for player 1. The switches rows turn on the features start waits for,
     * and the share score of 5 is what a share earns.
     */
    private static final String SEED = "{\"users\":[{\"id\":\"1\",\"name\":\"mia\",\"bduss\":\"B1\"},"
            + "{\"id\":\"2\",\"name\":\"leo\"}],"
            + "\"videos\":[{\"id\":\"50\",\"uid\":\"2\",\"title\":\"first steps\"},"
            + "{\"id\":\"51\",\"uid\":\"1\",\"title\":\"my dance\"},"
            + "{\"id\":\"52\",\"uid\":\"1\",\"title\":\"just for me\",\"private\":\"1\"},"
            + "{\"id\":\"53\",\"uid\":\"2\",\"title\":\"dance off entry\",\"act_id\":\"9\"},"
            + "{\"id\":\"54\",\"uid\":\"1\",\"title\":\"dance off too\",\"act_id\":\"9\"}],"
            + "\"acts\":[{\"id\":\"9\",\"name\":\"dance off\",\"vote\":\"1\"}],"
            + "\"votes\":[{\"id\":\"2_1\",\"uid\":\"2\",\"player\":\"1\"}],"
            + "\"switches\":[{\"id\":\"preload\",\"value\":\"1\"},{\"id\":\"video_proxy\",\"value\":\"1\"},"
            + "{\"id\":\"video_cache\",\"value\":\"1\"},{\"id\":\"vote\",\"value\":\"1\"}],"
            + "\"scores\":[{\"id\":\"share\",\"score\":5}]}";

    /**
     * Root URL of the stub server as start returns it; the playback test builds the server's file
     * URL from it to check that the player was not given that URL directly.
     */
    private String base;
    private AccountData account;
    /**
     * Controller of the video screen the current test opened, set by open and openFromHome; tests
     * drive its lifecycle to make the screen report its play and close.
     */
    private ActivityController<VideoPlayActivity> controller;

    @Before
    public void start() throws Exception {
        // The server starts before anything can request it; the sync service below reads its
        // switches.
        base = StubServer.start(SEED);
        // Signs in as user 1 with the same id and bduss as the seed row, so the account the app
        // sends matches a user the server knows.
        account = new AccountData();
        account.mBaiduAccountData = new BaiduAccountData();
        account.mBaiduAccountData.user = new BaiduAccountData.UserData();
        account.mBaiduAccountData.user.id = "1";
        account.mBaiduAccountData.user.bduss = "B1";
        NaniApplication2.setAccountData(account);
        // Wi-Fi and writable storage: the app plays web videos only then
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Runs after the Wi-Fi info is set on the shadow, so whatever the refresh reads is the
        // connected Wi-Fi state.
        NetworkUtil.refresh();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every source given to the media player reports a 10000 ms duration with no preparation
        // delay, so playback can start without real media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        // the switches the app syncs as it starts
        Robolectric.buildService(NaniSyncService.class).create().startCommand(0, 1);
        // Blocks until the seed's proxy switch has arrived; the playback test relies on it. Up to
        // about 4 s (200 polls of 20 ms) are allowed.
        waitFor(FeatureSwitchConfig::isVideoProxyEnabled);
    }

    @After
    public void stop() {
        // screens left open would hear the next test's events and post frames into its start
        PeopleScreens.closeScreens();
        StubServer.stop();
        NaniApplication2.setAccountData(null);
    }

    /**
     * Opens the video screen with a deep link for the given thread id. It then waits until the
     * title appears anywhere in the window, which shows the video's data has loaded from the
     * server, and it sets controller for the test to drive later.
     */
    private VideoPlayActivity open(String tid, String title) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("com.baidu.nani://video?tid=" + tid));
        controller = PeopleScreens.setUp(VideoPlayActivity.class, intent);
        VideoPlayActivity activity = controller.get();
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains(title));
        return activity;
    }

    /** The video of the home feed's card tapped in the home screen, which the video page then covers. */
    private VideoPlayActivity openFromHome(ActivityController<MainActivity> home, String tid, String title) {
        // Fragment tag "0" is looked up as the home tab. The feed is the first RecommendFragment
        // among its children, and get() fails the test if there is none.
        HomeFragment tab = (HomeFragment) home.get().getSupportFragmentManager().findFragmentByTag("0");
        RecommendFragment feed = (RecommendFragment) tab.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RecommendFragment).findFirst().get();
        // The feed loads asynchronously, so the wanted video must be in its list before its index
        // is taken.
        waitFor(() -> feed.getVideoList().stream().anyMatch(v -> tid.equals(v.thread_id)));
        int index = feed.getVideoList().indexOf(feed.getVideoList().stream().filter(v -> tid.equals(v.thread_id)).findFirst().get());
        RecyclerView cards = ((PageRecycleListView) feed.getView().findViewById(R.id.recycle_view)).getRecyclerView();
        // Scrolling alone does not bind a holder. The idle below lets layout run, so
        // findViewHolderForAdapterPosition returns a bound card instead of null.
        cards.scrollToPosition(index);
        shadowOf(Looper.getMainLooper()).idle();
        cards.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.video_image).performClick();
        // The click only records the intent. The shadow hands it over, and the home is paused and
        // stopped as it would be when covered, before the video screen is set up with that same
        // intent.
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        home.pause().stop();
        controller = PeopleScreens.setUp(VideoPlayActivity.class, intent);
        VideoPlayActivity activity = controller.get();
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains(title));
        return activity;
    }

    @Test
    public void playsTheLinkedVideoThroughTheLocalProxyAndReportsThePlay() {
        VideoPlayActivity activity = open("50", "first steps");
        assertTrue(texts(activity.getWindow().getDecorView()).contains("@leo"));

        // Collects each player's data source as it attaches. It is registered before the surface
        // is handed in, so the first attach is not missed.
        QuickVideoView video = activity.findViewById(R.id.videoView);
        List<String> sources = new ArrayList<>();
        video.addBusiness(new PlayerEventAdapter() {
            @Override
            public void onPlayerAttached(IMediaPlayer player) {
                sources.add(player.getDataSource());
            }
        });
        // Robolectric draws nothing, so the texture the display would give the view is handed in.
        TextureView renderView = (TextureView) video.getChildAt(0);
        // A 720×1280 surface; isPlaying is awaited only after this call.
        renderView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        waitFor(video::isPlaying);

        // the player reads the server's file through the local proxy
        String url = base + "/file/video_50.mp4";
        // A loopback address points at the local proxy. The next check shows the player was not
        // given the server's own URL.
        assertTrue(sources.get(0), sources.get(0).startsWith("http://127.0.0.1:"));
        assertNotEquals(url, sources.get(0));
        // The seed row has no play_count, so video returns null and the wait holds until the
        // server has counted one play.
        waitFor(() -> "1".equals(video("50", "play_count")));

        // leaving reports how long was watched
        controller.pause().stop().destroy();
        // The wait accepts any stats row of this kind, whatever duration it carries.
        waitFor(() -> StubServer.rows("stats").stream().anyMatch(s -> "naniPlayDura".equals(s.get("kind").getAsString())));
    }

    @Test
    public void aLikeIsStoredAndShownThenTakenBack() {
        VideoPlayActivity activity = open("50", "first steps");
        TextView likes = activity.findViewById(R.id.agree_num);
        // The seed has no agrees rows, so the count starts at 0.
        assertEquals("0", likes.getText().toString());

        // The same container both likes and takes the like back. Each click is awaited on the
        // server before the label is read, so the second click starts from a stored like.
        activity.findViewById(R.id.agree_container).performClick();
        waitFor(() -> StubServer.rows("agrees").size() == 1);
        assertEquals("1", likes.getText().toString());

        activity.findViewById(R.id.agree_container).performClick();
        waitFor(() -> StubServer.rows("agrees").isEmpty());
        assertEquals("0", likes.getText().toString());
    }

    @Test
    public void aVideoMarkedUninterestingIsStored() {
        VideoPlayActivity activity = open("50", "first steps");
        // what the pager reports for a long press
        activity.onLongPress();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.unlike_tv).performClick();

        waitFor(() -> StubServer.rows("unlikes").size() == 1);
        assertEquals("50", StubServer.rows("unlikes").get(0).get("tid").getAsString());
        assertEquals(activity.getString(R.string.uninterested_tip), toastText());
    }

    @Test
    public void aLikeWhileLoggedOutChangesNothing() {
        VideoPlayActivity activity = open("50", "first steps");
        // Signed out only after the screen has loaded as user 1, so only the click meets no
        // account.
        NaniApplication2.setAccountData(null);

        activity.findViewById(R.id.agree_container).performClick();
        // No waitFor here, because nothing is expected to change: it would time out. One idle runs
        // the click's main-thread work before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("0", ((TextView) activity.findViewById(R.id.agree_num)).getText().toString());
        assertTrue(StubServer.rows("agrees").isEmpty());
    }

    @Test
    public void followingTheAuthorIsStored() {
        VideoPlayActivity activity = open("50", "first steps");
        activity.findViewById(R.id.love_btn).performClick();
        waitFor(() -> StubServer.rows("follows").size() == 1);
        // Video 50 belongs to user 2, so the follow targets its author.
        assertEquals("2", StubServer.rows("follows").get(0).get("to").getAsString());
    }

    @Test
    public void theOwnerMakesTheVideoPrivateThenDeletesIt() {
        // Video 51 is user 1's own video, which the privacy and delete buttons need.
        VideoPlayActivity activity = open("51", "my dance");
        TextView privacy = activity.findViewById(R.id.video_play_bottom_private);
        privacy.performClick();
        String makePublic = activity.getString(R.string.set_not_private);
        // The wait ends when the label turns to the make-public text, and only then is the
        // server's private field read.
        waitFor(() -> makePublic.equals(privacy.getText().toString()));
        assertEquals("1", video("51", "private"));

        activity.findViewById(R.id.video_play_bottom_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Deletion asks first; tap clicks the dialog's confirm control by its text.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.confirm));
        waitFor(() -> "1".equals(video("51", "deleted")));
        // The screen is expected to finish once the server has marked the row deleted.
        waitFor(activity::isFinishing);
    }

    @Test
    public void copyingTheLinkPutsItOnTheClipboardAndCountsTheShare() throws Exception {
        // Earlier tests' home screens still listen on the event bus, where they would take the score
        // tip's three showings; this test's home screen starts on a bus of its own.
        Field bus = Poster.class.getDeclaredField("sPoster");
        bus.setAccessible(true);
        bus.set(null, null);
        // Home is opened with the package's launch intent, as the launcher would open it.
        ActivityController<MainActivity> home = PeopleScreens.setUp(MainActivity.class, RuntimeEnvironment
                .getApplication().getPackageManager().getLaunchIntentForPackage("com.baidu.nani"));
        VideoPlayActivity activity = openFromHome(home, "50", "first steps");
        activity.findViewById(R.id.share_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(shareSheet(), activity.getString(R.string.share_copy));

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link ends with the video id 50.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("/50"));
        // The seed has no share_num, so the wait holds until the server counts this share, and the
        // screen's count must then match it.
        waitFor(() -> "1".equals(video("50", "share_num")));
        assertEquals("1", ((TextView) activity.findViewById(R.id.share_num)).getText().toString());
        // the share's points: back from the video page, the home screen that opened it shows its score tip
        waitFor(() -> SharedPrefManager.getInstance().getBoolean("key_has_new_score", false));
        // The video screen is destroyed, then the home is restarted and resumed: the order in
        // which returning to it runs.
        controller.pause().stop().destroy();
        home.restart().resume();
        // The tip shows for four seconds, which one idle of the looper runs through (its animation
        // frames move the clock), so the looper runs a task at a time until the tip shows.
        View tip = home.get().findViewById(R.id.score_tips);
        // Capped at 50 tasks, so a tip that never shows fails on the assert below instead of
        // looping forever.
        for (int i = 0; i < 50 && !tip.isShown(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(tip.isShown());
    }

    @Test
    public void swipingOnToOnesOwnVideoShowsItsOwnerButtons() {
        ActivityController<MainActivity> home = PeopleScreens.setUp(MainActivity.class, RuntimeEnvironment
                .getApplication().getPackageManager().getLaunchIntentForPackage("com.baidu.nani"));
        VideoPlayActivity activity = openFromHome(home, "50", "first steps");
        View privacy = activity.findViewById(R.id.video_play_bottom_private);
        // Video 50 is user 2's, so the owner buttons are hidden on it.
        assertTrue(!privacy.isShown());

        VerticalViewPager pager = activity.findViewById(R.id.video_play_viewpager);
        VideoPlayAdapter adapter = (VideoPlayAdapter) pager.getAdapter();
        int own = 0;
        // Finds the position of user 1's video 51 among the pager's items, which were opened from
        // the feed.
        while (!"51".equals(adapter.getItemData(own).thread_id)) {
            own++;
        }
        pager.setCurrentItem(own);
        // The idle lets the page change settle before visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(privacy.isShown());
    }

    @Test
    public void aPrivateVideoIsNotCopied() {
        // Video 52 is user 1's and is seeded private.
        VideoPlayActivity activity = open("52", "just for me");
        activity.findViewById(R.id.video_play_bottom_copy).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.private_video_share_error_tip), toastText());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // No clip at all: the refusal comes before anything reaches the clipboard.
        assertTrue(clipboard.getPrimaryClip() == null);
    }

    @Test
    public void aReportIsStoredWithItsReason() {
        VideoPlayActivity activity = open("50", "first steps");
        activity.findViewById(R.id.share_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(shareSheet(), activity.getString(R.string.accusation));
        // The report opens a dialog of reasons, and the reason is picked by its text in the latest
        // dialog.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.video_accusation_2));

        waitFor(() -> StubServer.rows("complaints").size() == 1);
        assertEquals("50", StubServer.rows("complaints").get(0).get("tid").getAsString());
    }

    @Test
    public void aDuetDownloadsTheVideoAndOpensTheRecorderWithIt() {
        // the recorder needs the camera, the microphone and 200 MB of storage
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // 100000 blocks of Robolectric's default 4096-byte block size give about 410 MB free,
        // above the 200 MB needed.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        VideoPlayActivity activity = open("50", "first steps");
        activity.findViewById(R.id.join_layout).performClick();
        // The download runs first, so the wait is on the next started activity appearing rather
        // than on a fixed delay.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent record = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.baidu.nani://record", record.getDataString());
        assertEquals("50", record.getStringExtra("join_video_tid"));
        // The downloaded file's path travels in the intent and must exist as a file.
        assertTrue(new File(record.getStringExtra("video_record_follow_record_path")).isFile());
    }

    @Test
    public void savingTheVideoKeepsItOnTheDevice() {
        VideoPlayActivity activity = open("50", "first steps");
        activity.findViewById(R.id.share_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(shareSheet(), activity.getString(R.string.download_video));

        // The server's file (64 KB of zeros) is downloaded; it takes no watermark, so the download
        // itself is kept in the gallery's folder.
        File gallery = new File(FileUtils.getDcimDir());
        // listFiles is null while the folder does not exist yet, hence the guard. 64 * 1024 =
        // 65536 bytes is the server file's size, so a file of that length is the kept download.
        waitFor(() -> gallery.listFiles() != null
                && Arrays.stream(gallery.listFiles()).anyMatch(f -> f.length() == 64 * 1024));
    }

    @Test
    public void aVoteForTheAuthorIsStored() {
        // Video 53 belongs to act 9, whose vote is on, so the vote panel shows.
        VideoPlayActivity activity = open("53", "dance off entry");
        View vote = activity.findViewById(R.id.vote_layout);
        assertTrue(vote.isShown());
        // Mia's entry has a vote, Leo's none
        assertEquals("No. 2 in the vote", ((TextView) activity.findViewById(R.id.vote_ranking)).getText().toString());

        vote.performClick();
        // The seed's single vote plus this one make two rows.
        waitFor(() -> StubServer.rows("votes").size() == 2);
        assertEquals("2", StubServer.rows("votes").get(0).get("player").getAsString());
    }

    /** The share sheet, which the app shows in a popup window. */
    private static View shareSheet() {
        // Reads whichever popup opened last, so it is valid only just after the share button was
        // clicked and the looper idled.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The text of the last toast, which ToastUtil may show in its own view. */
    private static String toastText() {
        // Null when no toast has been shown in this test.
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        View view = ShadowToast.getLatestToast().getView();
        // A custom view's texts are joined without separators; a plain toast gives its text
        // directly.
        return view == null ? ShadowToast.getTextOfLatestToast() : String.join("", texts(view));
    }

    /** A field of a video as the server holds it. */
    private static String video(String id, String name) {
        // get() fails the test if the server has no row with that id. An absent field gives null,
        // which the waits treat as not yet set.
        JsonObject video = StubServer.rows("videos").stream()
                .filter(v -> v.get("id").getAsString().equals(id)).findFirst().get();
        return video.has(name) ? video.get(name).getAsString() : null;
    }

    /** Taps the control that shows the text (the text itself or the item holding it). */
    private static void tap(View root, String text) {
        // Climbs from the matched text to the nearest ancestor with a click listener. If none has
        // one, the climb stops at the top view and that view is clicked.
        View view = findAny(root, text);
        assertTrue("no " + text + " in " + texts(root), view != null);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Idles so any dialog or popup the click opens is up before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }


    /**
     * Polls the condition up to 200 times, idling the main looper and sleeping 20 ms between
     * polls, so background work such as server calls has about 4 s in all. A final idle and check
     * follow the loop, so the condition is judged once more after the last pending task, and a
     * timeout fails the test.
     */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /**
     * Collects the text of every TextView under the view, depth first in child order, including
     * subclasses such as buttons and edit fields. A view of neither kind gives an empty list.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
