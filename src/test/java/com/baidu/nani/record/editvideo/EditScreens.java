package com.baidu.nani.record.editvideo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.nani.PeopleScreens;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.AccountData;
import com.baidu.nani.corelib.data.BaiduAccountData;
import com.baidu.nani.corelib.data.VideoInfo;
import com.baidu.nani.record.RecordScreens;
import com.baidu.nani.stubserver.StubServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.function.BooleanSupplier;

/**
 * What the tests of the import, edit and publish screens do as a user would: wait for the
 * server's answer while the main looper runs, find the text on the screen, tap a list row.
 */
public final class EditScreens {
    private EditScreens() {
    }

    /**
     * Signs the user in on the device as the Baidu account whose BDUSS the server knows; the
     * server's seed holds {"users":[{"id":uid,"bduss":bduss}]}.
     */
    public static void signIn(String uid, String bduss) {
        AccountData account = new AccountData();
        account.mBaiduAccountData = new BaiduAccountData();
        account.mBaiduAccountData.user = new BaiduAccountData.UserData();
        account.mBaiduAccountData.user.id = uid;
        account.mBaiduAccountData.user.bduss = bduss;
        NaniApplication2.setAccountData(account);
    }

    /**
     * A device with its storage mounted, room for videos and leave to write there: the record and
     * edit screens open only with enough free storage, and the way to the recorder asks for the
     * storage permission before any video is made.
     */
    public static void roomForVideos() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        ShadowStatFs.registerStats(Environment.getRootDirectory(), 1 << 20, 1 << 20, 1 << 20);
    }

    /**
     * Lets the next test's first tap through the router's repeat-tap guard, which remembers the
     * last tap in a static field; the guard reads the test clock, which does not follow real
     * time.
     */
    public static void forgetRouterTaps() throws Exception {
        java.lang.reflect.Field last = com.baidu.nani.corelib.util.router.UriRouter.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    /** The edit page as the recorder opens it (com.baidu.nani://video_edit) with a 3-second recorded clip. */
    public static VideoEditActivity openEditPage(String clip) throws Exception {
        VideoInfo info = new VideoInfo();
        info.setVideoPath(RecordScreens.recordedClip(clip));
        info.setVideoDuration(3);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("com.baidu.nani://video_edit"));
        intent.putExtra("data_type", 1);
        intent.putExtra("video_info", info);
        assertEquals(VideoEditActivity.class.getName(), RecordScreens.screenOf(intent));
        return PeopleScreens.setUp(VideoEditActivity.class, intent).get();
    }

    /** Stops the server and signs out, and lets the next test's first tap through the router. */
    public static void leave() throws Exception {
        PeopleScreens.closeScreens();
        StubServer.stop();
        NaniApplication2.setAccountData(null);
        forgetRouterTaps();
    }

    /**
     * Runs the main looper and lays out root until done holds, for up to fifteen seconds.
     */
    public static boolean waitFor(View root, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (root != null) {
                root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 720, 1280);
            }
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(30);
        }
        return false;
    }

    /**
     * The shown TextView holding exactly text, or null.
     */
    public static TextView findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A finger tap on the list row that holds view: a row with its own click listener is clicked,
     * otherwise the list gets the touches, as lists that report item clicks from touches need.
     */
    public static void tapRow(View view) {
        View row = view;
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        if (row.hasOnClickListeners()) {
            row.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            return;
        }
        ViewGroup list = (ViewGroup) row.getParent();
        long now = SystemClock.uptimeMillis();
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
