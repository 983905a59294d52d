package com.baidu.nani.corelib.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The disk cache of feed answers: only the feed paths are kept, a miss is an error, a saved body
 * comes back, and a path the server marks stale is emptied.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpCacheTest {

    @Test
    public void feedAnswersAreKeptAndCleared() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The singleton outlives earlier tests, whose feed screens save the recommend list into its
        // open cache, so this test starts it afresh over its own cache folder.
        Field instance = HttpCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        HttpCache cache = HttpCache.getInstance();
        String feed = "c/f/nani/recommend/list";
        assertTrue(cache.isCacheUrl(feed));
        assertFalse(cache.isCacheUrl("c/c/agree/opAgree"));

        try {
            cache.getCache(feed).blockingFirst();
            throw new AssertionError("nothing was saved yet");
        } catch (RuntimeException e) {
            assertEquals("cache not found", e.getCause() != null ? e.getCause().getMessage() : e.getMessage());
        }

        cache.saveCacheAsync(feed, "{\"list\":[1]}", true, true);
        assertEquals("{\"list\":[1]}", cache.getCache(feed).blockingFirst());

        cache.clearInvalidCache(new String[]{feed, "c/c/agree/opAgree"});
        for (int i = 0; i < 100 && !cache.getCache(feed).blockingFirst().isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals("", cache.getCache(feed).blockingFirst());
    }
}
