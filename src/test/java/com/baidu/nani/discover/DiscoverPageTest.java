package com.baidu.nani.discover;

import static com.baidu.nani.community.ClubsTestSupport.await;
import static com.baidu.nani.community.ClubsTestSupport.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.baidu.nani.R;
import com.baidu.nani.community.ClubsTestSupport;
import com.baidu.nani.corelib.featureSwitch.FeatureSwitchManager;
import com.baidu.nani.corelib.featureSwitch.NaniSyncService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The discover page of the home tab, in the app started from its launcher: the activities open to all with their videos, and the rank
 * strip (when the server's rank switch is on), whose page opens in the web view. A tall screen, so
 * the list's first rows all show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class DiscoverPageTest {
    private AppCompatActivity host;

    @Before
    public void setUp() throws Exception {
        ClubsTestSupport.startServer(ClubsTestSupport.SEED.replaceFirst("^\\{", "{\"switches\":[{\"id\":\"rank\",\"value\":\"1\"}],"));
        Robolectric.buildService(NaniSyncService.class).create().startCommand(0, 1);
        await(() -> FeatureSwitchManager.getInstance().isRankEnabled());
        host = ClubsTestSupport.launch(0);
        ClubsTestSupport.click(host.getWindow().getDecorView(), host.getString(R.string.home_tab_discover));
    }

    @After
    public void tearDown() {
        FeatureSwitchManager.getInstance().update(null);
        ClubsTestSupport.stopServer();
    }

    @Test
    public void listsOpenActivitiesAndOpensTheRankPage() {
        await(() -> screen(host).contains("Winter Glow"));
        assertTrue(screen(host).contains("1 taking part"));
        View rank = host.findViewById(R.id.topic_rank_layout);
        assertEquals(View.VISIBLE, rank.getVisibility());

        ClubsTestSupport.tap(rank);
        Intent next = shadowOf((Activity) host).getNextStartedActivity();
        assertEquals("com.baidu.nani.webview.WebViewActivity", next.getComponent().getClassName());
        assertTrue(next.getStringExtra("web_url"), next.getStringExtra("web_url").contains("/n/ndesign-view/"));
    }
}
