package com.baidu.nani.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.baidu.nani.R;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.AccountData;
import com.baidu.nani.corelib.data.BaiduAccountData;
import com.baidu.nani.corelib.featureSwitch.FeatureSwitchManager;
import com.baidu.nani.corelib.featureSwitch.NaniSyncService;
import com.baidu.nani.corelib.request.ResultCallback;
import com.baidu.nani.sign.data.SignStatusResult;
import com.baidu.nani.sign.request.GetSignStatusRequest;
import com.baidu.nani.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The daily sign-in: with the server's sign switch on and the user's week from the server, the
 * dialog shows the seven days; signing in is kept by the server once a day, and the dialog does not
 * come back the same day.
 */
@RunWith(RobolectricTestRunner.class)
public class SignDialogTest {
    private static final String SEED = "{\"users\":[{\"id\":\"1\",\"name\":\"mia\",\"bduss\":\"B1\"}],"
            + "\"switches\":[{\"id\":\"sign\",\"value\":\"1\"}]}";

    private FragmentActivity activity;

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
        Robolectric.buildService(NaniSyncService.class, new Intent()).create().startCommand(0, 1);
        waitFor(() -> FeatureSwitchManager.getInstance().isSignSwitchOn());
        SignStatusResult.Data[] status = new SignStatusResult.Data[1];
        new GetSignStatusRequest().load(new ResultCallback() {
            @Override
            public void onSuccess2(Object data) {
                status[0] = (SignStatusResult.Data) data;
            }

            @Override
            public void onFailure2(String errno, String error) {
            }
        });
        waitFor(() -> status[0] != null);
        FeatureSwitchManager.getInstance().setSignInfo(status[0].sign_info);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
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
        SignDialog dialog = SignDialog.newInstance();
        dialog.show(activity.getSupportFragmentManager(), "sign");
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView days = dialog.getDialog().findViewById(R.id.sign_recycler_view);
        assertEquals(7, days.getAdapter().getItemCount());

        dialog.getDialog().findViewById(R.id.btn_sign).performClick();
        waitFor(() -> StubServer.rows("signs").size() == 1);
        assertEquals("1", StubServer.rows("signs").get(0).get("uid").getAsString());
        waitFor(() -> dialog.getDialog() == null || !dialog.getDialog().isShowing());

        assertTrue(SignDialog.isShownToday());
        SignDialog again = SignDialog.newInstance();
        again.show(activity.getSupportFragmentManager(), "sign-again");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(again.isAdded());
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
