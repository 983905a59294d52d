/*
 * Builds FFmpeg command lines and runs them through a bound FFmpeg bridge service, reporting
 * results to an OnVideoConvertListener. Each entry point (doCompress, doRunCmd and its variants)
 * resets the task flags and, when no service proxy exists yet, starts and binds the service;
 * onServiceConnected then runs whichever task is pending. The synchronous return value of
 * doConvert is reported as a perform result, while the conversion outcome arrives later through
 * InternalConvertListener. The flags mIsPerformConvert, mIsOnDestroy, mConvertResult and mCmd are
 * shared by the entry points, the binder callbacks and the connection callbacks.
 */
package com.baidu.nani.ffmpeglibraay;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.baidu.nani.ffmpeglibraay.model.BaseMediaBitrateConfig;
import com.baidu.nani.ffmpeglibraay.model.LocalMediaConfig;
import com.baidu.nani.ffmpeglibraay.model.OnlyCompressOverBean;

public class LocalMediaCompressUtils {
    /**
     * CONVERT_* values describe the asynchronous outcome kept in mConvertResult; PERFORM_* values
     * are compared against what doConvert returns.
     */
    public static final int CONVERT_SUCCESS = 1;
    //生成失败
    public static final int CONVERT_FAILED = -3;
    //已中止
    public static final int CONVERT_ABORTED = -4;
    //执行结果未知
    public static final int PERFORM_RESULT_UNKNOWN = -1;
    //执行成功
    public static final int PERFORM_SUCCESS = 0;
    //执行失败--上一任务未执行完成
    public static final int PERFORM_FAILED_LAST_TASK_NOT_FINISHED = -2;

    protected static int MAX_FRAME_RATE = 20;//最高帧率,默认20
    protected static int MIN_FRAME_RATE = 8;//最低帧率,默认8
    /**
     * Null until onServiceConnected stores the proxy and null again after a disconnect, so the
     * entry points use it to choose between binding and calling directly.
     */
    private IFFmpegInterface mConvertService;
    private OnVideoConvertListener mOnConvertListener;
    private InternalConvertListener mIntenalConvertListener;
    private Context mContext;
    private String mInputCompressVideo;
    private String mOutCompressVideo;
    private boolean mFFmpegLogOpen;

    /**
     * Empty means no frame-rate option is put into the compress command.
     */
    private String mFrameRateCmd = "";                      //编码命令行中帧率
    protected int mFrameRate = MAX_FRAME_RATE;               //转码帧率

    /**
     * Reset to CONVERT_FAILED at every task start; only onConvertSuccess raises it, and
     * onServiceDisconnected reads it to decide whether to report a failure.
     */
    private int mConvertResult = CONVERT_FAILED;
    private boolean mIsOnDestroy = false;                   //是否已被销毁
    private boolean mIsPerformConvert = false;              //是否正在执行一个转码任务
    /**
     * A raw command waiting for the service; when non-null it takes precedence over compression in
     * onServiceConnected, and it is cleared after each invocation and on disconnect.
     */
    private String mCmd = null;
    private OnlyCompressOverBean mOnlyCompressOverBean;//转码结束之后的bean
    protected BaseMediaBitrateConfig compressConfig;//转码的配置
    /**
     * When non-empty it is emitted as "-s WxH", for example "640x360" becomes "-s 640x360".
     */
    protected String scaleWH = "";//直接是用WxH的格式
    private LocalMediaConfig localMediaConfig;

    public String getScaleWH() {
        return scaleWH;
    }

    public LocalMediaCompressUtils(Context context) {
        mContext = context;
        mIntenalConvertListener = new InternalConvertListener();
    }

