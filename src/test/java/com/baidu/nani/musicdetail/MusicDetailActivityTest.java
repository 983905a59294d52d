/*
 * Drives the music page, mostly for seeded music 41, and opens it through the app's router each
 * time so the page gets the intent the router builds for a music_detail link. The tests check the
 * title and video count, collecting while signed out, the use button opening the recorder, and
 * playback of a freshly uploaded track. They also check the answer the page sends when a player
 * asks for more videos over TbEvent. Sign-in state outlives a test, so tearDown signs out of both
 * account layers before the server stops.
 */
package com.baidu.nani.musicdetail;

import static com.baidu.nani.corelib.login.LoginFlowTest.click;
import static com.baidu.nani.corelib.login.LoginFlowTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.nani.R;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.event.annotation.Receiver;
import com.baidu.nani.corelib.event.strategy.ThreadModel;
import com.baidu.nani.corelib.login.flow.LoginManager;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.stubserver.StubServer;
import com.baidu.sapi2.SapiAccountManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * The music page (music_detail): the music and its videos, collecting it (after signing in),
 * playing it, and "use" opening the recorder with it.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicDetailActivityTest {
    @Before
    public void start() throws Exception {
        StubServer.start("scripts/seed-example.json");
    }

    @After
    public void stop() {
        // Both the account SDK session and the app's account data are cleared, so the next test
        // starts signed out.
        SapiAccountManager.getInstance().logout();
        NaniApplication2.setAccountData(null);
        StubServer.stop();
    }

    /**
     * Routes the link from a blank host activity, then builds the page from the intent the router
     * started.
     */
    private static MusicDetailActivity open(String mid) {
        Activity host = Robolectric.setupActivity(Activity.class);
        UriRouter.open(host, "com.baidu.nani://music_detail?mid=" + mid, null, false, true);
        return Robolectric.buildActivity(MusicDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /**
     * Unlike the music home helper, this one reads every TextView, whether it is shown or not.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void showsTheMusicAndItsVideos() throws Exception {
        MusicDetailActivity page = open("41");
        waitFor(() -> "Sunny Day - Band".equals(page.mMusicTitle.getText().toString()));
        // One video must read as "1 videos".
        assertEquals("1 videos", page.mMusicUseTimes.getText().toString());
        waitFor(() -> texts(page.mViewPager).contains("Leo"));
    }

    @Test
    public void collectingAsksForLoginFirst() throws Exception {
        MusicDetailActivity page = open("41");
        waitFor(() -> "Sunny Day - Band".equals(page.mMusicTitle.getText().toString()));
        // Tapped while signed out; the collect row must still appear, so the tap has to lead
        // through sign-in and then collect.
        click(page.mCollectAnimationView);
        // Collect rows are keyed by user id, underscore and music id: user 10001 collecting music
        // 41 gives 10001_41.
        waitFor(() -> StubServer.rows("collects").stream().anyMatch(c -> c.get("id").getAsString().equals("10001_41")));
        assertEquals("10001", NaniApplication2.getUid());
    }

    @Test
    public void useOpensTheRecorderWithTheMusic() throws Exception {
        // Registers 1 << 20 (1,048,576) blocks as total, free and available on both storage roots,
        // so any free-space check sees room to spare.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        ShadowStatFs.registerStats(Environment.getRootDirectory(), 1 << 20, 1 << 20, 1 << 20);
        shadowOf(NaniApplication2.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        MusicDetailActivity page = open("41");
        LoginManager.getInstance().ensureLoggedIn(page);
        waitFor(NaniApplication2::isLoggedIn);
        // The router drops a tap within 500 ms of the last one, app-wide.
        Thread.sleep(600);
        click(page.mPublishView);
        // peekNextStartedActivity leaves the intent in place, so the poll does not consume what is
        // read on the next line.
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent record = shadowOf(page).getNextStartedActivity();
        assertEquals("com.baidu.nani://record", record.getDataString());
        // The recorder receives the music as a serialized MusicInfo extra whose music_id must
        // match the page's mid.
        assertEquals("41", ((CloudMusicResult.MusicTagList.MusicInfo) record.getSerializableExtra("music_info_data")).music_id);
    }

    @Test
    public void playsTheTrack() throws Exception {
        // A track on the server: Mia's recording, uploaded the way the recorder uploads one.
        HttpURLConnection upload = (HttpURLConnection) new URL(System.getProperty("nani.server") + "/c/c/nani/uploadNaniMusic").openConnection();
        // Posts one multipart file part by hand with a session cookie, to the base URL held in the
        // nani.server property.
        upload.setDoOutput(true);
        upload.setRequestProperty("Cookie", "BDUSS=bduss-mia");
        upload.setRequestProperty("Content-Type", "multipart/form-data; boundary=B");
        try (OutputStream out = upload.getOutputStream()) {
            out.write(("--B\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.mp3\"\r\n\r\nID3-sound\r\n--B--\r\n").getBytes("UTF-8"));
        }
        // The \\A delimiter makes Scanner return the whole response body as one token, and the new
        // music_id is read from it.
        String id = new JSONObject(new Scanner(upload.getInputStream()).useDelimiter("\\A").next()).getString("music_id");
        // Every media source reports a duration of 600,000 ms (ten minutes) and a preparation
        // delay of zero, so the shadow player can prepare the track.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        shadowOf(NaniApplication2.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        MusicDetailActivity page = open(id);
        waitFor(() -> page.mMusicTitle.getText().length() > 0);
        click(page.mPlayBtn);
        // Playback is detected by the button switching to the btn_music_off drawable.
        waitFor(() -> shadowOf(page.mPlayBtn.getDrawable()).getCreatedFromResId() == R.drawable.btn_music_off);
    }

    @Test
    public void thePlayerAskingForMoreVideosGetsThemBack() throws Exception {
        MusicDetailActivity page = open("41");
        waitFor(() -> texts(page.mViewPager).contains("Leo"));
        List<Object> answers = new ArrayList<>();
        // A local receiver for action 6 on the main thread records the unique token of each answer
        // it gets.
        class Player {
            @Receiver(action = 6, thread = ThreadModel.Main)
            void onVideos(Envelope envelope) {
                answers.add(envelope.readObject("video_play_load_unique"));
            }
        }
        Player player = new Player();
        TbEvent.register(player);
        try {
            // The request is action 5, tagged with the page's hot-list source and a unique token
            // that the answer must echo.
            Envelope ask = Envelope.obtain(5);
            ask.writeObject("page_from", "PLAY_LOAD_FROM_MUSIC_DETAIL_HOT");
            ask.writeObject("video_play_load_unique", "ask-1");
            TbEvent.post(ask);
            waitFor(() -> answers.contains("ask-1"));
        } finally {
            // Unregistering in finally keeps this receiver from outliving the test even when the
            // wait fails.
            TbEvent.unRegister(player);
        }
    }
}
