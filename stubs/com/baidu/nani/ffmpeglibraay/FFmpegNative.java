// Stands in for the ffmpeg JNI library (an ffmpeg build with libx264 and libfdk_aac, not served): runs
// one ffmpeg command line in process. This stand-in encodes nothing: it copies the -i input to the
// output file unchanged, reporting progress as it copies, so the posting chain gets a real file. With the
// log on, each command and its result go to the file "ffmpeg" on external storage, where the app reads it.
package com.baidu.nani.ffmpeglibraay;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public final class FFmpegNative {
    /** ffmpeg's exit codes: done, failed, stopped by a signal (abort). */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILED = 1;
    public static final int RESULT_ABORTED = 255;

    public interface ProgressCallback {
        void onProgress(int percent);
    }

    private static volatile boolean aborted;
    private static volatile boolean logEnabled;

    private FFmpegNative() {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void abort() {
        aborted = true;
    }

    public static int run(String[] argv, ProgressCallback callback) {
        aborted = false;
        int result = copy(argv, callback);
        log(Arrays.toString(argv) + " -> " + result);
        return result;
    }

    private static int copy(String[] argv, ProgressCallback callback) {
        String input = null;
        for (int i = 0; i + 1 < argv.length; i++) {
            if ("-i".equals(argv[i])) {
                input = argv[i + 1];
            }
        }
        String output = argv.length > 0 ? argv[argv.length - 1] : null;
        if (input == null || output == null || output.equals(input) || !new File(input).isFile()) {
            return RESULT_FAILED;
        }
        File in = new File(input);
        long total = Math.max(1, in.length());
        long done = 0;
        byte[] buffer = new byte[64 * 1024];
        try (InputStream is = new FileInputStream(in); OutputStream os = new FileOutputStream(output)) {
            int n;
            while ((n = is.read(buffer)) > 0) {
                if (aborted) {
                    break;
                }
                os.write(buffer, 0, n);
                done += n;
                if (callback != null) {
                    callback.onProgress((int) (done * 100 / total));
                }
            }
        } catch (IOException e) {
            new File(output).delete();
            return RESULT_FAILED;
        }
        if (aborted) {
            new File(output).delete();
            return RESULT_ABORTED;
        }
        return RESULT_SUCCESS;
    }

    private static void log(String line) {
        if (!logEnabled) {
            return;
        }
        try (FileWriter writer = new FileWriter(new File(Environment.getExternalStorageDirectory(), "ffmpeg"), true)) {
            writer.write(line + "\n");
        } catch (IOException ignored) {
            // the log is best effort, as ffmpeg's own is
        }
    }
}
