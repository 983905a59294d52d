/*
 * Opens the report screen for user 2 (Leo) as user 1 and taps its controls; the stub server's
 * complaints table shows what was sent, and isFinishing shows whether the screen closed.
 */
package com.baidu.nani.person;

import static com.baidu.nani.PeopleScreens.click;
import static com.baidu.nani.PeopleScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.baidu.nani.PeopleScreens;
import com.baidu.nani.R;
import com.baidu.nani.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Reporting a user from their page: the chosen reason goes to the server and the page closes;
 * with no reason chosen nothing is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {
    /**
     * Opened fresh in setUp for each test.
     */
    private ReportActivity screen;

    @Before
    public void setUp() throws Exception {
        PeopleScreens.serve("");
        PeopleScreens.signIn();
        Bundle extras = new Bundle();
        // report_uid names the user the complaint targets; it comes back on the server as
        // target_uid.
        extras.putString("report_uid", "2");
        extras.putString("name", "Leo");
        screen = PeopleScreens.open(ReportActivity.class, "report", extras);
    }

    @After
    public void tearDown() {
        PeopleScreens.stop();
    }

    @Test
    public void theChosenReasonIsReported() throws Exception {
        click(screen.findViewById(R.id.layout_report_1));
        click(screen.findViewById(R.id.txt_report_send));

        waitFor(() -> StubServer.rows("complaints").size() == 1);
        assertEquals("2", StubServer.rows("complaints").get(0).get("target_uid").getAsString());
        // The first reason's layout, layout_report_1, is sent as type "1".
        assertEquals("1", StubServer.rows("complaints").get(0).get("type").getAsString());
        waitFor(screen::isFinishing);
    }

    @Test
    public void withNoReasonNothingIsSent() throws Exception {
        click(screen.findViewById(R.id.txt_report_send));
        // Absence can't be waited for, so the looper runs for about half a second, 50 rounds of
        // idling plus a 10 ms sleep, giving any send time to reach the server before the checks.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(StubServer.rows("complaints").isEmpty());
        assertFalse(screen.isFinishing());
    }
}
