/*
 * Seeds video 50 owned by user 1, comment 54 on it by user 2 and user 1's reply 55 quoting it. It
 * also seeds three messages for user 1: a comment on the video, a like of the video and a like of
 * comment 55. The comment and like lists are opened through their routes and polled for the
 * expected author and phrases. The last test empties the likes on the server and refreshes,
 * expecting the empty-list text in place of the old rows.
 */
package com.baidu.nani.message;

import static com.baidu.nani.PeopleScreens.findText;
import static com.baidu.nani.PeopleScreens.waitFor;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.baidu.nani.PeopleScreens;
import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;
import com.baidu.nani.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The comment and like messages: each list shows who commented or liked and what (a video or a comment).
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListsTest {
    @Before
    public void setUp() throws Exception {
        PeopleScreens.serve("\"videos\": [{\"id\": \"50\", \"post_id\": \"51\", \"uid\": \"1\", \"title\": \"first steps\"}],"
                + "\"posts\": [{\"id\": \"54\", \"tid\": \"50\", \"uid\": \"2\", \"content\": \"great moves\"},"
                + "{\"id\": \"55\", \"tid\": \"50\", \"uid\": \"1\", \"quote_id\": \"54\", \"content\": \"thanks\"}],"
                + "\"msgs\": [{\"id\": \"200\", \"to\": \"1\", \"type\": \"comment\", \"op_uid\": \"2\", \"tid\": \"50\", \"pid\": \"54\", \"time\": 1700000000},"
                + "{\"id\": \"201\", \"to\": \"1\", \"type\": \"zan\", \"op_uid\": \"2\", \"tid\": \"50\", \"time\": 1700000100},"
                + "{\"id\": \"202\", \"to\": \"1\", \"type\": \"zan\", \"op_uid\": \"2\", \"tid\": \"50\", \"pid\": \"55\", \"time\": 1700000200}]");
        PeopleScreens.signIn();
    }

    @After
    public void tearDown() {
        PeopleScreens.stop();
    }

    @Test
    public void aCommentShowsItsAuthorAndText() throws Exception {
        View root = PeopleScreens.open(CommentActivity.class, "message_comment", null).findViewById(android.R.id.content);
        waitFor(() -> findText(root, "Leo") != null);
        waitFor(() -> findText(root, "great moves") != null);
        waitFor(() -> findText(root, "commented on your video:") != null);
    }

    @Test
    public void aLikeShowsWhoLikedTheVideoOrTheComment() throws Exception {
        View root = PeopleScreens.open(PraiseActivity.class, "message_praise_list", null).findViewById(android.R.id.content);
        waitFor(() -> findText(root, "Leo") != null);
        // The like message without a pid is the like of the video; the one with pid 55 is the like
        // of the comment.
        waitFor(() -> findText(root, "liked your video") != null);
        waitFor(() -> findText(root, "liked your comment") != null);
    }

    @Test
    public void aRefreshWithNoLikesLeftShowsTheEmptyList() throws Exception {
        PraiseActivity screen = PeopleScreens.open(PraiseActivity.class, "message_praise_list", null);
        View root = screen.findViewById(android.R.id.content);
        waitFor(() -> findText(root, "liked your video") != null);
        // The likes are gone on the server (deleted on another device); a pull brings an empty first page.
        for (JsonObject msg : StubServer.rows("msgs")) {
            msg.addProperty("to", "2");
        }
        ((PageRecycleListView) screen.findViewById(R.id.praise_info_listview)).startRefresh();
        // startRefresh is called on the list directly instead of a pull gesture and should request
        // the first page again, which now comes back empty.
        waitFor(() -> findText(root, "No messages yet") != null);
        // The empty first page must replace the old rows, not be appended to them.
        assertNull(findText(root, "liked your video"));
    }
}
