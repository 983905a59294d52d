/*
 * Drives the about screen through the static AppUpdateUtil.lastResult, which stands in for the
 * update check's answer. With it null, the installed-version text is visible and the update row is
 * gone. With a parsed result, the new version's title and notes fill the update row, and a click
 * on that row ends in the update_start toast. Because the field is static and shared by every
 * screen in the process, it is reset around each test.
 */
package com.baidu.nani.setting;

import static com.baidu.nani.PeopleScreens.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import com.baidu.nani.PeopleScreens;
import com.baidu.nani.R;
import com.baidu.nani.update.AppUpdateUtil;
import com.baidu.nani.update.UpdateResult;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The about page: it shows the installed version, or the newer one that the update check found,
 * which it then downloads.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionActivityTest {
    /** No update check has answered yet, whatever an earlier test's check left. */
    @Before
    @After
    public void noCheckYet() {
        AppUpdateUtil.lastResult = null;
    }

    /**
     * Casts the found view to TextView, so the id must name a TextView or the cast throws; the
     * CharSequence is turned into a String so assertEquals compares text, not spans.
     */
    private static String text(VersionActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheInstalledVersion() {
        VersionActivity screen = PeopleScreens.open(VersionActivity.class, "version", null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txt_version_current).getVisibility());
        // With lastResult null there is nothing newer to offer, so the update row stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.layout_version_update).getVisibility());
    }

    @Test
    public void offersTheNewerVersionAndDownloadsIt() throws Exception {
        // The write permission is granted before the screen opens, so the later click finds it
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Shaped like the check's JSON answer: error_code "0", the newer version's name and file
        // under data.original, and under data.rule a force flag of "0" with the notes "faster
        // feed" that the screen shows verbatim.
        AppUpdateUtil.lastResult = new Gson().fromJson("{\"error_code\": \"0\", \"data\": {\"original\": {\"version_name\": \"9.1.0\","
                + " \"file\": \"http://download.example/nani-9.apk\"}, \"rule\": {\"force\": \"0\", \"content\": \"faster feed\"}}}",
                UpdateResult.class);
        VersionActivity screen = PeopleScreens.open(VersionActivity.class, "version", null);
        assertEquals("Version 9.1.0 is out", text(screen, R.id.txt_version_new_title));
        assertEquals("faster feed", text(screen, R.id.txt_version_new_content));

        click(screen.findViewById(R.id.layout_version_update));
        assertEquals(screen.getString(R.string.update_start), PeopleScreens.lastToast());
    }
}