    /**
     * Copies the compression settings, input and output paths, and the log switch from the config
     * so that doCompress can build its command later.
     */
    public LocalMediaCompressUtils(Context context, LocalMediaConfig localMediaConfig) {
        this.localMediaConfig = localMediaConfig;
        this.mContext = context;
        this.compressConfig = localMediaConfig.getCompressConfig();
        // A rate of 0 or below leaves mFrameRateCmd empty, so ffmpeg keeps the input frame rate.
        if (localMediaConfig.getFrameRate() > 0) {
            setTranscodingFrameRate(localMediaConfig.getFrameRate());
        }
        this.mInputCompressVideo = localMediaConfig.getVideoPath();

        mOnlyCompressOverBean = new OnlyCompressOverBean();
        mOnlyCompressOverBean.setVideoPath(mInputCompressVideo);
        this.mOutCompressVideo = localMediaConfig.getOutputVideoPath();
        mIntenalConvertListener = new InternalConvertListener();

        //是否打印ffmpeg日志信息
        this.mFFmpegLogOpen = localMediaConfig.getFFmpegLogOpen();
    }

    /**
     * Compression has no pending mCmd, so after binding, onServiceConnected reaches
     * invokeConvertService through the mIsPerformConvert flag.
     */
    public void doCompress() {
        mIsPerformConvert = true;
        mIsOnDestroy = false;
        mConvertResult = CONVERT_FAILED;
        if (mConvertService == null) {
            startService();
            bindService();
        }else{
            invokeConvertService();
        }
    }

    /**
     * 运行ffmpeg命令行
     * @param cmd ffmpeg命令
     */
    public void doRunCmd(String cmd) {
        // Only strings starting with "ffmpeg" are accepted; anything else returns without touching
        // state or calling the listener.
        if (TextUtils.isEmpty(cmd) || !cmd.startsWith("ffmpeg")) {
            return ;
        }

        mIsPerformConvert = true;
        mIsOnDestroy = false;
        mConvertResult = CONVERT_FAILED;
        mCmd = cmd;
        if (mConvertService == null) {
            mCmd = cmd;
            startService();
            bindService();
        }else{
            invokeCmdService();
        }
    }

    /**
     * 调用ffmpeg命令行
     * @param input 输入视频文件地址
     * @param cmd ffmpeg命令
     * @param output 输出视频文件地址
     */
    public void doRunCmdWithInputOutput(String input, String cmd, String output) {
        if (TextUtils.isEmpty(input) || TextUtils.isEmpty(cmd) || TextUtils.isEmpty(output)) {
            return ;
        }
        // For example, input "a.mp4", cmd "-an" and output "b.mp4" give "ffmpeg -threads 16 -y -i
        // a.mp4 -an b.mp4".
        String ffmpegCmd = String.format("ffmpeg -threads 16 -y -i %s %s %s", input,cmd, output);

        mIsPerformConvert = true;
        mIsOnDestroy = false;
        mConvertResult = CONVERT_FAILED;
        mCmd = ffmpegCmd;
        if (mConvertService == null) {
            startService();
            bindService();
        }else{
            invokeCmdService();
        }
    }

    /**
     * 调用ffmpeg命令行
     * @param time 放在输入文件之前的时间参数
     * @param input 输入视频文件地址
     * @param cmd ffmpeg命令
     * @param output 输出视频文件地址
     */
    public void doRunCmdWithTimeInputOutput(String time, String input, String cmd, String output) {
        if (TextUtils.isEmpty(time) || TextUtils.isEmpty(input) || TextUtils.isEmpty(cmd) || TextUtils.isEmpty(output)) {
            return ;
        }

        // The time argument goes before -i, for example "-ss 5" gives "ffmpeg -threads 16 -y -ss 5
        // -i a.mp4 -an b.mp4".
        String ffmpegCmd = "ffmpeg -threads 16 -y " + time + " -i " + input + " " + cmd + " " + output;

        mIsPerformConvert = true;
        mIsOnDestroy = false;
        mConvertResult = CONVERT_FAILED;
        mCmd = ffmpegCmd;
        if (mConvertService == null) {
            startService();
            bindService();
        }else{
            invokeCmdService();
        }
    }

    /**
     * 获取转码时的帧率命令
     *
     * @return 帧率命令参数，未设置时为空字符串
     */
    protected String getFrameRateCmd() {
        return mFrameRateCmd;
    }

