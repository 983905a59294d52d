package com.baidu.nani.location;

import static com.baidu.nani.record.editvideo.EditScreens.forgetRouterTaps;
import static com.baidu.nani.record.editvideo.EditScreens.findText;
import static com.baidu.nani.record.editvideo.EditScreens.tapRow;
import static com.baidu.nani.record.editvideo.EditScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.baidu.nani.R;
import com.baidu.nani.corelib.location.data.PositionInfo;
import com.baidu.nani.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The location picker that the edit page opens: the device has no fix, so the user searches a
 * place by name; the search goes to the server and the tapped place comes back as the result.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectLocationActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start("{\"pois\":[{\"id\":\"7\",\"name\":\"Harbour Cafe\",\"addr\":\"1 Quay Road\","
                + "\"lat\":\"31.2\",\"lng\":\"121.5\"},{\"id\":\"8\",\"name\":\"City Library\",\"addr\":\"9 Park Lane\","
                + "\"lat\":\"31.3\",\"lng\":\"121.4\"}]}");
        // The router drops a tap that follows another within 500 ms, whatever ran before.
        Thread.sleep(600);
    }

    @After
    public void tearDown() throws Exception {
        StubServer.stop();
        forgetRouterTaps();
    }

    @Test
    public void searchByNameShowsTheServersPlacesAndReturnsTheTappedOne() throws Exception {
        // The edit page opens the picker; its search icon opens the picker again in search mode.
        Activity picker = Robolectric.buildActivity(SelectLocationActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("com.baidu.nani://location"))).setup().get();
        picker.findViewById(R.id.img_navi_right_0).performClick();
        Intent searchIntent = shadowOf(picker).getNextStartedActivity();
        assertTrue(searchIntent.getBooleanExtra("is_search", false));

        Activity search = Robolectric.buildActivity(SelectLocationActivity.class, searchIntent).setup().get();
        View root = search.getWindow().getDecorView();
        ((EditText) search.findViewById(R.id.search_location_editview)).setText("Cafe");
        search.findViewById(R.id.search_btn).performClick();

        assertTrue(waitFor(root, () -> findText(root, "Harbour Cafe") != null));
        assertNull(findText(root, "City Library"));

        tapRow(findText(root, "Harbour Cafe"));
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        PositionInfo chosen = (PositionInfo) shadowOf(search).getResultIntent().getSerializableExtra("select_location");
        assertEquals("Harbour Cafe", chosen.name);
        assertEquals("31.2", chosen.lat);
    }
}
