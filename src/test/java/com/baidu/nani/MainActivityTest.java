/*
 * Drives MainActivity under Robolectric against the server seeded with ClubsTestSupport.SEED.
 * @Before starts that server and lets the device record; @After stops it and drops the held
 * HttpCache. Each test opens the activity through launch, reads the current tab's fragment through
 * shown and switches tabs through tapTab. The tests cover tab switching, the tab extra, a
 * left-over upload offered again after the sync service runs, a newer version offered in a dialog,
 * and the sign-in the message tab asks of a signed-out user.
 */
package com.baidu.nani;

import static com.baidu.nani.community.ClubsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.baidu.nani.community.ClubsTestSupport;
import com.baidu.nani.community.index.ClubIndexFragment;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.VideoInfo;
import com.baidu.nani.corelib.featureSwitch.FeatureSwitchManager;
import com.baidu.nani.corelib.featureSwitch.NaniSyncService;
import com.baidu.nani.corelib.net.HttpCache;
import com.baidu.nani.corelib.sharedPref.SharedPrefManager;
import com.baidu.nani.fragment.HomeFragment;
import com.baidu.nani.fragment.MessageFragment;
import com.baidu.nani.fragment.PersonFragment;
import com.baidu.nani.record.editvideo.data.DraftRepository;
import com.baidu.nani.record.editvideo.data.VideoMuxerData;
import com.baidu.nani.record.editvideo.data.VideoPostData;
import com.baidu.nani.record.editvideo.data.VideoPostManagerData;
import com.baidu.nani.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * The launcher screen: started from the launcher, it shows the home tab, switches to the club,
 * message and person tabs, and "+" opens the recorder for a 15 s clip.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void start() throws Exception {
        ClubsTestSupport.startServer(ClubsTestSupport.SEED);
        // a device that may record: a mounted card, camera, microphone and storage granted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The permissions are granted on the application before any test launches, so screens that
        // check them find them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void stop() throws Exception {
        ClubsTestSupport.stopServer();
        forgetDiskCache();
    }

    /** The feed's disk cache lives in this test's cache folder: the next test opens its own. */
    static void forgetDiskCache() throws Exception {
        // The field is reached by reflection with setAccessible; set(null, null) writes the static
        // field and drops the HttpCache it held.
        java.lang.reflect.Field instance = HttpCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static MainActivity launch(Intent extras) {
        // An explicit MAIN/LAUNCHER intent, as the home screen would send. The caller's extras are
        // merged in, and a null argument gives a plain launch.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.baidu.nani", MainActivity.class.getName());
        if (extras != null) {
            launch.putExtras(extras);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // setup runs the activity through resume; idling the main looper afterwards runs what
        // those steps posted before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Fragment shown(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Fragments hidden on a tab switch stay in the manager, so the non-hidden one in
            // fragment_container is the current tab. With none, the result is null and the
            // caller's instanceof check fails.
            if (f.getId() == R.id.fragment_container && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    private static void tapTab(MainActivity activity, int position) {
        // The TabLayout's first child holds the tab views, so position indexes the tabs from 0;
        // the looper is idled afterwards to apply the switch.
        TabLayout tabs = activity.findViewById(R.id.navigation);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabsSwitchAndPlusOpensTheRecorder() {
        MainActivity activity = launch(null);
        ClubsTestSupport.signIn(activity);
        assertTrue(shown(activity) instanceof HomeFragment);
        // Positions 1, 3 and 4 switch fragments, while position 2 is the plus, which starts an
        // activity instead.
        tapTab(activity, 1);
        assertTrue(shown(activity) instanceof ClubIndexFragment);
        tapTab(activity, 3);
        assertTrue(shown(activity) instanceof MessageFragment);
        tapTab(activity, 4);
        assertTrue(shown(activity) instanceof PersonFragment);
        tapTab(activity, 2);
        // The plus starts the recorder by its scheme URI and passes 15000, which is 15 s in
        // milliseconds, under the video_record_60s extra.
        Intent record = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.baidu.nani://record", record.getDataString());
        assertEquals(15000, record.getIntExtra("video_record_60s", 0));
    }

    @Test
    public void theTabExtraPicksTheFirstTabAndAnUnknownOneMeansHome() {
        // The tab extra is a string: "1" opens on the club tab, while "7" names no tab, so the
        // home tab is shown.
        Intent clubs = new Intent().putExtra("tab", "1");
        assertTrue(shown(launch(clubs)) instanceof ClubIndexFragment);
        Intent unknown = new Intent().putExtra("tab", "7");
        assertTrue(shown(launch(unknown)) instanceof HomeFragment);
    }

    @Test
    public void anUnfinishedUploadIsOfferedAgainOnceTheSyncAnswers() throws Exception {
        MainActivity activity = launch(new Intent().putExtra("no_logo_animation", true));
        ClubsTestSupport.signIn(activity);
        VideoInfo info = new VideoInfo();
        info.setVideoPath(new File(activity.getCacheDir(), "left.mp4").getPath());
        VideoPostData post = new VideoPostData();
        post.setTitle("left behind");
        post.setVideoInfo(info);
        VideoPostManagerData draft = new VideoPostManagerData();
        draft.setVideoPostData(post);
        draft.setVideoMuxerData(new VideoMuxerData());
        // The draft is stored under the signed-in user's uid, and the id it gets is what
        // key_post_video_done is set to.
        long id = new DraftRepository(NaniApplication2.getUid()).saveDraft(draft, 0);
        SharedPrefManager.getInstance().putLong("key_post_video_done", id);

        // Created and then given a single start command; await polls until a dialog is showing.
        Robolectric.buildService(NaniSyncService.class, new Intent()).create().startCommand(0, 1);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ClubsTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(activity.getString(R.string.show_repost_video_comfirm)));
        // offered once: the mark is cleared
        assertEquals(-1, SharedPrefManager.getInstance().getLong("key_post_video_done", 0));
    }

    @Test
    public void theStartOffersANewerVersionOnceTheLogoIsGone() throws Exception {
        // The server started by @Before is stopped so it can start again with a changed seed.
        StubServer.stop();
        // Inserts a versions table ahead of the users key. If SEED had no quoted users key,
        // replace would leave the seed unchanged and no version would be served.
        ClubsTestSupport.startServer(ClubsTestSupport.SEED.replace("\"users\"", "\"versions\":[{\"id\":\"v9\","
                + "\"version_code\":\"9000000\",\"version_name\":\"9.0.0\",\"content\":\"faster feed\"}],\"users\""));
        launch(null);
        // One second of looper time lets the start's timed steps run before the test waits for the
        // dialog.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ClubsTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("faster feed"));
    }

    @Test
    public void theMessageTabSignsInASignedOutUserFirst() {
        // Sign info is cleared before the launch, so the size check below sees only what this
        // start fetched.
        FeatureSwitchManager.getInstance().setSignInfo(null);
        MainActivity activity = launch(null);
        assertFalse(NaniApplication2.isLoggedIn());
        // the start asks for the sign-in week: a signed-out user gets it unsigned, told nothing
        await(() -> FeatureSwitchManager.getInstance().getSignLists().size() == 7);
        assertEquals(0, ShadowToast.shownToastCount());
        // Tapping messages while signed out leaves home shown until the sign-in completes.
        tapTab(activity, 3);
        assertTrue(shown(activity) instanceof HomeFragment);
        // once the Pass sign-in completes, the tab goes on to the messages
        await(NaniApplication2::isLoggedIn);
        assertTrue(shown(activity) instanceof MessageFragment);
    }
}
