/*
 * Static device helpers: portrait screen metrics cached in static fields, thread and user checks,
 * image-type sniffing from header bytes, text measurement and a root heuristic. initScreenMetrics
 * fills screenWidth, screenHeight and density and sets metricsInitialized, and getDensity calls it
 * lazily while that flag is unset. isGifFile reads a file's header and passes it to isGifData, and
 * isDeviceRooted chains three private probes.
 */
package com.baidu.nani.corelib.util;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.nani.corelib.NaniApplication2;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DeviceUtil {
    /**
     * 获取竖屏时屏幕的宽度，单位为像素
     */
    static int screenWidth;
    /**
     * 获取竖屏时屏幕的高度，单位为像素
     */
    static int screenHeight;
    /**
     * Stays 0 until initScreenMetrics succeeds.
     */
    private static float density;
    static boolean metricsInitialized = false;

    public static void initScreenMetrics(Context context) {
        if (null != context) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                wm.getDefaultDisplay().getMetrics(displaymetrics);
                int ort = wm.getDefaultDisplay().getOrientation();
                // Width and height are swapped when the display is rotated a quarter turn, so a
                // 1920x1080 landscape reading is stored as width 1080 and height 1920.
                if (ort != Surface.ROTATION_90 && ort != Surface.ROTATION_270) {
                    // 这里获取的是竖屏的宽高
                    screenWidth = displaymetrics.widthPixels;
                    screenHeight = displaymetrics.heightPixels;
                } else {
                    screenWidth = displaymetrics.heightPixels;
                    screenHeight = displaymetrics.widthPixels;
                }
                density = displaymetrics.density;
                // Set only when a window manager was obtained; with a null context or manager
                // nothing changes, and later getDensity calls try again.
                metricsInitialized = true;
            }
        }
    }

    /**
     * 判斷當前是否在主線程中
     */
    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper()
                && Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * True when the app runs as a second copy beside the first (a dual or cloned app), which the
     * system runs under another user than the owner.
     */
    public static boolean isDualApp() {
        // Android gives each user a block of 100000 uids, so the quotient is the user id: uid
        // 10123 gives 0 (owner, false) and uid 1010123 gives 10 (true).
        return android.os.Process.myUid() / 100000 != 0;
    }

    public static boolean isGifFile(final String fullFilePath) {
        boolean result = false;
        if (!TextUtils.isEmpty(fullFilePath)) {
            // 判断是否为gif
            File file = new File(fullFilePath);
            if (file.exists() && !file.isDirectory()) {
                InputStream inputStream = FileUtils.openInputStream(file);
                if (inputStream != null) {
                    try {
                        byte[] temp = new byte[7];
                        // Only six bytes are read. Fewer than six, as with a short file, returns
                        // false, and an IOException leaves the result false. The stream is closed
                        // in finally on every path.
                        int num = inputStream.read(temp, 0, 6);
                        if (num != 6) {
                            return false;
                        }
                        result = DeviceUtil.isGifData(temp);
                    } catch (IOException e) {
                    } finally {
                        IoUtils.closeQuietly(inputStream);
                    }
                }
            }
        }
        return result;
    }

    public static boolean isGifData(final byte[] gifData) {
        boolean result = false;
        if (gifData != null && gifData.length >= 3) {
            // Only the first three bytes are compared, so both the GIF87a and GIF89a header forms
            // match.
            result = gifData[0] == 'G' && gifData[1] == 'I' && gifData[2] == 'F';
        }
        return result;
    }

    public static float getDensity(Context context) {
        if (!metricsInitialized) {
            // If the metrics cannot be read, density is returned as 0.
            initScreenMetrics(context);
        }
        return density;
    }

    public static int getDimenPixelSize(int resId) {
        return NaniApplication2.getAppContext().getResources().getDimensionPixelSize(resId);
    }

    /**
     * 是否是webp文件
     *
     * @param imageData 待判断的字节数据
     * @return 是webp文件，返回true；否则返回false
     */
    public static boolean isWebpData(final byte[] imageData) {
        boolean result = false;
        if (imageData != null) {
            try {
                // Decodes the first 16 bytes and requires "RIFF" at offset 0 and "WEBPVP8 " at
                // offset 8; an array shorter than 16 bytes throws, which is caught and reported as
                // false.
                String tag = new String(imageData, 0, 16, "UTF-8");
                result = tag != null && tag.indexOf("RIFF") == 0 && 8 == tag.indexOf("WEBPVP8 ");
            } catch (Exception ignore) {
            }
        }
        return result;
    }

    /**
     * 测量TextView上的文本的宽度
     *
     * @param view 要测试的TextView
     * @param text TextView上的文本
     * @return TextView上的文本的宽度
     */
    public static float measureTextWidth(TextView view, String text) {
        TextPaint paint = view.getPaint();
        return paint.measureText(text);
    }

    public static boolean isDeviceRooted() {
        try {
            // The probes run in this order and stop at the first true; any exception counts as not
            // rooted.
            return hasTestKeys() || hasSuBinary() || canExecSu();
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean hasTestKeys() {
        String buildTags = Build.TAGS;
        return buildTags != null && buildTags.contains("test-keys");
    }

    private static boolean hasSuBinary() {
        String[] paths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su",
                "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su",
                "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;

            }
        }
        return false;
    }

    private static boolean canExecSu() {
        boolean result = false;
        Process process = null;
        try {
            // True when the which command prints any line for su; the process is destroyed in
            // finally whether or not it ran.
            process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));
            String line = in.readLine();
            result = line != null;
        } catch (Throwable t) {
            result = false;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return result;
    }
}
