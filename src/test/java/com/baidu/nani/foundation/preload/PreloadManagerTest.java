package com.baidu.nani.foundation.preload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.nani.foundation.TestMediaHost;
import com.baidu.nani.foundation.TestOrigin;

import java.io.File;
import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreloadManagerTest {
    private static final int VIDEO_SIZE = 2 * 1024 * 1024;
    private TestOrigin origin;

    @Before
    public void setUp() throws Exception {
        TestMediaHost.install();
        origin = new TestOrigin();
    }

    @After
    public void tearDown() {
        PreloadManager.getInstance().release();
        origin.close();
    }

    @Test
    public void preloadsTheVideosAfterTheCurrentOneInOrderAndOnlyTheirFirst500KB() throws Exception {
        Map<Integer, String> urls = new HashMap<>();
        for (int index = 0; index < 3; index++) {
            urls.put(index, origin.serveVideo("video" + index, VIDEO_SIZE));
        }
        ProxyCacheManager cache = ProxyCacheManager.getInstance();

        PreloadManager.getInstance().startPreload(urls, 0);
        PreloadManager.getInstance().resume(0);
        TestOrigin.await(() -> cache.isCacheReady(urls.get(1)) && cache.isCacheReady(urls.get(2))
                && !cache.isUrlInProgress(urls.get(2)), () -> shadowOf(Looper.getMainLooper()).idle());

        assertEquals(Arrays.asList(URI.create(urls.get(1)).getPath(), URI.create(urls.get(2)).getPath()),
                origin.requests);
        for (int index = 1; index < 3; index++) {
            String url = urls.get(index);
            long cached = new File(cache.getCachedFilePath(url)).length();
            assertTrue(cached + " bytes", cached >= 500 * 1024 && cached < VIDEO_SIZE);
            assertFalse(cache.isCached(url));
        }
    }
}
