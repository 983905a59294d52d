/*
 * Checks the album screen end to end under Robolectric. A query-only provider is registered under
 * the media store authority and answers every query with one row naming a picture written to the
 * cache folder. The album screen is opened, and tapping that picture's cell must start the crop
 * route with the picture's path. The static path field must be set before the screen first queries
 * the provider.
 */
package com.baidu.nani.album;

import static com.baidu.nani.PeopleScreens.click;
import static com.baidu.nani.PeopleScreens.findText;
import static com.baidu.nani.PeopleScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.baidu.nani.PeopleScreens;
import com.baidu.nani.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Picking a profile picture: the album shows the device's images, and the one picked goes on to
 * be cropped.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {
    /** The device's image store, holding the given picture in the "Camera" album. */
    public static class Images extends PeopleScreens.QueryOnlyProvider {
        /**
         * Static so the test can set it before Robolectric creates the provider; every query reads
         * it.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // MatrixCursor.addRow needs exactly as many values as the projection has columns, so
            // this row fits only a four-column projection in this order; every query, whatever its
            // selection, gets this single row.
            cursor.addRow(new Object[]{path, "b1", "Camera", 1700000000L});
            return cursor;
        }
    }

    @Test
    public void thePickedImageGoesOnToBeCropped() throws Exception {
        Images.path = CropActivityTest.picture().getPath();
        Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
        Thread.sleep(600);
        AlbumActivity screen = PeopleScreens.open(AlbumActivity.class, "album", null);
        RecyclerView grid = screen.findViewById(R.id.rv_album);
        // One child means the single row from query has become the one grid cell.
        waitFor(() -> grid.getChildCount() == 1);
        // The album list opens from the title and holds the device's album.
        click(screen.findViewById(R.id.layout_album_change));
        waitFor(() -> findText(screen.findViewById(android.R.id.content), "Camera") != null);

        click(grid.getChildAt(0).findViewById(R.id.img_album_item));
        // The shadow records the intent the tap started, so the two asserts check the crop route
        // and the path handed on.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.baidu.nani://cut", next.getDataString());
        assertEquals(Images.path, next.getStringExtra("path"));
    }
}