    //可以不设置
    protected void setTranscodingFrameRate(int rate) {
        // For example, a rate of 15 gives " -r 15"; the leading space separates it from the
        // previous argument.
        mFrameRateCmd = String.format(" -r %d", rate);
    }

    /**
     * 获取码率和模式
     *
     * @param defualtCmd 配置不适用时返回的默认命令
     * @return 码率命令参数
     */
    protected String getBitrateModeCommand(BaseMediaBitrateConfig compressConfig, String defualtCmd, boolean needSymbol) {
        // Only modes 1 and 2 produce x264 rate options; a null config or any other mode returns
        // the default, and needSymbol wraps the option value in double quotes.
        if (TextUtils.isEmpty(defualtCmd)) defualtCmd = "";
        if (compressConfig != null) {
            if (compressConfig.getMode() == 1) {//最大码率值
                if (needSymbol) {
                    //已经处理了字符串的拼接
                    defualtCmd = String.format(" -x264opts \"bitrate=%d:vbv-maxrate=%d\" ",
                            compressConfig.getBitrate(),
                            compressConfig.getMaxBitrate());
                } else {
                    // For example, bitrate 1000 and max bitrate 1500 give " -x264opts
                    // bitrate=1000:vbv-maxrate=1500 ".
                    defualtCmd = String.format(" -x264opts bitrate=%d:vbv-maxrate=%d ",
                            compressConfig.getBitrate(),
                            compressConfig.getMaxBitrate());
                }
            } else if (compressConfig.getMode() == 2) {//缓存大小
                if (needSymbol) {
                    defualtCmd = String.format(" -x264opts \"bitrate=%d:vbv-bufsize=%d:nal_hrd=cbr\" ",
                            compressConfig.getBitrate(),
                            compressConfig.getBufSize());
                } else {
                    defualtCmd = String.format(" -x264opts bitrate=%d:vbv-bufsize=%d:nal_hrd=cbr ",
                            compressConfig.getBitrate(),
                            compressConfig.getBufSize());
                }
            }
        }
        return defualtCmd;
    }

    /**
     * 获取crf的压缩系数
     *
     * @param compressConfig 转码配置
     * @param defualtCmd 配置不适用时返回的默认命令
     * @return crf命令参数
     */
    protected String getBitrateCrfSize(BaseMediaBitrateConfig compressConfig, String defualtCmd, boolean nendSymbol) {
        if (TextUtils.isEmpty(defualtCmd)) defualtCmd = "";
        // Only mode 3 with a positive crf changes the default; otherwise the caller's default,
        // such as "-crf 28", is kept.
        if (compressConfig != null && compressConfig.getMode() == 3) {//crf模式
            //crf未设置时不拼接
            if (compressConfig.getCrfSize() > 0) {
                /**如果maxbitrate为0 ,bufSize为0的话,就只走crf的简单模式*/
                if (compressConfig.getMaxBitrate() > 0 && compressConfig.getBufSize() > 0) {
                    //对转码命令进行拼接
                    if (nendSymbol) {
                        defualtCmd = String.format("-crf \"%d\" -bufsize %dk -maxrate %dk ",
                                compressConfig.getCrfSize(),
                                compressConfig.getBufSize(),
                                compressConfig.getMaxBitrate());
                    } else {
                        defualtCmd = String.format("-crf %d -bufsize %dk -maxrate %dk ",
                                compressConfig.getCrfSize(),
                                compressConfig.getBufSize(),
                                compressConfig.getMaxBitrate());
                    }
                } else {
                    if (nendSymbol) {
                        defualtCmd = String.format("-crf \"%d\" ", compressConfig.getCrfSize());
                    } else {
                        // For example, crf 23 with a max bitrate or buffer size of 0 gives "-crf
                        // 23 "; when both are positive it gives "-crf 23 -bufsize Nk -maxrate Mk
                        // ".
                        defualtCmd = String.format("-crf %d ", compressConfig.getCrfSize());
                    }
                }
            }
        }
        return defualtCmd;
    }

