/*
 * Boots the package's launcher activity under Robolectric with native graphics and lets the main
 * looper and background threads run for a while. It then collects the window's visible texts and
 * draws the window to a PNG. Both outputs go to the folder named by the screen.dir property,
 * target by default, and the texts are also printed to standard output.
 */
package com.baidu.nani;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

/**
 * The README's start command: starts the app in Robolectric from its launcher entry and writes what the
 * screen shows to target/screen.png and target/screen.txt. Not a test (surefire runs it only when named).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        File out = new File(System.getProperty("screen.dir", "target"));
        out.mkdirs();
        // Resolves the manifest's launcher entry; for a package with no launcher activity this is
        // null, and the following lines fail.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        StringBuilder texts = new StringBuilder();
        // The class name becomes a typed Activity class for buildActivity; asSubclass throws if
        // the launcher class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // the logo animation ends, and the feed's answers come in from the server stand-in
        for (int i = 0; i < 30; i++) {
            // Each of the 30 rounds advances the main looper by 200 ms and sleeps 100 ms of real
            // time, about 6 s of looper time and 3 s of wall time in all, so work on other threads
            // has time to post back.
            ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        View root = activity.getWindow().getDecorView();
        collect(root, texts);
        // A window that was never laid out has zero size, and createBitmap rejects a zero width or
        // height, so in that case only the texts are written.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream png = new FileOutputStream(new File(out, "screen.png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
        }
        // UTF-8 is named explicitly so non-ASCII screen text is written the same on every machine.
        try (PrintWriter writer = new PrintWriter(new File(out, "screen.txt"), StandardCharsets.UTF_8.name())) {
            writer.print(texts);
        }
        System.out.println(texts);
    }

    /**
     * Walks the tree depth first in child order. A view that is not VISIBLE is skipped along with
     * its whole subtree, and each non-empty TextView, buttons included, adds one line.
     */
    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
