/*
 * Runs the music home screen and the activity-music presenter against the stub server seeded from
 * scripts/seed-example.json. The screen test reads texts from the view tree and waits for the hot
 * list to show "Sunny Day" and the tag "Pop". It then taps the Pop tag and expects the second
 * panel to show the tag and its music. The presenter test loads the music of activity 30 and
 * checks the recommended track name.
 */
package com.baidu.nani.music;

import static com.baidu.nani.PeopleScreens.findAny;
import static com.baidu.nani.corelib.login.LoginFlowTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.nani.R;
import com.baidu.nani.music.data.MusicActiveResult;
import com.baidu.nani.music.presenter.MusicActivePresenter;
import com.baidu.nani.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The music home (no screen opens it, but it is declared): the tag grid and the hot music list,
 * and a tag's own list; the music an activity recommends.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicHomeActivityTest {
    @Before
    public void start() throws Exception {
        StubServer.start("scripts/seed-example.json");
    }

    @After
    public void stop() {
        StubServer.stop();
    }

    /**
     * Collects the text of every shown TextView depth-first and skips hidden ones, so the list
     * holds only what is on screen.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void showsTheTagsAndTheHotMusic() throws Exception {
        MusicHomeActivity screen = Robolectric.buildActivity(MusicHomeActivity.class).setup().get();
        View root = screen.findViewById(R.id.music_home_view_layout);
        // The content is measured on each poll so views bound after the load are laid out before
        // their text is read.
        waitFor(() -> { screen.findViewById(android.R.id.content).measure(0, 0); return texts(root).contains("Sunny Day"); });
        // The collected texts serve as the failure message.
        assertTrue(texts(root).toString(), texts(root).contains("Pop"));

        ViewGroup panels = (ViewGroup) root;
        // The tag text's grandparent is taken as the clickable cell, and the click is dispatched
        // there.
        View tag = findAny(panels.getChildAt(0), "Pop");
        ((View) tag.getParent().getParent()).performClick();
        // Runs the work the click posted to the main looper before the second panel is inspected.
        ShadowLooper.idleMainLooper();
        View tagPanel = panels.getChildAt(1);
        waitFor(() -> { screen.findViewById(android.R.id.content).measure(0, 0); return texts(tagPanel).contains("Sunny Day"); });
        assertTrue(texts(tagPanel).contains("Pop"));
    }

    @Test
    public void anActivitysRecommendedMusicIsLoaded() throws Exception {
        List<MusicActiveResult.Data> loaded = new ArrayList<>();
        MusicActivePresenter presenter = new MusicActivePresenter();
        presenter.setCallback(loaded::add);
        presenter.loadActiveMusic("30");
        waitFor(() -> !loaded.isEmpty());
        assertEquals("Sunny Day", loaded.get(0).recommend_music.name);
    }
}
