package com.baidu.nani.record.record.preview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.baidu.nani.R;

import java.util.concurrent.TimeUnit;

/**
 * Stands in for the GL thread and the screen, which Robolectric does not run: gives the preview its
 * surface, then draws camera frames through the app's own renderer (GL and EGL calls are
 * Robolectric's no-ops) and draws the progress bar, about 30 times a second.
 */
public final class PreviewFrames {
    private PreviewFrames() {
    }

    public static void start(GLMediaPreviewView view) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        view.renderer.onSurfaceCreated(null, null);
        view.renderer.onSurfaceChanged(null, 720, 1280);
        run(view, null, 300);
    }

    /** Frames of the record screen: its camera preview and its progress bar. */
    public static void run(Activity activity, long ms) throws InterruptedException {
        run(activity.findViewById(R.id.view_record_preview), activity.findViewById(R.id.video_progress_view), ms);
    }

    /** Frames of a video preview (and of a bar drawn beside it, or null). */
    public static void run(GLMediaPreviewView view, View bar, long ms) throws InterruptedException {
        Bitmap screen = Bitmap.createBitmap(720, 40, Bitmap.Config.ARGB_8888);
        // both clocks move on 33 ms a frame: Robolectric's (uptime, the main looper) and the real
        // one that the recorder times its segments with
        for (long t = 0; t < ms; t += 33) {
            shadowOf(Looper.getMainLooper()).idleFor(33, TimeUnit.MILLISECONDS);
            view.renderer.onDrawFrame(null);
            if (bar != null && bar.getVisibility() == View.VISIBLE) {
                bar.draw(new Canvas(screen));
            }
            Thread.sleep(33);
        }
    }
}
