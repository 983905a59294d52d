/*
 * Drives the crop screen against the server started by PeopleScreens.serve, with a signed-in user.
 * A generated JPEG is handed over as the path extra, and confirming the crop must leave a portrait
 * value on the second users row that contains "/file/". The picture helper is also how the album
 * and gallery tests get a real image file on disk.
 */
package com.baidu.nani.album;

import static com.baidu.nani.PeopleScreens.click;
import static com.baidu.nani.PeopleScreens.waitFor;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.baidu.nani.PeopleScreens;
import com.baidu.nani.R;
import com.baidu.nani.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Cropping a picture from the album into a profile picture: the crop is uploaded and becomes the
 * user's portrait.
 */
@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {
    @Before
    public void setUp() throws Exception {
        PeopleScreens.serve("");
        PeopleScreens.signIn();
    }

    @After
    public void tearDown() {
        PeopleScreens.stop();
    }

    /** A picture on the device: a plain square in one colour. */
    public static File picture() throws Exception {
        // A 240x240 ARGB bitmap filled with one colour is compressed at JPEG quality 90 into the
        // cache folder. The file name is fixed, so each call overwrites the last picture and
        // returns the same path.
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(60, 140, 250));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void theCropBecomesThePortrait() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("path", picture().getPath());
        extras.putInt("from", 1);
        CropActivity screen = PeopleScreens.open(CropActivity.class, "cut", extras);
        ImageView crop = screen.findViewById(R.id.img_crop);
        // The confirm tap must wait until the picture decoded from the path is on the crop view.
        waitFor(() -> crop.getDrawable() != null);

        click(screen.findViewById(R.id.txt_crop_sure));
        // Polls until the second users row gains a portrait field; the assert below then requires
        // its value to contain "/file/".
        waitFor(() -> StubServer.rows("users").get(1).has("portrait"));
        assertTrue(StubServer.rows("users").get(1).get("portrait").getAsString().contains("/file/"));
        // The screen must also finish once the portrait is saved.
        waitFor(screen::isFinishing);
    }
}
