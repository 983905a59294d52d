package com.baidu.nani;

import static com.baidu.nani.community.ClubsTestSupport.await;
import static org.junit.Assert.assertEquals;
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
import com.baidu.nani.corelib.net.HttpCache;
import com.baidu.nani.fragment.HomeFragment;
import com.baidu.nani.fragment.MessageFragment;
import com.baidu.nani.fragment.PersonFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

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
        java.lang.reflect.Field instance = HttpCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static MainActivity launch(Intent extras) {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.baidu.nani", MainActivity.class.getName());
        if (extras != null) {
            launch.putExtras(extras);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Fragment shown(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.fragment_container && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    private static void tapTab(MainActivity activity, int position) {
        TabLayout tabs = activity.findViewById(R.id.navigation);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabsSwitchAndPlusOpensTheRecorder() {
        MainActivity activity = launch(null);
        ClubsTestSupport.signIn(activity);
        assertTrue(shown(activity) instanceof HomeFragment);
        tapTab(activity, 1);
        assertTrue(shown(activity) instanceof ClubIndexFragment);
        tapTab(activity, 3);
        assertTrue(shown(activity) instanceof MessageFragment);
        tapTab(activity, 4);
        assertTrue(shown(activity) instanceof PersonFragment);
        tapTab(activity, 2);
        Intent record = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.baidu.nani://record", record.getDataString());
        assertEquals(15000, record.getIntExtra("video_record_60s", 0));
    }
}
