/*
 * Bound service that transcodes a video file with ffmpeg-style arguments passed to native code on
 * a background thread. Clients bind, set a listener and a convert type through ConvertBinder, then
 * call doConvert, which returns at once. Progress and result codes reach the listener through
 * onConvertProgress and onConvertResult. The mIsConvertRunning flag, shared by the binder and the
 * worker thread, allows one conversion at a time.
 */
package com.baidu.tieba.video.convert;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.baidu.nani.record.convert.IVideoConvertListener;
import com.baidu.nani.record.convert.IVideoConvertService;
import com.baidu.nani.record.localvideo.MediaInfo;
import com.baidu.nani.record.localvideo.MediaInfoParser;

import java.io.File;

public class VideoConvertService extends Service {

    static {
        // The native libraries must be loaded before any native method below is called, so they
        // are loaded when the class is initialized.
        System.loadLibrary("vautil");
        System.loadLibrary("auresample");
        System.loadLibrary("vacodec");
        System.loadLibrary("vaformat");
        System.loadLibrary("viscale");
        System.loadLibrary("postproc");
        System.loadLibrary("vafilter");
        System.loadLibrary("tbvideoconverterjni");
    }

    public static final int PERFORM_FAILED_LAST_TASK_NOT_FINISHED = -2;
    public static final int PERFORM_RESULT_UNKNOWN = -1;
    public static final int PERFORM_SUCCESS = 0;

    public static final int CONVERT_SUCCESS = 1;
    public static final int CONVERT_ABORTED = -4;
    public static final int CONVERT_FAILED = -3;

    //默认转码的宽高
    private static final int DEFAULT_VIDEO_WIDTH = 720;
    private static final int DEFAULT_VIDEO_HEIGHT = 720;

    private boolean mIsConvertRunning = false;

    private IVideoConvertListener mIConvertListener;

    private ConvertBinder mConvertBinder;

    private static final String TAG = VideoConvertService.class.getSimpleName();

    /**
     * Starts at -1 so the first real progress value, even 0, is always forwarded.
     */
    private int mLastProgress = -1;

    @Override
    public IBinder onBind(Intent intent) {
        return mConvertBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mConvertBinder = new ConvertBinder();
    }

    //转码结果回调
    public void onConvertResult(int param) {
        // Success leaves mIsConvertRunning for the worker thread to clear once convert returns,
        // while failure and abort clear it here; other codes are ignored. Listener exceptions,
        // such as a remote call failing, are only printed.
        try {
            if (param == CONVERT_SUCCESS) {//成功
                mIConvertListener.onConvertSuccess();
            } else if (param == CONVERT_FAILED) {
                mIsConvertRunning = false;
                mIConvertListener.onConvertFailed();
            } else if (param == CONVERT_ABORTED) {
                mIsConvertRunning = false;
                mIConvertListener.onConvertAborted();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //转码进度回调
    public void onConvertProgress(int progress) {
        // Repeated equal values are dropped, so a run of 37, 37, 38 reaches the listener as 37 and
        // 38.
        if (mLastProgress != progress) {
            try {
                mIConvertListener.onConvertProgress(progress);
            } catch (Exception e) {
                e.printStackTrace();
                // If the listener cannot be reached, the conversion is aborted.
                abort();
            }
        }

        mLastProgress = progress;
    }

    public native int convert(String[] argvstr);

    public native int convertNeedCopy(boolean needCopy);

    public native int abort();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification.Builder builder = new Notification.Builder(this.getBaseContext());
        Notification notification = builder.getNotification();
        // Runs in the foreground with notification id 1; START_NOT_STICKY means the system does
        // not restart the service after killing it.
        startForeground(1, notification);
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
    }

    public class ConvertBinder extends IVideoConvertService.Stub {

        /**
         * 1 selects the scaled, bitrate-limited command and 2 the unscaled one; any other value
         * makes doConvert run no command.
         */
        private int mConvertType = 1;

        @Override
        public int doConvert(final String inputPath, final String outputPath) {

            // A second request while one is running is refused with the negative code, and no
            // thread is started.
            if (mIsConvertRunning) {
                return PERFORM_FAILED_LAST_TASK_NOT_FINISHED;
            }

            // Set before the thread starts so an immediate second call is already refused.
            mIsConvertRunning = true;

            new Thread(new Runnable() {

                @Override
                public void run() {

                    String[] strs = new String[]{};
                    File out = new File(outputPath);
                    // An existing output file is deleted first; otherwise any missing parent
                    // directories are created so the writer has somewhere to put it.
                    if (out.exists()) {
                        out.delete();
                    } else {
                        if (out.getParentFile() != null) {

                            if (!out.getParentFile().exists()) {
                                out.getParentFile().mkdirs();
                            }
                        }
                    }

                    if (mConvertType == 1) {

                        MediaInfo mediaInfo = MediaInfoParser.parse(inputPath);
                        int width = DEFAULT_VIDEO_WIDTH;
                        int height = DEFAULT_VIDEO_HEIGHT;
                        // Without readable positive dimensions the 720x720 default is used.
                        if (mediaInfo != null && mediaInfo.getWidth() > 0 && mediaInfo.getHeight() > 0) {

                            //取小的边设置为输出的边,短差的边等比缩放
                            if (mediaInfo.getWidth() > mediaInfo.getHeight()) {
                                if (mediaInfo.getHeight() < height) {
                                    width = mediaInfo.getWidth();
                                    height = mediaInfo.getHeight();
                                } else {
                                    width = (int) (mediaInfo.getWidth() * height * 1.0f / mediaInfo.getHeight());
                                    if (width % 2 != 0) {
                                        width++;
                                    }
                                }

                            } else {
                                // Same rule with width as the short side; for example, 1080x1920
                                // gives height 1920*720/1080 = 1280, so the output is 1080x1280.
                                if (mediaInfo.getWidth() < width) {
                                    width = mediaInfo.getWidth();
                                    height = mediaInfo.getHeight();
                                } else {
                                    height = (int) (mediaInfo.getHeight() * width * 1.0f / mediaInfo.getWidth());
                                    if (height % 2 != 0) {
                                        height++;
                                    }
                                }
                            }
                        }

                        convertNeedCopy(true);
                        // Video at 1.2 Mbit/s, audio at 128 kbit/s, keyframe every 10 frames, 20
                        // fps, and the computed size.
                        strs = new String[]{"ffmpeg", "-i", inputPath, "-vb", "1200000", "-ab", "128000", "-strict", "experimental", "-s", width + "x" + height, "-g", "10", "-r", "20", outputPath};

                    } else if (mConvertType == 2) {
                        convertNeedCopy(false);
                        strs = new String[]{"ffmpeg", "-i", inputPath, "-strict", "experimental", "-g", "5", "-r", "20", outputPath};
                    }

                    // An unknown convert type leaves the array empty, so nothing runs and the flag
                    // is simply cleared.
                    if (strs.length > 0) {
                        convert(strs);
                    }

                    mIsConvertRunning = false;
                }
            }).start();
            // This only means the task was started; the outcome arrives later through the
            // listener.
            return PERFORM_SUCCESS;
        }

        @Override
        public void setConvertType(int convertType) throws RemoteException {
            mConvertType = convertType;
        }

        @Override
        public void setIVideoConvertListener(IVideoConvertListener convertListener) throws RemoteException {
            mIConvertListener = convertListener;
        }

        @Override
        public void abortConvert() {
            abort();
        }


        @Override
        public boolean isConvertRunning() throws RemoteException {
            return mIsConvertRunning;
        }

    }

}
