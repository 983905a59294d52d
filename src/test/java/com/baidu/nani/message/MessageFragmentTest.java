/*
 * Hosts the messages fragment in a bare FragmentActivity and checks it against five seeded
 * messages: one fans and two like messages for user 1, which should show as the counters "1" and
 * "2", and two official notices, one addressed to user 1 and one with an empty recipient. Deleting
 * the addressed notice must remove row 104 from the server and from the list while the other
 * notice stays.
 */
package com.baidu.nani.message;

import static com.baidu.nani.PeopleScreens.click;
import static com.baidu.nani.PeopleScreens.findText;
import static com.baidu.nani.PeopleScreens.waitFor;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.baidu.nani.PeopleScreens;
import com.baidu.nani.R;
import com.baidu.nani.fragment.MessageFragment;
import com.baidu.nani.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The messages tab: the counters show the new fans, comments and likes, and the list the notices
 * from the app; a notice can be deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {
    @Before
    public void setUp() throws Exception {
        PeopleScreens.serve("\"msgs\": [{\"id\": \"100\", \"to\": \"1\", \"type\": \"fans\", \"op_uid\": \"2\", \"time\": 1700000000},"
                + "{\"id\": \"101\", \"to\": \"1\", \"type\": \"zan\", \"op_uid\": \"2\", \"time\": 1700000100},"
                + "{\"id\": \"102\", \"to\": \"1\", \"type\": \"zan\", \"op_uid\": \"2\", \"time\": 1700000200},"
                + "{\"id\": \"103\", \"to\": \"\", \"type\": \"official\", \"title\": \"Nani\", \"content\": \"Summer Moves starts today\", \"time\": 1700000300},"
                + "{\"id\": \"104\", \"to\": \"1\", \"type\": \"official\", \"title\": \"Nani\", \"content\": \"Your video is featured\", \"time\": 1700000400}]");
        PeopleScreens.signIn();
    }

    @After
    public void tearDown() {
        PeopleScreens.stop();
    }

    @Test
    public void theCountersAndNoticesShowAndANoticeDeletes() throws Exception {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        // commitNow attaches the fragment synchronously, so its views exist before the lookups
        // below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, MessageFragment.newInstance()).commitNow();
        View root = host.findViewById(android.R.id.content);

        waitFor(() -> findText(root, "Summer Moves starts today") != null);
        waitFor(() -> findText(root, "2") != null && findText(root, "1") != null);

        // Deleting a notice takes it off the server and off the list, and no other with it.
        View row = (View) findText(root, "Your video is featured").getParent();
        // Climbs from the notice text through its ancestors until one holds the delete icon, so
        // the test does not depend on how deeply the text is nested in the item layout.
        while (row.findViewById(R.id.img_item_message_delete) == null) {
            row = (View) row.getParent();
        }
        click(row.findViewById(R.id.img_item_message_delete));

        waitFor(() -> StubServer.rows("msgs").stream().noneMatch(m -> "104".equals(m.get("id").getAsString())));
        waitFor(() -> findText(root, "Your video is featured") == null);
        // The notice with the empty recipient must survive, which shows that only the tapped row
        // was deleted.
        assertNotNull(findText(root, "Summer Moves starts today"));
    }
}
