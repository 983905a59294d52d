/*
 * Signs user 1 in with Baidu account data and bduss B1, matching the seed, then sends requests
 * through NetManager to the server started from SEED. One test follows leo and reads user 2's fan
 * list back as FollowListResult.Data. The other unfollows someone not followed and expects the
 * server's error code in the failure. The server and the account are both reset after each test.
 */
package com.baidu.nani.corelib.net;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.AccountData;
import com.baidu.nani.corelib.data.BaiduAccountData;
import com.baidu.nani.corelib.entity.result.BaseEntityWrapper;
import com.baidu.nani.corelib.entity.result.FollowListResult;
import com.baidu.nani.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * The app's HTTP layer (NetManager, BaseHttpManager, NetClient with its cookie, signature and the
 * nani.server setting) against the server stand-in: a write changes what the server holds, a read
 * comes back as the wrapped result, and a broken rule comes back as the server's error code.
 */
@RunWith(RobolectricTestRunner.class)
public class NetManagerServerTest {
    /**
     * User 1 carries the bduss the signed-in account sends; user 2, leo, is the one followed and
     * unfollowed by name.
     */
    private static final String SEED = "{\"users\":[{\"id\":\"1\",\"name\":\"mia\",\"bduss\":\"B1\"},"
            + "{\"id\":\"2\",\"name\":\"leo\",\"nick\":\"Leo\"}]}";

    @Before
    public void signIn() throws Exception {
        StubServer.start(SEED);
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

    /**
     * Follow and unfollow name their target only through the uname parameter leo.
     */
    private static RequestParams follow(String url) {
        return new RequestParams.RequestParamsBuilder().setUrl(url).setType(BaseEntityWrapper.class)
                .addParam("uname", "leo").build();
    }

    @Test
    public void followIsKeptAndReadBackAsTheWrappedResult() {
        // The answer to the follow is not inspected; its effect is checked through the fan list
        // and the server's follows rows.
        NetManager.getInstance().getRawEntity(follow("c/c/user/follow")).blockingFirst();

        // getEntity returns the unwrapped data of the FollowListResult answer, which is why it is
        // cast to FollowListResult.Data.
        FollowListResult.Data fans = (FollowListResult.Data) NetManager.getInstance().getEntity(
                new RequestParams.RequestParamsBuilder().setUrl("c/u/nani/fansList").setType(FollowListResult.class)
                        .addParam("uid", "2").build()).blockingFirst();
        assertEquals("1", fans.list.get(0).user_id);
        assertEquals("2", StubServer.rows("follows").get(0).get("to").getAsString());
    }

    @Test
    public void aBrokenRuleComesBackAsTheServersErrorCode() {
        try {
            NetManager.getInstance().getRawEntity(follow("c/c/user/unfollow")).blockingFirst();
            fail("unfollowing someone not followed passed");
        } catch (RuntimeException e) {
            // Error code 3 is what the server answers for unfollowing a user who is not followed.
            assertEquals("3", ((BaseException) e.getCause()).getErrorCode());
        }
    }
}
