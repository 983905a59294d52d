package com.baidu.nani.search;

import static com.baidu.nani.community.ClubsTestSupport.await;
import static com.baidu.nani.community.ClubsTestSupport.open;
import static com.baidu.nani.community.ClubsTestSupport.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.baidu.nani.R;
import com.baidu.nani.community.ClubsTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Search from the club tab (clubs first): clubs and users recommended on opening; the typed word finds clubs and users, a club opens its
 * page; the users' more list opens a user; a word that matches nothing shows the empty text.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private SearchActivity activity;

    @Before
    public void setUp() throws Exception {
        ClubsTestSupport.startServer(ClubsTestSupport.SEED);
        Bundle extras = new Bundle();
        extras.putInt("PAGE_FORM", 2);
        activity = open("search", extras);
    }

    @After
    public void tearDown() {
        ClubsTestSupport.stopServer();
    }

    private void search(String word) {
        EditText box = activity.findViewById(R.id.nani_search_box_edit);
        box.setText(word);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void findsClubsAndUsersAndOpensAClub() {
        // Before a word is typed: clubs and users recommended, without their id line.
        await(() -> screen(activity).contains("Piano Friends") && screen(activity).contains("Kai"));
        assertFalse(screen(activity).contains("ID 20"));
        search("e");
        await(() -> screen(activity).contains("ID 20"));
        String shown = screen(activity);
        assertTrue(shown, shown.contains("Street Dance"));
        assertTrue(shown, shown.contains("Leo"));
        assertTrue(shown, shown.indexOf("Street Dance") < shown.indexOf("Leo"));

        RecyclerView list = ((com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView) activity.findViewById(R.id.result_list_view)).getRecyclerView();
        View clubRow = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            // rows that show text fill the list's width
            if (!ClubsTestSupport.texts(list.getChildAt(i)).isEmpty()) {
                assertEquals(list.getWidth(), list.getChildAt(i).getWidth());
            }
            if (ClubsTestSupport.texts(list.getChildAt(i)).contains("Street Dance")) {
                clubRow = list.getChildAt(i);
            }
        }
        ClubsTestSupport.tap(clubRow);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.baidu.nani://club_detail", next.getDataString());
        assertEquals("20", next.getStringExtra("club_id"));
    }

    @Test
    public void moreUsersListsThemAndOpensOne() throws Exception {
        Bundle extras = new Bundle();
        extras.putInt("PAGE_FROM", 1);
        extras.putString("queryStr", "a");
        SearchMoreActivity more = open("search_more", extras);
        await(() -> screen(more).contains("Mia"));
        assertTrue(screen(more).contains("Kai"));
        ClubsTestSupport.click(more.getWindow().getDecorView(), "Mia");
        Intent next = shadowOf(more).getNextStartedActivity();
        assertEquals("com.baidu.nani://usercenter", next.getDataString());
        assertEquals("1", next.getStringExtra("uid"));
    }

    @Test
    public void wordWithoutMatchesShowsTheEmptyText() {
        // the recommendations asked for on opening come first, so they cannot land after the word's answer
        await(() -> screen(activity).contains("Piano Friends"));
        search("zzz");
        await(() -> screen(activity).contains(activity.getString(R.string.search_empty)));
        assertFalse(screen(activity).contains("Street Dance"));
    }
}
