package com.baidu.nani.videoplay.model;

import static com.baidu.nani.community.ClubsTestSupport.await;
import static org.junit.Assert.assertEquals;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.AccountData;
import com.baidu.nani.corelib.data.BaiduAccountData;
import com.baidu.nani.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The watch reward: watching time is reported in whole 2-minute units, the server adds the score,
 * and the reward message comes once a day however often the time is reported.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchVideoScoreModelTest {
    @Before
    public void signIn() throws Exception {
        StubServer.start("{\"users\":[{\"id\":\"1\",\"name\":\"mia\",\"bduss\":\"B1\"}]}");
        AccountData account = new AccountData();
        account.mBaiduAccountData = new BaiduAccountData();
        account.mBaiduAccountData.user = new BaiduAccountData.UserData();
        account.mBaiduAccountData.user.id = "1";
        account.mBaiduAccountData.user.bduss = "B1";
        NaniApplication2.setAccountData(account);
    }

    @After
    public void stop() {
        StubServer.stop();
        NaniApplication2.setAccountData(null);
    }

    private static long score() {
        return StubServer.rows("users").get(0).has("score") ? StubServer.rows("users").get(0).get("score").getAsLong() : 0;
    }

    @Test
    public void wholeUnitsAreReportedAndTheRewardShowsOnce() {
        List<String> messages = new ArrayList<>();
        WatchVideoScoreModel model = new WatchVideoScoreModel(messages::add);
        // 250 s: two units (240 s) are reported, 10 s are kept
        model.accumulateDuration(250000);
        await(() -> score() == 4);
        await(() -> messages.size() == 1);
        assertEquals("4", messages.get(0));

        // 230 s more, with the 10 s kept: two more units, and no second message
        model.accumulateDuration(230000);
        await(() -> score() == 8);
        assertEquals(1, messages.size());
    }
}
