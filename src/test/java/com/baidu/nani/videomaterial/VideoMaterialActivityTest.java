/*
 * Opens the material picker by its route Uri and loads it from the stub server, seeded with one
 * class, "5 Nature". Material 51 belongs to class 5. Material 52 belongs to class 6, which has no
 * tab, so it is never listed. The first test taps a material and resolves the started intent to
 * the preview screen. The second starts with the server unreachable, then restarts it and presses
 * Retry. Teardown undoes the server address override and the router's tap memory, so later tests
 * open screens normally.
 */
package com.baidu.nani.videomaterial;

import static com.baidu.nani.record.editvideo.EditScreens.findText;
import static com.baidu.nani.record.editvideo.EditScreens.forgetRouterTaps;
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

import com.baidu.nani.AdapterEvents;
import com.baidu.nani.R;
import com.baidu.nani.corelib.data.MaterialData;
import com.baidu.nani.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The material picker (host video_material, as the splice screen opens it): the server's material
 * classes as tabs, the first class's materials in the grid, and a tapped material opened in the
 * preview screen by its host; no error views while they load, and with the server unreachable the
 * error with Retry, which loads them.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoMaterialActivityTest {

    /**
     * Only material 51 has a material_url and a class that is listed, which is what makes "Waves"
     * show and "Traffic" stay absent.
     */
    private static final String SEED = "{\"material_classes\":[{\"id\":\"5\",\"name\":\"Nature\"}],"
                + "\"materials\":[{\"id\":\"51\",\"material_id\":\"51\",\"material_name\":\"Waves\",\"classify_id\":\"5\","
                + "\"material_url\":\"file:///sdcard/waves.mp4\"},"
                + "{\"id\":\"52\",\"material_id\":\"52\",\"material_name\":\"Traffic\",\"classify_id\":\"6\"}]}";

    @Before
    public void setUp() throws Exception {
        StubServer.start(SEED);
        // Gives the freshly started server 600 ms before any screen sends a request.
        Thread.sleep(600);
    }

    @After
    public void tearDown() throws Exception {
        StubServer.stop();
        System.clearProperty("nani.server");
        // Clears the router's memory of recent opens, so the next test's first open is not taken
        // as a double tap.
        forgetRouterTaps();
    }

    @Test
    public void classesListTheirMaterialsAndATapOpensThePreview() throws Exception {
        Activity picker = Robolectric.buildActivity(VideoMaterialActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("com.baidu.nani://video_material"))).setup().get();
        View root = picker.getWindow().getDecorView();
        assertTrue(waitFor(root, () -> findText(root, "Waves") != null));
        assertTrue(findText(picker.findViewById(R.id.video_material_nav), "Nature") != null);
        assertNull(findText(root, "Traffic"));
        // A successful load must leave the error view's Retry text off the screen.
        assertNull(findText(root, picker.getString(R.string.error_default_op)));

        tapRow(findText(root, "Waves"));
        // The preview is started for a result and addressed by route, not by class. The package
        // manager resolves it to check which activity answers.
        Intent preview = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(VideoMaterialPreviewActivity.class.getName(),
                picker.getPackageManager().resolveActivity(preview, 0).activityInfo.name);
        MaterialData material = preview.getParcelableExtra("video_material");
        assertEquals("51", material.material_id);

        Activity previewScreen = Robolectric.buildActivity(VideoMaterialPreviewActivity.class, preview).setup().get();
        assertTrue(previewScreen.findViewById(R.id.video_material_choose).isShown());
    }

    @Test
    public void anUnreachableServerShowsTheErrorAndRetryLoads() throws Exception {
        // With the stub stopped and the address pointed where nothing listens, the first load
        // fails and the error view appears.
        StubServer.stop();
        System.setProperty("nani.server", "http://127.0.0.1:9"); // nothing listens there
        Activity picker = Robolectric.buildActivity(VideoMaterialActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("com.baidu.nani://video_material"))).setup().get();
        View root = picker.getWindow().getDecorView();
        assertTrue(waitFor(root, () -> findText(root, picker.getString(R.string.error_default_op)) != null));
        assertTrue(findText(root, picker.getString(R.string.error_default)) != null);

        // The server is started again before Retry is pressed, so that reload succeeds.
        StubServer.start(SEED);
        findText(root, picker.getString(R.string.error_default_op)).performClick();
        assertTrue(waitFor(root, () -> findText(root, "Waves") != null));
        assertNull(findText(root, picker.getString(R.string.error_default_op)));
    }

    /** A further page of materials is inserted after the ones already listed. */
    @Test
    public void aFurtherPageOfMaterialsIsInsertedAfterTheFirst() {
        VideoMaterialListAdapter adapter = new VideoMaterialListAdapter(null);
        // The first page is loaded before recording starts, so only the second page's event is
        // captured; it is passed in a modifiable ArrayList rather than a fixed-size Arrays.asList
        // list.
        adapter.addMaterials(new ArrayList<>(Arrays.asList(new MaterialData(), new MaterialData())), true);
        List<String> events = AdapterEvents.record(adapter);
        adapter.addMaterials(Arrays.asList(new MaterialData(), new MaterialData(), new MaterialData()), false);
        // Two materials are already listed, so the three new ones go in at position 2.
        assertEquals("[inserted 2+3]", events.toString());
    }
}
