package com.baidu.nani.foundation.preload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.baidu.nani.foundation.TestMediaHost;
import com.baidu.nani.foundation.TestOrigin;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProxyCacheManagerTest {
    private TestOrigin origin;

    @Before
    public void setUp() throws Exception {
        TestMediaHost.install();
        origin = new TestOrigin();
    }

    @After
    public void tearDown() {
        origin.close();
    }

    @Test
    public void fetchesThroughTheLocalProxyOnceAndThenServesFromTheDiskCache() throws Exception {
        ProxyCacheManager manager = ProxyCacheManager.getInstance();
        String url = origin.serveVideo("clip", 300 * 1024);
        byte[] video = origin.body(url);

        String proxyUrl = manager.getProxyUrl(url);
        assertTrue(proxyUrl, proxyUrl.startsWith("http://127.0.0.1:"));
        assertFalse(manager.isCached(url));
        assertArrayEquals(video, TestOrigin.read(proxyUrl, 0));
        TestOrigin.await(() -> manager.isCached(url), () -> { });
        assertArrayEquals(video, Files.readAllBytes(manager.getCacheFile(url).toPath()));

        // Once cached, the player gets the file itself, and a seek through the proxy is served
        // from disk: the origin was asked once.
        assertEquals(Uri.fromFile(manager.getCacheFile(url)).toString(), manager.getProxyUrl(url));
        assertArrayEquals(Arrays.copyOfRange(video, 1000, video.length), TestOrigin.read(proxyUrl, 1000));
        assertEquals(Collections.singletonList(java.net.URI.create(url).getPath()), origin.requests);
    }
}
