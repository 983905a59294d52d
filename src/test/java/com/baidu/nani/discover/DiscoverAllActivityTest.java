/*
 * Before the test it starts the clubs stub server with SEED and signs in; afterwards it stops the
 * server. The test opens the "activity" route with the activity's id, title and club id as extras.
 * It waits for the header and video texts from the server's data, then grants the recording
 * permissions. Tapping publish must then open the record route for that activity.
 */
package com.baidu.nani.discover;

import static com.baidu.nani.community.ClubsTestSupport.await;
import static com.baidu.nani.community.ClubsTestSupport.screen;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.nani.R;
import com.baidu.nani.community.ClubsTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * An activity (topic) page, opened with the scheme host "activity": its header and its videos;
 * recording for it starts the recorder with the activity.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverAllActivityTest {
    @Before
    public void setUp() throws Exception {
        ClubsTestSupport.startServer(ClubsTestSupport.SEED);
        ClubsTestSupport.signIn(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void tearDown() {
        ClubsTestSupport.stopServer();
    }

    @Test
    public void showsTheActivityAndItsVideosAndRecordsForIt() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("aid", "30");
        extras.putString("activity_title", "Summer Moves");
        extras.putString("club_id", "20");
        Activity activity = ClubsTestSupport.open("activity", extras);
        // Each await polls until the text from the server's data is on screen.
        await(() -> screen(activity).contains("show your summer dance"));
        await(() -> screen(activity).contains("Leo started this topic"));
        // The newlines require "Leo" as a whole line of screen text, separate from the header
        // sentence that also names him.
        await(() -> screen(activity).contains("\nLeo\n"));

        // The user lets the app use the camera and microphone.
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        // With the permissions already granted, the tap goes straight to the record route.
        ClubsTestSupport.tap(activity.findViewById(R.id.discover_activity_publish));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.baidu.nani://record", next.getDataString());
        // The recorder receives the activity id and title that the page was opened with.
        assertEquals("30", next.getStringExtra("video_record_act_id"));
        assertEquals("Summer Moves", next.getStringExtra("video_record_topic"));
    }
}
