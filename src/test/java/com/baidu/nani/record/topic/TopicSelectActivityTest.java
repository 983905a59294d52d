/*
 * Robolectric checks of the topic select and topic create screens against a stub server that setUp
 * seeds with one user and two acts. The select check opens the screen by its deep link, waits for
 * the server's acts to be listed, taps one and reads its name and numeric id from the result
 * intent. The create check signs in as the seeded user, fills in name and description and submits.
 * It then compares the result intent with the row the server now holds. After each test the server
 * is stopped and the account data is cleared, so no sign-in carries into the next test.
 */
package com.baidu.nani.record.topic;

import static com.baidu.nani.record.editvideo.EditScreens.findText;
import static com.baidu.nani.record.editvideo.EditScreens.signIn;
import static com.baidu.nani.record.editvideo.EditScreens.tapRow;
import static com.baidu.nani.record.editvideo.EditScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.baidu.nani.R;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The topic pickers of the edit page: the server's topics are listed and the tapped one comes
 * back; a new topic is created on the server and comes back the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicSelectActivityTest {

    @Before
    public void setUp() throws Exception {
        // User 7 with bduss "b7" is the account that signIn in the create check matches; acts 21
        // and 22 are the topics the select check expects to see listed.
        StubServer.start("{\"users\":[{\"id\":\"7\",\"bduss\":\"b7\",\"name\":\"maker\"}],"
                + "\"acts\":[{\"id\":\"21\",\"name\":\"Summer dance\"},{\"id\":\"22\",\"name\":\"Street food\"}]}");
    }

    @After
    public void tearDown() {
        StubServer.stop();
        NaniApplication2.setAccountData(null);
    }

    @Test
    public void tappedTopicOfTheServerIsReturned() throws Exception {
        Activity select = Robolectric.buildActivity(TopicSelectActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("com.baidu.nani://topic_select"))).setup().get();
        View root = select.getWindow().getDecorView();
        // The list fills only after the server answers, so waitFor polls the window for "Street
        // food" before any other assertion runs.
        assertTrue(waitFor(root, () -> findText(root, "Street food") != null));
        assertNotNull(findText(root, "Summer dance"));

        tapRow(findText(root, "Street food"));
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        Intent result = shadowOf(select).getResultIntent();
        assertEquals("Street food", result.getStringExtra("topic"));
        // The seeded id "22" comes back as an int extra; the -1 default makes a missing extra fail
        // the check instead of passing silently.
        assertEquals(22, result.getIntExtra("topic_id", -1));
    }

    @Test
    public void createdTopicIsStoredOnTheServerAndReturned() throws Exception {
        // Creating a topic needs a signed-in account; these credentials match the seeded user 7.
        signIn("7", "b7");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("com.baidu.nani://topic_create"));
        intent.putExtra("topic_title", "Night run");
        Activity create = Robolectric.buildActivity(TopicCreateActivity.class, intent).setup().get();
        ((EditText) create.findViewById(R.id.topic_create_edit_name)).setText("Night run");
        ((EditText) create.findViewById(R.id.topic_create_edit_description)).setText("Runs after dark");
        create.findViewById(R.id.topic_create_submit).performClick();

        // With a null root, waitFor only polls isFinishing, which turns true once the screen has
        // its answer from the server and closes.
        assertTrue(waitFor(null, create::isFinishing));
        Intent result = shadowOf(create).getResultIntent();
        assertEquals("Night run", result.getStringExtra("topic"));
        JsonObject stored = null;
        // The new topic is looked up by name in the server's acts rows; if the request never
        // reached the server, stored stays null and the next assertion fails.
        for (JsonObject act : StubServer.rows("acts")) {
            if ("Night run".equals(act.get("name").getAsString())) {
                stored = act;
            }
        }
        assertNotNull(stored);
        assertEquals("Runs after dark", stored.get("desc").getAsString());
        // The server's row holds the id as a string and the intent holds it as an int, so both are
        // compared as strings to prove the returned id is the one the server assigned.
        assertEquals(stored.get("id").getAsString(), String.valueOf(result.getIntExtra("topic_id", -1)));
    }
}