    /**
     * 获取转码速度
     *
     * @param compressConfig 转码配置
     * @param defualtCmd 配置不适用时返回的默认命令
     * @return 转码速度命令参数
     */
    protected String getBitrateVelocity(BaseMediaBitrateConfig compressConfig, String defualtCmd, boolean nendSymbol) {
        if (TextUtils.isEmpty(defualtCmd)) defualtCmd = "";
        // A non-empty velocity replaces the default preset but keeps the high profile and level
        // 3.2.
        if (compressConfig != null && !TextUtils.isEmpty(compressConfig.getVelocity())) {
            //对转码命令进行拼接
            if (nendSymbol) {
                defualtCmd = String.format("-preset \"%s\" -profile:v high -level 3.2 ",
                        compressConfig.getVelocity());
            } else {
                defualtCmd = String.format("-preset %s -profile:v high -level 3.2 ",
                        compressConfig.getVelocity());

            }
        }
        return defualtCmd;
    }

    public void setOnConvertListener(OnVideoConvertListener onConvertListener) {
        this.mOnConvertListener = onConvertListener;
    }

    /**
     * Does nothing before the service is bound; the outcome comes back later through
     * onConvertAborted.
     */
    public void abortConvert() {
        if (mConvertService != null) {
            try {
                mConvertService.abortConvert();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The flag is set first so that a connection arriving after destroy is unbound right away in
     * onServiceConnected.
     */
    public void destroy() {
        mIsOnDestroy = true;
        abortConvert();
        unbindService();
    }

    /**
     * Receives the service's callbacks and forwards them; success records CONVERT_SUCCESS without
     * clearing mIsPerformConvert, which stops a later disconnect from reporting a failure.
     */
    private class InternalConvertListener extends IFFmpegListener.Stub {
        @Override
        public void onConvertSuccess() throws RemoteException {
            mConvertResult = CONVERT_SUCCESS;

            if (mOnConvertListener != null) {
                mOnConvertListener.onConvertSuccess();
            }
        }

        @Override
        public void onConvertFailed() throws RemoteException {
            // Clearing the flag means a later disconnect will not report the failure a second
            // time.
            mIsPerformConvert = false;
            if (mOnConvertListener != null) {
                mOnConvertListener.onConvertFailed();
            }
        }

        @Override
        public void onConvertProgress(int progress) throws RemoteException {
            if (mOnConvertListener != null) {
                mOnConvertListener.onConvertProgress(progress);
            }
        }

        @Override
        public void onConvertAborted() throws RemoteException {
            mIsPerformConvert = false;
            if (mOnConvertListener != null) {
                mOnConvertListener.onConvertAborted();
            }
        }
    }

    /**
     * Starting the service as well as binding keeps it alive apart from this binding.
     */
    private void startService() {
        if (mContext == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setAction("com.baidu.nani.ffmpeglibraay.FFmpegBridgeService");
        intent.setPackage(mContext.getPackageName());
        mContext.startService(intent);
    }

    private void bindService() {
        if (mContext == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setAction("com.baidu.nani.ffmpeglibraay.FFmpegBridgeService");
        intent.setPackage(mContext.getPackageName());
        // BIND_AUTO_CREATE creates the service if needed; the task itself runs only once
        // onServiceConnected fires.
        mContext.bindService(intent, mConvertServiceConnection, Context.BIND_AUTO_CREATE);
    }



    private void invokeCmdService() {
        if (mCmd == null) {
            return ;
        }

        // If the remote call throws, the result stays PERFORM_RESULT_UNKNOWN and the listener
        // receives onPerformFailed(-1).
        int result = LocalMediaCompressUtils.PERFORM_RESULT_UNKNOWN;
        try {
            mConvertService.setIVideoConvertListener(mIntenalConvertListener);
            mConvertService.openFFmpegLog(true);
            result = mConvertService.doConvert(mCmd);
        } catch (RemoteException e) {
            e.printStackTrace();
        }


        if (mOnConvertListener != null) {
            if (result == LocalMediaCompressUtils.PERFORM_SUCCESS) {
                mOnConvertListener.onPerformSuccess();
            } else {
                mOnConvertListener.onPerformFailed(result);
            }
        }

        // Cleared so that a reconnection does not run the same command again.
        mCmd = null;
    }

    /**
     * Builds the full transcoding command from the config and the helper methods, then sends it to
     * the service.
     */
    private void invokeConvertService() {
        int result = LocalMediaCompressUtils.PERFORM_RESULT_UNKNOWN;
        try {
            mConvertService.setIVideoConvertListener(mIntenalConvertListener);
            mConvertService.openFFmpegLog(mFFmpegLogOpen);
            // Modes 2 and 3 control the rate themselves, so the audio "-vbr 4" option is dropped
            // for them.
            String vbrString = " -vbr 4 ";
            if (compressConfig != null) {
                //缓存大小模式或crf模式下不使用vbr
                if (compressConfig.getMode() == 2
                        || compressConfig.getMode() == 3) {
                    vbrString = "";
                }
            }

            String scaleWHCommand = getScaleWH();

            if (!TextUtils.isEmpty(scaleWHCommand)) {
                scaleWHCommand = "-s " + scaleWHCommand;
            } else {
                scaleWHCommand = "";
            }
            // With a null config and no scale or frame rate this gives "ffmpeg -threads 16 -y -i
            // IN -c:v libx264  -crf 28 -preset:v veryfast -profile:v high -level 3.2 -c:a
            // libfdk_aac  -vbr 4    OUT".
            String cmd_transcoding = String.format("ffmpeg -threads 16 -y -i %s -c:v libx264 %s %s %s -c:a libfdk_aac %s %s %s %s",
                    mInputCompressVideo,//输入文件
                    getBitrateModeCommand(compressConfig, "", false),//码率模式
                    getBitrateCrfSize(compressConfig, "-crf 28", false),//crf的码率配置
                    getBitrateVelocity(compressConfig, "-preset:v veryfast -profile:v high -level 3.2", false),//快慢
                    vbrString,//质量
                    getFrameRateCmd(),/**帧率,可以不设置*/
                    scaleWHCommand,//分辨率
                    mOutCompressVideo);//输出文件名
            result = mConvertService.doConvert(cmd_transcoding);
        } catch (RemoteException e) {
            e.printStackTrace();
        }


        if (mOnConvertListener != null) {
            if (result == LocalMediaCompressUtils.PERFORM_SUCCESS) {
                mOnConvertListener.onPerformSuccess();
            } else {
                mOnConvertListener.onPerformFailed(result);
            }
        }

        mCmd = null;
    }

    private void unbindService() {
        // With no proxy it returns without unbinding, so destroy before a connection relies on
        // onServiceConnected to unbind.
        if (mConvertService == null || mContext == null) {
            return;
        }

        mContext.unbindService(mConvertServiceConnection);
    }

    private ServiceConnection mConvertServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The task was cancelled while binding, so the connection is released instead of
            // starting work.
            if (mIsOnDestroy) {
                mContext.unbindService(this);
                return;
            }
            mConvertService = IFFmpegInterface.Stub.asInterface(iBinder);

            // A raw command pending from a doRunCmd variant wins over compression; if neither is
            // pending, only the proxy is stored.
            if (mCmd != null) {
                invokeCmdService();
            } else if(mIsPerformConvert){
                invokeConvertService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // A service lost while a task runs counts as a failure unless success was already
            // recorded or the owner destroyed this object.
            if (mIsPerformConvert) {
                if (!mIsOnDestroy && mConvertResult == LocalMediaCompressUtils.CONVERT_FAILED && mOnConvertListener != null) {
                    mOnConvertListener.onConvertFailed();
                }
                mIsPerformConvert = false;
            }
            mConvertService = null;
            mCmd = null;
        }
    };
}
