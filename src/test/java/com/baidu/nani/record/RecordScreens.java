package com.baidu.nani.record;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.AccountData;
import com.baidu.nani.corelib.data.BaiduAccountData;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.function.BooleanSupplier;

/**
 * What the recording tests share: a signed-in user on a device that may record (room on the card,
 * camera, microphone and storage granted), taps as ButterKnife takes them, and the screen an
 * intent opens.
 */
public final class RecordScreens {

    private RecordScreens() {
    }

    public static void readyToRecord(String uid) {
        AccountData account = new AccountData();
        account.mBaiduAccountData = new BaiduAccountData();
        account.mBaiduAccountData.user = new BaiduAccountData.UserData();
        account.mBaiduAccountData.user.id = uid;
        account.mBaiduAccountData.user.bduss = "bduss" + uid;
        NaniApplication2.setAccountData(account);
        // a mounted card with the 200 MB free that the recorder wants
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        ShadowStatFs.registerStats(Environment.getRootDirectory(), 1 << 20, 1 << 20, 1 << 20);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * ButterKnife drops a click until the main looper has run once after the previous one, and the
     * router drops an open within 500 ms of the last.
     */
    public static void tap(View view) throws InterruptedException {
        Thread.sleep(600);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The activity the app's manifest gives the intent (by its host), or null for no intent.
     */
    public static String screenOf(Intent intent) {
        if (intent == null) {
            return null;
        }
        if (intent.getComponent() != null) {
            return intent.getComponent().getClassName();
        }
        return RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }

    public static String nextScreen(Activity from) {
        return screenOf(shadowOf(from).getNextStartedActivity());
    }

    /**
     * Runs the main looper until done holds, for up to five seconds.
     */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(30);
        }
        return false;
    }
}
