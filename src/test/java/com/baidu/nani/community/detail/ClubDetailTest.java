/*
 * Opens a club's page through the club_detail route with a club_id extra and checks it against
 * stub-server rows. It covers the page content, joining, the pin action and how a row is bound.
 * Some tests restart the server with an edited seed before opening the page, so the page reads
 * that data. Helpers find video rows among the list's attached children and look rows up by id in
 * a table. The tall-screen qualifier keeps the wanted video row attached below the headers.
 */
package com.baidu.nani.community.detail;

import static com.baidu.nani.community.ClubsTestSupport.await;
import static com.baidu.nani.community.ClubsTestSupport.clickInDialog;
import static com.baidu.nani.community.ClubsTestSupport.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.nani.R;
import com.baidu.nani.community.ClubsTestSupport;
import com.baidu.nani.community.detail.adapter.ClubDetailAdapter;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;
import com.baidu.nani.corelib.widget.recyclerview.loadmore.LoadMoreAdapter;
import com.baidu.nani.corelib.widget.scrollbanner.AutoScrollViewBanner;
import com.baidu.nani.foundation.QuickVideoView;
import com.baidu.nani.foundation.event.PlayerEventListener;
import com.baidu.nani.foundation.event.plugin.PlayDurationTimer;
import com.baidu.nani.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A club's page: its summary, banner, activity and videos, and the way to its activity center; joining through a request, and a declined request
 * getting a notice instead; managers pin a video, others get no manage button. A tall screen, so the page's headers leave room for the videos.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class ClubDetailTest {
    @Before
    public void setUp() throws Exception {
        ClubsTestSupport.startServer(ClubsTestSupport.SEED);
        ClubsTestSupport.signIn(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void tearDown() {
        ClubsTestSupport.stopServer();
    }

    private static Activity openClub(String clubId) throws Exception {
        Bundle extras = new Bundle();
        extras.putString("club_id", clubId);
        return ClubsTestSupport.open("club_detail", extras);
    }

    /**
     * Searches only the rows currently attached and skips headers, which lack a video title view.
     * A title that is not laid out fails with an AssertionError.
     */
    private static View videoRow(Activity activity, String title) {
        RecyclerView list = ((PageRecycleListView) activity.findViewById(R.id.listview)).getRecyclerView();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.video_title_tv) != null
                    && ClubsTestSupport.texts(list.getChildAt(i)).contains(title)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(title + " not listed");
    }

    /**
     * Returns the first row of the table with that id, or null when there is none.
     */
    private static JsonObject row(String table, String id) {
        return StubServer.rows(table).stream().filter(r -> id.equals(r.get("id").getAsString())).findFirst().orElse(null);
    }

    @Test
    public void showsTheClubAndJoinsThroughARequest() throws Exception {
        // The seed is edited twice. The object whose value "20_1" is followed by a comma gains vip
        // 1, which the vip list check below reads back as Mia. A banner for club 20 is put ahead
        // of the seed's existing keys.
        ClubsTestSupport.startServer(ClubsTestSupport.SEED.replace("\"20_1\",", "\"20_1\",\"vip\":\"1\",")
                .replaceFirst("^\\{", "{\"banners\":[{\"id\":\"70\",\"club_id\":\"20\",\"pic_url\":\"http://127.0.0.1/file/b.jpg\"}],"));
        Activity activity = openClub("20");
        // "first steps" is a video title, so waiting for it means the list has loaded before the
        // summary text is read.
        await(() -> screen(activity).contains("first steps"));
        String shown = screen(activity);
        assertTrue(shown, shown.contains("moves every day"));
        assertTrue(shown, shown.contains("Summer Moves"));
        ClubsTestSupport.click(activity.getWindow().getDecorView(), activity.getString(R.string.club_activity_center));
        assertEquals("com.baidu.nani://community_activity_center", shadowOf(activity).getNextStartedActivity().getDataString());
        // The single banner row for club 20 must give exactly one image.
        assertEquals(1, ((AutoScrollViewBanner) activity.findViewById(R.id.discover_banner)).getImageCount());
        assertEquals("Mia", ClubsTestSupport.clubData("20").vip_user.get(0).name_show);

        ClubsTestSupport.tap(activity.findViewById(R.id.add_club_tv));
        ((EditText) activity.findViewById(R.id.applican_edit_view)).setText("let me dance");
        ClubsTestSupport.tap(activity.findViewById(R.id.send_message_iv));
        TextView join = activity.findViewById(R.id.add_club_tv);
        // After sending, the label turns to the applied text and the button stops taking taps,
        // which the next assertion checks.
        await(() -> activity.getString(R.string.club_successful_application).contentEquals(join.getText()));
        assertFalse(join.isClickable());
        // The first apply row is taken as the one just sent; it must carry the club, the uid and
        // the typed text.
        JsonObject apply = StubServer.rows("applies").get(0);
        assertEquals("20", apply.get("club").getAsString());
        assertEquals("10001", apply.get("uid").getAsString());
        assertEquals("let me dance", apply.get("content").getAsString());
    }

    @Test
    public void aDeclinedRequestGetsANoticeInsteadOfTheInput() throws Exception {
        // An apply row with status 2 for club 20 and uid 10001 already exists. The page must
        // answer the join tap with the not-passed dialog and keep the message input hidden.
        ClubsTestSupport.startServer(ClubsTestSupport.SEED.replaceFirst("^\\{",
                "{\"applies\":[{\"id\":\"60\",\"club\":\"20\",\"uid\":\"10001\",\"status\":\"2\"}],"));
        Activity activity = openClub("20");
        await(() -> screen(activity).contains("first steps"));
        ClubsTestSupport.tap(activity.findViewById(R.id.add_club_tv));
        assertTrue(ClubsTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(activity.getString(R.string.club_join_has_not_passed)));
        assertEquals(View.GONE, activity.findViewById(R.id.send_club_message_view).getVisibility());
    }

    @Test
    public void theOwnerPinsAVideo() throws Exception {
        Activity activity = openClub("22");
        await(() -> screen(activity).contains("crew jam"));
        // Club 22 is used here because its manager gets the more button, which the next test shows
        // is hidden for club 20.
        ClubsTestSupport.tap(videoRow(activity, "crew jam").findViewById(R.id.more_btn));
        clickInDialog(activity.getString(R.string.set_club_top));
        clickInDialog(activity.getString(R.string.confirm));
        // The video row may have no top field before the pin, so has() is checked before reading
        // it. The await ends once the server stores 1 for video 56.
        await(() -> row("videos", "56").has("top") && "1".equals(row("videos", "56").get("top").getAsString()));
    }

    @Test
    public void othersGetNoManageButton() throws Exception {
        Activity activity = openClub("20");
        await(() -> screen(activity).contains("first steps"));
        // For club 20 the signed-in user gets the more button hidden, though still taking space,
        // and the join bar shown.
        assertEquals(View.INVISIBLE, videoRow(activity, "first steps").findViewById(R.id.more_btn).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.add_club_root).getVisibility());
    }

    @Test
    public void aRowBoundAgainKeepsItsPlayTimer() throws Exception {
        Activity activity = openClub("20");
        await(() -> screen(activity).contains("first steps"));
        RecyclerView list = ((PageRecycleListView) activity.findViewById(R.id.listview)).getRecyclerView();
        // The list's adapter wraps the club adapter for paging, so the inner one is unwrapped in
        // order to bind a row by hand.
        ClubDetailAdapter adapter = (ClubDetailAdapter) ((LoadMoreAdapter) list.getAdapter()).getInnerAdapter();
        // A fresh holder of view type 0, kept outside the list, is bound twice at position 0. The
        // second bind must keep the play-duration timer that the first bind registered on the
        // video view under the timer's class name.
        ClubDetailAdapter.CommunityDetailViewHolder row = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(row, 0);
        QuickVideoView video = row.itemView.findViewById(R.id.video_view);
        PlayerEventListener timer = video.getBusiness(PlayDurationTimer.class.getName());
        adapter.onBindViewHolder(row, 0);
        assertSame(timer, video.getBusiness(PlayDurationTimer.class.getName()));
    }
}
