/*
 * Drives the my_club_list screen through ClubsTestSupport against a server seeded with SEED. Each
 * test opens the screen with a user id, a type and an optional page_from, then waits until loaded
 * text appears. It then checks one of three things: the intent the screen started, the result the
 * activity set, or the empty-state view.
 */
package com.baidu.nani.community.myclub;

import static com.baidu.nani.community.ClubsTestSupport.await;
import static com.baidu.nani.community.ClubsTestSupport.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.nani.R;
import com.baidu.nani.community.ClubsTestSupport;
import com.baidu.nani.record.editvideo.data.ClubData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A user's clubs: the list opens a club's page; as the edit screen's club picker it hands the
 * chosen club back; someone in no club gets the not-joined text.
 */
@RunWith(RobolectricTestRunner.class)
public class MyClubListTest {
    @Before
    public void setUp() throws Exception {
        // Every test starts from the SEED data, so the club names and ids asserted below come from
        // that seed.
        ClubsTestSupport.startServer(ClubsTestSupport.SEED);
    }

    @After
    public void tearDown() {
        // Paired with setUp so that each test runs against its own server start.
        ClubsTestSupport.stopServer();
    }

    /**
     * Packs the three extras under USER_ID, type_key and page_from. A null pageFrom is stored as a
     * null string extra, which the tests use for the plain, non-picker list.
     */
    private static Activity openClubs(String uid, int type, String pageFrom) throws Exception {
        Bundle extras = new Bundle();
        extras.putString("USER_ID", uid);
        extras.putInt("type_key", type);
        extras.putString("page_from", pageFrom);
        return ClubsTestSupport.open("my_club_list", extras);
    }

    @Test
    public void listsTheUsersClubsAndOpensOne() throws Exception {
        Activity activity = openClubs("10001", 1, null);
        // The list loads asynchronously, so await polls until the first club name is on screen
        // before anything is asserted.
        await(() -> screen(activity).contains("Local Crew"));
        assertTrue(screen(activity).contains("Piano Friends"));

        ClubsTestSupport.click(activity.getWindow().getDecorView(), "Local Crew");
        Intent next = shadowOf(activity).getNextStartedActivity();
        // A tap in the plain list starts club_detail by URI rather than setting a result. In the
        // seed, club 22 is Local Crew.
        assertEquals("com.baidu.nani://club_detail", next.getDataString());
        assertEquals("22", next.getStringExtra("club_id"));
    }

    @Test
    public void pickerHandsTheClubBack() throws Exception {
        // The page_from value page_from_video_edit is what puts the list into picker mode here.
        Activity activity = openClubs("10001", 1, "page_from_video_edit");
        await(() -> screen(activity).contains("Piano Friends"));
        ClubsTestSupport.click(activity.getWindow().getDecorView(), "Piano Friends");
        // In picker mode the tap sets RESULT_OK with the ClubData serialized under club_data,
        // instead of starting another screen.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ClubData picked = (ClubData) shadowOf(activity).getResultIntent().getSerializableExtra("club_data");
        assertEquals("21", picked.mClubId);
        assertEquals("Piano Friends", picked.mClubName);
    }

    @Test
    public void someoneInNoClubSeesTheNotJoinedText() throws Exception {
        // User 3 with type 2 has no clubs in the seed, so the not_join view must become visible.
        Activity activity = openClubs("3", 2, null);
        await(() -> activity.findViewById(R.id.not_join).getVisibility() == View.VISIBLE);
        assertTrue(screen(activity).contains(activity.getString(R.string.other_not_join_cllub)));
    }
}
