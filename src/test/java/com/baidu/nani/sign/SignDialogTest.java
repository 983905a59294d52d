package com.baidu.nani.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.baidu.nani.MainActivity;
import com.baidu.nani.R;
import com.baidu.nani.community.ClubsTestSupport;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.AccountData;
import com.baidu.nani.corelib.data.BaiduAccountData;
import com.baidu.nani.corelib.featureSwitch.FeatureSwitchManager;
import com.baidu.nani.corelib.featureSwitch.NaniSyncService;
import com.baidu.nani.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The daily sign-in: opened from a sign-in notification, with the server's sign switch on,
 * MainActivity loads the user's week from the server and its dialog shows the seven days; signing
 * in is kept by the server once a day, and the dialog does not come back the same day.
 */
@RunWith(RobolectricTestRunner.class)
public class SignDialogTest {
    private static final String SEED = "{\"users\":[{\"id\":\"1\",\"name\":\"mia\",\"bduss\":\"B1\"}],"
            + "\"switches\":[{\"id\":\"sign\",\"value\":\"1\"}]}";

    @Before
    public void start() throws Exception {
        // the device clock reads today's date (the framework's clock starts at 1970 in tests)
        ShadowSystemClock.advanceBy(Duration.ofMillis(System.currentTimeMillis()));
        StubServer.start(SEED);
        AccountData account = new AccountData();
        account.mBaiduAccountData = new BaiduAccountData();
        account.mBaiduAccountData.user = new BaiduAccountData.UserData();
        account.mBaiduAccountData.user.id = "1";
        account.mBaiduAccountData.user.bduss = "B1";
        NaniApplication2.setAccountData(account);
        // the switches an earlier start synced
        Robolectric.buildService(NaniSyncService.class, new Intent()).create().startCommand(0, 1);
        waitFor(() -> FeatureSwitchManager.getInstance().isSignSwitchOn());
    }

    /** MainActivity as a sign-in notification opens it. */
    private static MainActivity openFromNotification() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("notification_type", 9).putExtra("no_logo_animation", true);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @After
    public void stop() {
        StubServer.stop();
        NaniApplication2.setAccountData(null);
        FeatureSwitchManager.getInstance().update(null);
        FeatureSwitchManager.getInstance().setSignInfo(null);
    }

    @Test
    public void signingInIsKeptOnceADay() {
        MainActivity activity = openFromNotification();
        waitFor(activity::isSignDialogShowing);
        SignDialog dialog = (SignDialog) activity.getSupportFragmentManager().findFragmentByTag("sign");
        RecyclerView days = dialog.getDialog().findViewById(R.id.sign_recycler_view);
        assertEquals(7, days.getAdapter().getItemCount());

        dialog.getDialog().findViewById(R.id.btn_sign).performClick();
        waitFor(() -> StubServer.rows("signs").size() == 1);
        assertEquals("1", StubServer.rows("signs").get(0).get("uid").getAsString());
        waitFor(() -> !activity.isSignDialogShowing());
        // the first day's points, as the app prints the packet's amount
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ClubsTestSupport.texts(ShadowToast.getLatestToast().getView()).contains("+10.0"));

        assertTrue(SignDialog.isShownToday());
        MainActivity again = openFromNotification();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(again.isSignDialogShowing());
    }

    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
