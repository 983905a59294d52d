package com.baidu.nani.foundation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;

import com.baidu.nani.foundation.event.PlayerEventAdapter;
import com.baidu.nani.foundation.host.MediaUtilsProxyDelegate;
import com.baidu.nani.foundation.preload.ProxyCacheManager;
import com.baidu.nani.foundation.render.ScaleType;
import com.baidu.nani.foundation.render.TextureRenderView;
import com.baidu.nani.videoplay.VideoPlayHostImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import tv.danmaku.ijk.media.player.IMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class QuickVideoViewTest {
    private TestOrigin origin;
    private QuickVideoView view;
    private final List<String> events = new ArrayList<>();
    private final List<String> sources = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestMediaHost.install();
        origin = new TestOrigin();
        view = new QuickVideoView(RuntimeEnvironment.getApplication());
        view.setOnPreparedListener(mp -> events.add("prepared"));
        view.setOnCompletionListener(mp -> events.add("completed"));
        view.setOnErrorListener((mp, what, extra) -> events.add("error " + what + "," + extra));
        view.addBusiness(new PlayerEventAdapter() {
            @Override
            public void onPlayerAttached(IMediaPlayer player) {
                sources.add(player.getDataSource());
            }
        });
        // Robolectric draws nothing, so the texture the display would give the view is handed in.
        TextureView renderView = (TextureView) view.getChildAt(0);
        renderView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
    }

    @After
    public void tearDown() {
        origin.close();
    }

    @Test
    public void playsAnHttpUrlThroughTheProxyCacheAndReportsPreparedAndCompletion() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        String url = origin.serveVideo("play", 200 * 1024);

        view.setVideoPath(url);
        view.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("prepared"), events);
        assertTrue(view.isPlaying());

        // The player reads its source from the local proxy, which fetches the origin into the cache.
        String source = sources.get(0);
        assertTrue(source, source.startsWith("http://127.0.0.1:"));
        assertArrayEquals(origin.body(url), TestOrigin.read(source, 0));
        TestOrigin.await(() -> ProxyCacheManager.getInstance().isCached(url), () -> { });

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Arrays.asList("prepared", "completed"), events);
    }

    @Test
    public void theAppsHostPlaysAnHttpUrlWithoutTheStoragePermission() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaUtilsProxyDelegate.getInstance().setProxy(new VideoPlayHostImpl());
        String url = origin.serveVideo("web", 200 * 1024);

        view.setVideoPath(url);
        view.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("prepared"), events);
    }

    @Test
    public void theScaleTypeSetBeforeAResetHoldsForTheNewRenderView() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        view.setVideoPath(origin.serveVideo("fill", 200 * 1024));
        view.start();
        shadowOf(Looper.getMainLooper()).idle();
        view.setScaleType(ScaleType.FILL_PARENT);

        view.resetState(true);

        // Filling a portrait screen with a landscape video keeps the screen's height.
        TextureRenderView renderView = (TextureRenderView) view.getChildAt(0);
        renderView.setVideoSize(1280, 720);
        renderView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        assertEquals(1280, renderView.getMeasuredHeight());
    }

    @Test
    public void aUrlThatFailsReachesTheErrorListenerOnceTheRetriesAreUsedUp() {
        // Every player fails on this url as it starts, with an I/O error.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(1000, 0);
            info.scheduleErrorAtOffset(1, IMediaPlayer.MEDIA_ERROR_UNKNOWN, -1004);
            return info;
        });
        String url = origin.url("/missing.mp4");

        view.setVideoPath(url);
        view.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // Proxy first, then the url itself with the ijk player, ijk again, Exo (played by ijk)
        // and the system player.
        assertEquals(5, sources.size());
        assertTrue(sources.get(0).startsWith("http://127.0.0.1:"));
        assertEquals(Collections.nCopies(4, url), sources.subList(1, 5));
        assertEquals(Collections.singletonList("error 1,-1004"),
                events.stream().filter(event -> event.startsWith("error")).collect(Collectors.toList()));
        assertEquals(2, view.getRetryType());
    }
}
