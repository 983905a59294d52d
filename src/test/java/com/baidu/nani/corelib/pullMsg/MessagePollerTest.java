package com.baidu.nani.corelib.pullMsg;

import static com.baidu.nani.PeopleScreens.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.nani.MainActivity;
import com.baidu.nani.PeopleScreens;
import com.baidu.nani.R;
import com.baidu.nani.corelib.msgcache.MessageIdCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The app polls for new messages from its start; a new one puts the dot on the messages tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagePollerTest {
    @After
    public void tearDown() {
        PeopleScreens.stop();
    }

    @Test
    public void aNewMessageMarksTheMessagesTab() throws Exception {
        PeopleScreens.serve("\"msgs\": [{\"id\": \"100\", \"to\": \"1\", \"type\": \"fans\", \"op_uid\": \"2\", \"time\": 1700000000},"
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
    }
}
