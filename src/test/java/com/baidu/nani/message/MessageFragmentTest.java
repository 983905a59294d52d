package com.baidu.nani.message;

import static com.baidu.nani.PeopleScreens.findText;
import static com.baidu.nani.PeopleScreens.waitFor;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.baidu.nani.PeopleScreens;
import com.baidu.nani.fragment.MessageFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The messages tab: the counters show the new fans, comments and likes, and the list the notices
 * from the app.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {
    @Before
    public void setUp() throws Exception {
        PeopleScreens.serve("\"msgs\": [{\"id\": \"100\", \"to\": \"1\", \"type\": \"fans\", \"op_uid\": \"2\", \"time\": 1700000000},"
                + "{\"id\": \"101\", \"to\": \"1\", \"type\": \"zan\", \"op_uid\": \"2\", \"time\": 1700000100},"
                + "{\"id\": \"102\", \"to\": \"1\", \"type\": \"zan\", \"op_uid\": \"2\", \"time\": 1700000200},"
                + "{\"id\": \"103\", \"to\": \"\", \"type\": \"official\", \"title\": \"Nani\", \"content\": \"Summer Moves starts today\", \"time\": 1700000300}]");
        PeopleScreens.signIn();
    }

    @After
    public void tearDown() {
        PeopleScreens.stop();
    }

    @Test
    public void theCountersAndNoticesShow() throws Exception {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, MessageFragment.newInstance()).commitNow();
        View root = host.findViewById(android.R.id.content);

        waitFor(() -> findText(root, "Summer Moves starts today") != null);
        waitFor(() -> findText(root, "2") != null && findText(root, "1") != null);
    }
}
