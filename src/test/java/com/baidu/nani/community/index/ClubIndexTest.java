package com.baidu.nani.community.index;

import static com.baidu.nani.community.ClubsTestSupport.await;
import static com.baidu.nani.community.ClubsTestSupport.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.baidu.nani.R;
import com.baidu.nani.community.ClubsTestSupport;
import com.baidu.nani.corelib.widget.scrollbanner.AutoScrollViewBanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The club tab of the app started from its launcher: the categories as tabs, the selected category's
 * clubs, the rank tab's banner and rank header, and a club opening its page.
 */
@RunWith(RobolectricTestRunner.class)
public class ClubIndexTest {
    private AppCompatActivity host;

    @Before
    public void setUp() throws Exception {
        ClubsTestSupport.startServer(ClubsTestSupport.SEED.replace("{\"id\":\"11\",\"name\":\"Music\"}",
                "{\"id\":\"11\",\"name\":\"Music\"},{\"id\":\"1002\",\"name\":\"Top\"}").replaceFirst("^\\{",
                "{\"banners\":[{\"id\":\"70\",\"pic_url\":\"http://127.0.0.1/file/b.jpg\",\"link_url\":\"com.baidu.nani://search\"}],"
                + "\"club_rank\":[{\"id\":\"71\",\"rank_title\":\"Clubs of the week\",\"rank_url\":\"http://nani.baidu.com/n/nani/club_rank\"}],"));
        host = ClubsTestSupport.launch(1);
    }

    @After
    public void tearDown() {
        ClubsTestSupport.stopServer();
    }

    @Test
    public void showsTheCategoriesAndOpensAClub() throws InterruptedException {
        await(() -> screen(host).contains("Piano Friends") && host.findViewById(R.id.club_banner) != null);
        String shown = screen(host);
        assertTrue(shown, shown.contains("Dance"));
        assertTrue(shown, shown.contains("Music"));
        // The tab shown first, Dance, holds its own clubs.
        String dance = ClubsTestSupport.texts(host.getSupportFragmentManager().getFragments().stream()
                .flatMap(f -> f.getChildFragmentManager().getFragments().stream())
                .filter(f -> f.getArguments() != null && "10".equals(f.getArguments().getString("club_category_id"))).findFirst().get().getView());
        assertTrue(dance, dance.contains("Street Dance") && dance.contains("Local Crew"));
        assertFalse(dance, dance.contains("Piano Friends"));
        assertEquals(1, ((AutoScrollViewBanner) host.findViewById(R.id.club_banner)).getImageCount());

        ClubsTestSupport.click(host.getWindow().getDecorView(), "Piano Friends");
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals("com.baidu.nani://club_detail", next.getDataString());
        assertEquals("21", next.getStringExtra("club_id"));

        // The Top tab's rank header shows the server's title; a tap (later than the half second in
        // which the router takes a second tap for a repeat) opens its page in the web view.
        Thread.sleep(600);
        ClubsTestSupport.click(host.getWindow().getDecorView(), "Top");
        TextView rankTitle = host.findViewById(R.id.rank_title_tv);
        assertTrue(rankTitle.isShown());
        assertEquals("Clubs of the week", rankTitle.getText().toString());
        ClubsTestSupport.tap((View) rankTitle.getParent());
        Intent rankPage = shadowOf(host).getNextStartedActivity();
        assertEquals("com.baidu.nani.webview.WebViewActivity", rankPage.getComponent().getClassName());
        assertEquals("http://nani.baidu.com/n/nani/club_rank", rankPage.getStringExtra("web_url"));
    }
}
