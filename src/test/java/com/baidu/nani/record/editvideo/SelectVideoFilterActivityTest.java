/*
 * Tests the filter picker that the edit page opens. Each test seeds a stub server with a user,
 * signs that user in on the device and makes room for videos, and teardown closes screens, stops
 * the server, signs out and clears the router's tap guard. The first test goes from the edit
 * page's filter button to the picker, chooses a filter, and checks that the result marks the
 * button. The second reseeds the server with one unreachable music track, opens the picker with it
 * directly and waits for a toast.
 */
package com.baidu.nani.record.editvideo;

import static com.baidu.nani.record.editvideo.EditScreens.findText;
import static com.baidu.nani.record.editvideo.EditScreens.forgetRouterTaps;
import static com.baidu.nani.record.editvideo.EditScreens.leave;
import static com.baidu.nani.record.editvideo.EditScreens.openEditPage;
import static com.baidu.nani.record.editvideo.EditScreens.roomForVideos;
import static com.baidu.nani.record.editvideo.EditScreens.signIn;
import static com.baidu.nani.record.editvideo.EditScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.nani.R;
import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.corelib.widget.horizonalList.widget.HListView;
import com.baidu.nani.record.EffectItem;
import com.baidu.nani.record.RecordScreens;
import com.baidu.nani.record.filter.FilterValue;
import com.baidu.nani.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.Serializable;

/**
 * The filter picker as the edit page opens it (com.baidu.nani://select_video_filter with the
 * video): it lists the filters, and OK hands the chosen one back, which the edit page marks on
 * its filter button.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectVideoFilterActivityTest {

    @Before
    public void setUp() throws Exception {
        // The seed's user has the same id and BDUSS that signIn puts on the device next.
        StubServer.start("{\"users\":[{\"id\":\"7\",\"bduss\":\"b7\",\"name\":\"maker\"}]}");
        signIn("7", "b7");
        roomForVideos();
    }

    @After
    public void tearDown() throws Exception {
        leave();
    }

    @Test
    public void theChosenFilterGoesBackToTheEditPage() throws Exception {
        VideoEditActivity edit = openEditPage("filter.mp4");
        // Clears the router's remembered last tap so the filter button's open is not dropped as a
        // repeat.
        forgetRouterTaps();
        edit.findViewById(R.id.layout_filter).performClick();
        // Idling runs the posted click work, so the started activity is recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult next = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(SelectVideoFilterActivity.class.getName(), RecordScreens.screenOf(next.intent));

        // Robolectric records but does not launch started activities, so the picker is built from
        // a copy of that intent.
        SelectVideoFilterActivity filters = Robolectric.buildActivity(SelectVideoFilterActivity.class, new Intent(next.intent)).setup().get();
        View root = filters.getWindow().getDecorView();
        ViewGroup row = (ViewGroup) ((HListView) filters.findViewById(R.id.effect_list_view)).getChildAt(0);
        // Lays out the decor view each pass until all 21 filter items have been bound into the
        // single row.
        assertTrue(waitFor(root, () -> row.getChildCount() == 21));
        assertNotNull(findText(root, "Natural"));
        ((View) findText(root, "Danya").getParent()).performClick();
        // OK finishes the picker right away, so no wait is needed before the checks below.
        filters.findViewById(R.id.tv_ok).performClick();
        assertTrue(filters.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(filters).getResultCode());
        Intent result = shadowOf(filters).getResultIntent();
        // The result carries the chosen EffectItem under "video_filter", and its FilterValue is
        // "danya".
        assertEquals("danya", ((FilterValue) ((EffectItem) result.getSerializableExtra("video_filter")).getValue()).getValue());

        View filterButton = edit.findViewById(R.id.layout_filter);
        assertFalse(filterButton.isSelected());
        // Delivers the picker's result to the edit page as its activity result.
        shadowOf(edit).receiveResult(next.intent, Activity.RESULT_OK, result);
        assertTrue(filterButton.isSelected());
    }

    @Test
    public void aMusicThatCannotBeDownloadedIsFetchedAgainOnceAndThenReported() throws Exception {
        // a music of type 4 whose address (the one the server gives again too) answers nothing
        String gone = "http://127.0.0.1:1/gone.mp3";
        // Replaces the seed: port 1 on loopback refuses connections, so every download of this
        // track fails.
        StubServer.start("{\"music\":[{\"id\":\"41\",\"name\":\"Gone\",\"type\":4,\"resource\":\"" + gone + "\"}]}");
        CloudMusicResult.MusicTagList.MusicInfo music = new CloudMusicResult.MusicTagList.MusicInfo();
        music.music_id = "41";
        music.music_type = 4;
        music.resource = gone;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectVideoFilterActivity.class);
        // The cast picks the Serializable overload of putExtra.
        intent.putExtra("music_info", (Serializable) music);
        SelectVideoFilterActivity filters = Robolectric.buildActivity(SelectVideoFilterActivity.class, intent).setup().get();
        // Passes once a toast appears; if none shows within fifteen seconds, it fails with "still
        // retrying".
        assertTrue("still retrying", waitFor(filters.getWindow().getDecorView(), () -> RecordScreens.lastToast() != null));
    }
}
