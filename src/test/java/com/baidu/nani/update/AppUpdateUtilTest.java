/*
 * Runs the settings page's update check against the stub server. Each test seeds the versions
 * first. It then calls check(), which signs in, opens settings and taps the update row. A seeded
 * version record leads to a dialog with its notes, and "Update now" ends in the update_start
 * toast. With no versions seeded, the user gets the "latest version" toast.
 */
package com.baidu.nani.update;

import static com.baidu.nani.PeopleScreens.click;
import static com.baidu.nani.PeopleScreens.clickInDialog;
import static com.baidu.nani.PeopleScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.baidu.nani.PeopleScreens;
import com.baidu.nani.R;
import com.baidu.nani.setting.SettingActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The update check of the settings page: a newer version is offered and downloaded through the
 * client updater; with none the user is told the app is up to date.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateUtilTest {
    /**
     * Set by check(); the first test uses it to read the expected toast string.
     */
    private Activity host;

    @Before
    public void setUp() {
        // Granted before any test, so the download path finds the storage permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Must run after serve(), since the check reads whatever versions the server holds at that
     * moment.
     */
    private void check() {
        PeopleScreens.signIn();
        host = SettingActivityTest.openSettings();
        click(host.findViewById(R.id.layout_setting_update));
    }

    @After
    public void tearDown() {
        PeopleScreens.stop();
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloaded() throws Exception {
        PeopleScreens.serve("\"versions\": [{\"id\": \"v9\", \"version_code\": \"9000000\", \"version_name\": \"9.0.0\","
                + " \"file\": \"http://download.example/nani-9.apk\", \"content\": \"faster feed\"}]");
        check();
        // The dialog appears only once the check's request is answered, so the test polls for it
        // to be showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(PeopleScreens.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "faster feed"));
        clickInDialog("Update now");
        assertEquals(host.getString(R.string.update_start), PeopleScreens.lastToast());
    }

    @Test
    public void withoutANewerVersionTheUserIsToldSo() throws Exception {
        // An empty seed means no version records, so the check finds nothing to offer.
        PeopleScreens.serve("");
        check();
        waitFor(() -> "You have the latest version".equals(PeopleScreens.lastToast()));
    }
}
