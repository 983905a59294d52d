package com.baidu.nani.corelib.pullMsg;

import static com.baidu.nani.PeopleScreens.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.nani.MainActivity;
import com.baidu.nani.PeopleScreens;
import com.baidu.nani.R;
import com.baidu.nani.corelib.msgcache.MessageIdCache;
import com.baidu.nani.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

/**
 * The app polls for new messages from its start; a new one puts the dot on the messages tab, and
 * entering the tab then shows the new counts.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagePollerTest {
    @After
    public void tearDown() {
        PeopleScreens.stop();
    }

    @Test
    public void aNewMessageMarksTheMessagesTab() throws Exception {
        PeopleScreens.serve("\"msgs\": [{\"id\": \"99\", \"to\": \"1\", \"type\": \"fans\", \"op_uid\": \"2\", \"time\": 1690000000},"
                + "{\"id\": \"100\", \"to\": \"1\", \"type\": \"fans\", \"op_uid\": \"2\", \"time\": 1700000000},"
                + "{\"id\": \"101\", \"to\": \"1\", \"type\": \"zan\", \"op_uid\": \"2\", \"time\": 1700000100}]");
        PeopleScreens.signIn();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.baidu.nani", MainActivity.class.getName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        View dot = ((TabLayout) activity.findViewById(R.id.navigation)).getTabAt(3).getCustomView().findViewById(R.id.tab_dot);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        waitFor(() -> dot.getVisibility() == View.VISIBLE);
        // The newest message is the last one seen: once the tab was looked at, the next poll brings nothing new.
        waitFor(() -> "101".equals(MessageIdCache.loadMsgId("latest_sid")));
        ViewGroup tabs = (ViewGroup) ((TabLayout) activity.findViewById(R.id.navigation)).getChildAt(0);
        tabs.getChildAt(3).performClick();
        tabs.getChildAt(0).performClick();
        assertEquals(View.GONE, dot.getVisibility());
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(View.GONE, dot.getVisibility());

        // Leo follows Mia: a third follower message. Once the next poll has put the dot on,
        // entering the tab shows it in the counter.
        TextView fans = ((View) PeopleScreens.findAny(activity.findViewById(R.id.fragment_container), "Fans").getParent())
                .findViewById(R.id.tv_num);
        assertEquals("2", fans.getText().toString());
        HttpURLConnection follow = (HttpURLConnection) new URL(System.getProperty("nani.server")
                + "/c/c/user/follow?uname=mia").openConnection();
        follow.setRequestProperty("Cookie", "BDUSS=bduss-leo");
        assertEquals(200, follow.getResponseCode());
        assertEquals(3, StubServer.rows("msgs").stream().filter(m -> "fans".equals(m.get("type").getAsString())).count());
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        waitFor(() -> dot.getVisibility() == View.VISIBLE);
        tabs.getChildAt(3).performClick();
        waitFor(() -> "3".contentEquals(fans.getText()));
    }
}
