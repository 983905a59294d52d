/*
 * Drives the comment screen through Robolectric against a stub server seeded with video 50 and two
 * top-level comments: 54 by user 2 and 55 by user 1. start signs in as user 1, opens the screen by
 * deep link for thread 50 with comment_type 0, and waits until comment 54's text is listed. Each
 * test then acts through the edit field, list items or dialogs and waits on the server's posts and
 * agrees rows and on the list's texts. itemOf, publish, waitFor, toastText and texts are shared
 * helpers, and stop shuts the server and signs out.
 */
package com.baidu.nani.videoplay.comment;

import static com.baidu.nani.PeopleScreens.findAny;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.nani.R;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.AccountData;
import com.baidu.nani.corelib.data.BaiduAccountData;
import com.baidu.nani.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The comment sheet opened as the app opens it (com.baidu.nani://video_comment with the thread): it
 * lists the video's comments from the server, posts a new one, replies under a comment, likes
 * another user's comment and deletes one's own; when the server refuses a post (here: the session
 * ended) it says so and drops the comment it had put up.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCommentActivityTest {
    /**
     * Both seed comments have an empty quote_id, so they are top-level. Comment 54 is another
     * user's and 55 is the signed-in user's own, which the like-and-delete test relies on.
     */
    private static final String SEED = "{\"users\":[{\"id\":\"1\",\"name\":\"mia\",\"bduss\":\"B1\"},"
            + "{\"id\":\"2\",\"name\":\"leo\"}],"
            + "\"videos\":[{\"id\":\"50\",\"uid\":\"2\",\"title\":\"first steps\"}],"
            + "\"posts\":[{\"id\":\"54\",\"tid\":\"50\",\"uid\":\"2\",\"content\":\"great moves\",\"quote_id\":\"\"},"
            + "{\"id\":\"55\",\"tid\":\"50\",\"uid\":\"1\",\"content\":\"my old note\",\"quote_id\":\"\"}]}";

    /**
     * The comment screen opened by start, already set up and loaded.
     */
    private VideoCommentActivity activity;
    /**
     * Kept so a test can change the signed-in bduss after start.
     */
    private AccountData account;

    @Before
    public void start() throws Exception {
        StubServer.start(SEED);
        account = new AccountData();
        account.mBaiduAccountData = new BaiduAccountData();
        account.mBaiduAccountData.user = new BaiduAccountData.UserData();
        account.mBaiduAccountData.user.id = "1";
        account.mBaiduAccountData.user.bduss = "B1";
        NaniApplication2.setAccountData(account);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("com.baidu.nani://video_comment"));
        intent.putExtra("comment_type", 0);
        intent.putExtra("thread_id", "50");
        // setup runs the lifecycle to resumed, and the wait on comment 54's text shows the first
        // page came from the server.
        activity = Robolectric.buildActivity(VideoCommentActivity.class, intent).setup().get();
        waitFor(() -> texts(activity.findViewById(R.id.comment_page_list_view)).contains("great moves"));
    }

    @After
    public void stop() {
        StubServer.stop();
        NaniApplication2.setAccountData(null);
    }

    @Test
    public void listsThePostsAndSendsANewOne() {
        publish("so smooth");

        // The two seed rows plus the new one.
        waitFor(() -> StubServer.rows("posts").size() == 3);
        JsonObject post = StubServer.rows("posts").stream()
                .filter(p -> p.get("content").getAsString().equals("so smooth")).findFirst().get();
        assertEquals("1", post.get("uid").getAsString());
        assertEquals("50", post.get("tid").getAsString());
        // The server row is checked first, then the list, which is awaited on its own.
        waitFor(() -> texts(activity.findViewById(R.id.comment_page_list_view)).contains("so smooth"));
    }

    @Test
    public void aRefusedPostShowsTheServersMessageAndIsTakenDown() {
        // the server no longer knows this session, so it refuses the post
        account.mBaiduAccountData.user.bduss = "expired";
        publish("too late");

        String signedOut = activity.getString(R.string.invalid_login_status);
        // The toast is awaited first, so the list check below runs after the refusal has been
        // handled.
        waitFor(() -> signedOut.equals(toastText()));
        assertTrue(!texts(activity.findViewById(R.id.comment_page_list_view)).contains("too late"));
        // The server still holds only the two seed rows.
        assertEquals(2, StubServer.rows("posts").size());
    }

    @Test
    public void aReplyIsStoredUnderTheCommentItAnswers() {
        // Clicking a comment sets up a reply to it, and the idle lets that happen before
        // publishing.
        itemOf("great moves").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        publish("thanks leo");

        waitFor(() -> StubServer.rows("posts").stream().anyMatch(p -> p.get("content").getAsString().equals("thanks leo")));
        JsonObject reply = StubServer.rows("posts").stream()
                .filter(p -> p.get("content").getAsString().equals("thanks leo")).findFirst().get();
        // quote_id links the reply to comment 54.
        assertEquals("54", reply.get("quote_id").getAsString());
    }

    @Test
    public void anotherUsersCommentIsLikedAndOnesOwnDeleted() {
        // Comment 54 is user 2's, so its praise area records a like whose obj is 54.
        itemOf("great moves").findViewById(R.id.comment_praise_layout).performClick();
        waitFor(() -> StubServer.rows("agrees").size() == 1);
        assertEquals("54", StubServer.rows("agrees").get(0).get("obj").getAsString());

        // Clicking one's own comment opens a menu dialog rather than setting up a reply.
        itemOf("my old note").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View delete = findAny(menu, activity.getString(R.string.comment_delete_tv));
        // The delete label itself may have no listener, so the nearest ancestor that has one is
        // clicked.
        while (!delete.hasOnClickListeners() && delete.getParent() instanceof View) {
            delete = (View) delete.getParent();
        }
        delete.performClick();
        // Deleting comment 55 leaves one row.
        waitFor(() -> StubServer.rows("posts").size() == 1);
        waitFor(() -> !texts(activity.findViewById(R.id.comment_page_list_view)).contains("my old note"));
    }

    @Test
    public void aCommentsRepliesOpenOnTheirOwnPage() {
        // as a comment's "show all" opens it
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("com.baidu.nani://video_comment"));
        // Type 1 with post_id and user_name opens the reply page of comment 54, and the wait is
        // for that comment's text on the new page.
        intent.putExtra("comment_type", 1);
        intent.putExtra("thread_id", "50");
        intent.putExtra("post_id", "54");
        intent.putExtra("user_name", "leo");
        VideoCommentActivity replies = Robolectric.buildActivity(VideoCommentActivity.class, intent).setup().get();
        waitFor(() -> texts(replies.findViewById(R.id.comment_page_list_view)).contains("great moves"));
    }

    /** The list item that shows the comment. */
    private View itemOf(String content) {
        // The climb up to the item root assumes the text sits inside a list item with that root
        // id.
        View text = findAny(activity.findViewById(R.id.comment_page_list_view), content);
        while (text.getId() != R.id.comment_item_root_view) {
            text = (View) text.getParent();
        }
        return text;
    }


    /**
     * Fills the edit field and taps send without waiting, so callers wait on the server or the
     * list.
     */
    private void publish(String text) {
        ((EditText) activity.findViewById(R.id.comment_edit_view)).setText(text);
        activity.findViewById(R.id.common_publish_img).performClick();
    }

    /**
     * Up to 200 polls of 20 ms, about 4 s, idling the main looper each time, then one more idle
     * and a check that fails the test on timeout.
     */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** The text of the last toast, which ToastUtil may show in its own view. */
    private static String toastText() {
        // Null when no toast has shown; a custom toast view's texts are joined without separators.
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        View view = ShadowToast.getLatestToast().getView();
        return view == null ? ShadowToast.getTextOfLatestToast() : String.join("", texts(view));
    }

    /**
     * Texts of every TextView under the view, depth first in child order.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
