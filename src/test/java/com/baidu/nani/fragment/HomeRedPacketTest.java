/*
 * Two Robolectric tests check what follows a video publish. The first seeds the stub server with a
 * user, an activity, three switches, two red packets and one interact entry. It runs the sync
 * service so the switches reach FeatureSwitchManager, signs the seeded user in and opens the main
 * screen. After a post it checks the home screen's text, the latest dialog and the rows the server
 * marked as given. The second test parses a sparse dialog payload with Gson and shows it directly.
 */
package com.baidu.nani.fragment;

import static com.baidu.nani.community.ClubsTestSupport.await;
import static com.baidu.nani.community.ClubsTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.baidu.nani.MainActivity;
import com.baidu.nani.community.ClubsTestSupport;
import com.baidu.nani.corelib.featureSwitch.FeatureSwitchManager;
import com.baidu.nani.corelib.featureSwitch.NaniSyncService;
import com.baidu.nani.corelib.interactdialog.data.InteractDialogData;
import com.baidu.nani.corelib.interactdialog.dialog.InteractDialog;
import com.baidu.nani.record.editvideo.EditScreens;
import com.baidu.nani.record.editvideo.model.VideoPostManager;
import com.baidu.nani.record.editvideo.model.VideoPostManagerTest;
import com.baidu.nani.stubserver.StubServer;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the server sends with a publish, on the home tab: the user's cash red envelope, the topic's red
 * packet and the interact dialog, each once.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeRedPacketTest {
    @After
    public void stop() {
        // The switch manager is a process-wide singleton, so clearing it keeps switches synced
        // here from turning features on in the next test.
        ClubsTestSupport.stopServer();
        FeatureSwitchManager.getInstance().update(null);
    }

    @Test
    public void aPublishBringsTheSeededRedPacketsAndInteractDialogOnce() throws Exception {
        // User 7's BDUSS b7 matches the later signIn. Red packet 1 is tied to the user by uid and
        // red packet 2 to act 21 by act_id. The cash is a number in one and a string in the other,
        // so both forms pass through. The interact entry is tied to the thread-add path.
        ClubsTestSupport.startServer("{\"users\":[{\"id\":\"7\",\"bduss\":\"b7\",\"name\":\"maker\"}],"
                + "\"acts\":[{\"id\":\"21\",\"name\":\"Summer dance\"}],"
                + "\"switches\":[{\"id\":\"spring_activity\",\"value\":\"1\"},{\"id\":\"topic_red_packet\",\"value\":\"1\"},"
                + "{\"id\":\"hudong_1\",\"value\":\"1\"}],"
                + "\"red_packets\":[{\"id\":\"1\",\"uid\":\"7\",\"cash\":8.8,\"title\":\"New year gift\"},"
                + "{\"id\":\"2\",\"act_id\":\"21\",\"cash\":\"3.5\",\"title\":\"Dance bonus\"}],"
                + "\"interacts\":[{\"id\":\"5\",\"path\":\"c/c/thread/add\",\"title\":\"Well done\","
                + "\"body\":\"Invite friends to watch\",\"no\":\"Later\",\"yes\":\"Invite\"}]}");
        // One start command makes the service fetch the seeded switches; the await below holds the
        // test until they have arrived, so the publish runs with them on.
        Robolectric.buildService(NaniSyncService.class, new Intent()).create().startCommand(0, 1);
        await(() -> FeatureSwitchManager.getInstance().isSpringActivityEnabled());
        EditScreens.signIn("7", "b7");
        EditScreens.roomForVideos();
        MainActivity activity = ClubsTestSupport.launch(0);

        VideoPostManagerTest.post();
        // All three conditions must hold together: the user's cash is shown, a dialog exists, and
        // posting has finished. Only then do the checks below see the complete outcome.
        await(() -> texts(activity.getWindow().getDecorView()).contains("8.8")
                && ShadowDialog.getLatestDialog() != null && !VideoPostManager.getInstance().isPosting());
        // The home text doubles as the assertion message, so a failure prints everything that was
        // on screen.
        String home = texts(activity.getWindow().getDecorView());
        assertTrue(home, home.contains("New year gift") && home.contains("Dance bonus"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Invite friends to watch"));
        // each was handed out once, to that publish
        String tid = StubServer.rows("videos").get(0).get("id").getAsString();
        assertEquals(tid, StubServer.rows("red_packets").get(0).get("given").getAsString());
        assertEquals(tid, StubServer.rows("red_packets").get(1).get("given").getAsString());
        assertEquals("7", StubServer.rows("interacts").get(0).get("given").getAsString());
    }

    @Test
    public void anInteractDialogWithoutHeadOrButtonPositionStillShows() {
        // the server may leave out the head, and a button's position
        InteractDialogData data = new Gson().fromJson("{\"body\":\"Invite friends to watch\","
                + "\"button\":[{\"text\":\"Later\",\"position\":\"left\"},{\"text\":\"Invite\"}]}",
                InteractDialogData.class);
        // setupActivity gives a resumed bare Activity to host the dialog, so no app screen is
        // needed.
        new InteractDialog(Robolectric.setupActivity(Activity.class), data).show();
        String shown = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains("Invite friends to watch") && shown.contains("Later") && shown.contains("Invite"));
    }
}
