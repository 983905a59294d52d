/*
 * Exposes a binder whose doConvert splits an ffmpeg command line into arguments and runs it
 * through FFmpegNative on a new thread. Progress and the result go to the listener the client set.
 * A volatile flag makes doConvert refuse a new command while one runs, and the flag is cleared
 * before the result is sent. A client may therefore start the next conversion from its result
 * callback. The listener, the log switch and the flag are shared between binder threads and the
 * worker.
 */
package com.baidu.nani.ffmpeglibraay;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the ffmpeg command lines that LocalMediaCompressUtils sends (bound by the action
 * "com.baidu.nani.ffmpeglibraay.FFmpegBridgeService"), one at a time on a worker thread, and reports
 * progress and outcome through the client's IFFmpegListener.
 */
public class FFmpegBridgeService extends Service {

    private final FFmpegBinder mBinder = new FFmpegBinder();
    private volatile boolean mIsConvertRunning = false;
    private volatile IFFmpegListener mListener;
    private volatile boolean mLogOpen = false;
    /**
     * Starting at -1 makes the first progress value of each run, even 0, get forwarded.
     */
    private int mLastProgress = -1;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The service is not restarted by the system after being killed; clients use it by
        // binding.
        return Service.START_NOT_STICKY;
    }

    /**
     * Splits a command line at spaces; a part in double quotes stays one argument, without the
     * quotes. Example: ffmpeg -x264opts "a=1:b=2" out.mp4 gives [ffmpeg, -x264opts, a=1:b=2, out.mp4].
     */
    static String[] splitCommand(String cmd) {
        List<String> args = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean quoted = false;
        boolean hasArg = false;
        // A quote sets hasArg, so "" gives an empty argument, while runs of unquoted spaces give
        // none: a  "" b gives [a, , b].
        for (char c : cmd.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
                hasArg = true;
            } else if (c == ' ' && !quoted) {
                if (hasArg) {
                    args.add(current.toString());
                    current.setLength(0);
                    hasArg = false;
                }
            } else {
                current.append(c);
                hasArg = true;
            }
        }
        if (hasArg) {
            args.add(current.toString());
        }
        return args.toArray(new String[0]);
    }

    private void onConvertProgress(int progress) {
        IFFmpegListener listener = mListener;
        // Repeated values are not forwarded; a listener that fails stops the conversion.
        if (listener != null && mLastProgress != progress) {
            try {
                listener.onConvertProgress(progress);
            } catch (RemoteException e) {
                // The abort stops the running native command; its result then decides which
                // outcome is reported.
                FFmpegNative.abort();
            }
        }
        mLastProgress = progress;
    }

    private void onConvertResult(int result) {
        IFFmpegListener listener = mListener;
        // With no listener, the outcome is dropped; the running flag has already been cleared by
        // the worker.
        if (listener == null) {
            return;
        }
        try {
            if (result == FFmpegNative.RESULT_SUCCESS) {
                listener.onConvertSuccess();
            } else if (result == FFmpegNative.RESULT_ABORTED) {
                listener.onConvertAborted();
            } else {
                listener.onConvertFailed();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public class FFmpegBinder extends IFFmpegInterface.Stub {

        @Override
        public void setIVideoConvertListener(IFFmpegListener listener) {
            mListener = listener;
        }

        @Override
        public void openFFmpegLog(boolean open) {
            mLogOpen = open;
        }

        @Override
        public int doConvert(String cmd) {
            // A null command, or one not starting with ffmpeg, is rejected before anything runs.
            if (cmd == null || !cmd.startsWith("ffmpeg")) {
                return LocalMediaCompressUtils.PERFORM_RESULT_UNKNOWN;
            }
            // Only one conversion at a time; a second request starts nothing.
            if (mIsConvertRunning) {
                return LocalMediaCompressUtils.PERFORM_FAILED_LAST_TASK_NOT_FINISHED;
            }
            mIsConvertRunning = true;
            // Reset for each run so its first progress value is not taken as a repeat of the last
            // run's.
            mLastProgress = -1;
            final String[] argv = splitCommand(cmd);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The log switch is read when each run starts; changing it mid-run has no
                    // effect on that run.
                    FFmpegNative.setLogEnabled(mLogOpen);
                    int result = FFmpegNative.run(argv, new FFmpegNative.ProgressCallback() {
                        @Override
                        public void onProgress(int percent) {
                            onConvertProgress(percent);
                        }
                    });
                    // Cleared before the result callback so the client can start a new conversion
                    // from inside it.
                    mIsConvertRunning = false;
                    onConvertResult(result);
                }
            }, "ffmpeg-bridge").start();
            // Returned as soon as the thread starts; the outcome arrives later through the
            // listener.
            return LocalMediaCompressUtils.PERFORM_SUCCESS;
        }

        @Override
        public void abortConvert() {
            // Asks the native command to stop; the client learns the outcome through the listener
            // when the worker thread finishes.
            FFmpegNative.abort();
        }
    }
}
