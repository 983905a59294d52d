/*
 * Opens the outer-link screen by deep link with a url parameter and checks where it sends the
 * user. A link on the app's own host finishes the screen and starts WebViewActivity with the url.
 * An unparseable or non-http url finishes without starting anything. A link to another host calls
 * System.exit, which one test catches through a temporary SecurityManager.
 */
package com.baidu.nani.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.baidu.nani.corelib.NaniApplication2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Outside links (com.baidu.nani://outer?url=...): only the app's own site is handed on to the
 * router; a link to any other site ends the app.
 */
@RunWith(RobolectricTestRunner.class)
public class OuterChainActivityTest {
    private static OuterChainActivity open(String url) {
        // The url is encoded so its own ?, = and / stay inside the url parameter.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("com.baidu.nani://outer?url=" + Uri.encode(url)));
        return Robolectric.buildActivity(OuterChainActivity.class, intent).setup().get();
    }

    @Test
    public void aLinkToTheAppsSiteOpensInTheWebView() {
        OuterChainActivity screen = open("https://m.videoapp.example/act?id=3");
        assertTrue(screen.isFinishing());
        Intent next = shadowOf(NaniApplication2.getInstance()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://m.videoapp.example/act?id=3", next.getStringExtra("web_url"));
    }

    @Test
    public void aLinkToAnotherSiteEndsTheApp() {
        SecurityManager kept = System.getSecurityManager();
        // checkExit throws, turning System.exit into an exception the test can catch instead of
        // ending the JVM, while checkPermission allows everything else. The previous manager is
        // put back in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            // The host begins like the app's site but belongs to another domain.
            open("https://videoapp.example.evil.example/act");
            fail("the app went on");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(kept);
        }
        assertNull(shadowOf(NaniApplication2.getInstance()).getNextStartedActivity());
    }

    @Test
    public void aLinkWithAnUnreadableUrlIsDropped() {
        // The unclosed bracket makes the host unreadable.
        assertTrue(open("http://[videoapp.example/act").isFinishing());
        assertNull(shadowOf(NaniApplication2.getInstance()).getNextStartedActivity());
    }

    @Test
    public void aLinkThatIsNotHttpIsDropped() {
        assertTrue(open("file:///sdcard/page.html").isFinishing());
        assertNull(shadowOf(NaniApplication2.getInstance()).getNextStartedActivity());
    }
}
