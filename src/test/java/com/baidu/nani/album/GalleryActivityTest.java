/*
 * Opens the gallery screen with two paths, checks that the pager has one page per path, then moves
 * to the second page and long-presses it. It picks "Save photo" in the dialog and expects the
 * toast "Saved to album".
 */
package com.baidu.nani.album;

import static com.baidu.nani.PeopleScreens.clickInDialog;
import static com.baidu.nani.PeopleScreens.waitFor;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.baidu.nani.PeopleScreens;
import com.baidu.nani.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/**
 * The picture viewer of a comment: it pages through the pictures, and a long press saves the one
 * shown to the album.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
    @Test
    public void pagesThroughThePicturesAndSavesOne() throws Exception {
        ArrayList<String> pictures = new ArrayList<>();
        pictures.add(CropActivityTest.picture().getPath());
        // Both entries name the same file, since picture() rewrites one cache file; the count
        // check only needs two paths.
        pictures.add(CropActivityTest.picture().getPath());
        Bundle extras = new Bundle();
        extras.putStringArrayList("path_list", pictures);
        GalleryActivity screen = PeopleScreens.open(GalleryActivity.class, "gallery", extras);
        ViewPager pager = screen.findViewById(R.id.vp_gallery);
        assertEquals(2, pager.getAdapter().getCount());

        pager.setCurrentItem(1);
        // Running the main looper applies the page switch, so the second page's view exists before
        // the long press.
        ShadowLooper.idleMainLooper();
        // The last child is taken as the shown page, which holds while the pager adds page 1's
        // view after page 0's.
        pager.getChildAt(pager.getChildCount() - 1).performLongClick();
        ShadowLooper.idleMainLooper();
        clickInDialog("Save photo");
        waitFor(() -> "Saved to album".equals(PeopleScreens.lastToast()));
    }
}
