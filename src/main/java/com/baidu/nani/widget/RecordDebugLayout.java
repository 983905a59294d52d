/*
 * Shows a debug overlay for the recording screen: a left column of labels and a right column
 * refreshed once a second with the view frame rate, two rates read from the preview view, and this
 * process's CPU share. The view frame rate comes from a Choreographer callback that re-posts
 * itself every frame. The CPU share comes from an async task that samples /proc/stat and
 * /proc/<pid>/stat and compares each sample with the previous one. A Handler message with what 0
 * drives the once-a-second refresh, and both loops stop for good once the view is detached.
 */
package com.baidu.nani.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Choreographer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.asyncTask.BdAsyncTask;
import com.baidu.nani.corelib.util.IoUtils;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.record.record.preview.GLRecordPreviewView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

public class RecordDebugLayout extends FrameLayout implements Handler.Callback {
    @BindView(R.id.txt_current_left)
    TextView mCurrentLeftTextView;
    @BindView(R.id.txt_current_right)
    TextView mCurrentRightTextView;

    private GLRecordPreviewView previewView;
    private Handler handler;

    /**
     * Filled in place by previewView.getFpsValues; index 0 is shown on the Camera Fps row and
     * index 1 on the GL Fps row.
     */
    private double[] fpsValues;
    /**
     * Start of the current counting window in milliseconds; 0 means no frame has been seen yet.
     */
    private long frameStartTime = 0;
    private int frameCount = 0;
    private double viewFps;
    /**
     * Previous /proc samples stored as floats; a zero in either one marks that no baseline exists
     * yet.
     */
    private float lastTotalCpuTime = 0;
    private float lastAppCpuTime = 0;
    private float cpuRate = 0;

    /**
     * Set once on detach and never cleared; both the refresh message and the frame callback check
     * it before rescheduling.
     */
    private boolean detached;

    public RecordDebugLayout(Context context, GLRecordPreviewView previewView) {
        super(context);
        initView(context);
        this.previewView = previewView;
        handler = new Handler(this);
        fpsValues = new double[2];
        // Starts the refresh loop; handleMessage re-sends this same empty message each time, one
        // second apart.
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    private void initView(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.layout_record_debug, this, true);
        ButterKnife.bind(root, this);
        StringBuilder sb = new StringBuilder();
        sb.append("View Fps    \n ");
        sb.append("Camera Fps     \n");
        sb.append("GL Fps\n");
        sb.append("Cpu Rate");
        // Four label rows that line up with the four values handleMessage writes into the right
        // column.
        mCurrentLeftTextView.setText(sb);
        registerFrameCallback();
    }

    @OnClick(R.id.btn_close)
    public void onCloseClick() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // With no preview view the error text is shown once and no further message is sent, so the
        // refresh loop ends there.
        if (previewView == null) {
            mCurrentRightTextView.setText("Error\nQuickPlayerError\nQuickPlayerError");
        } else {
            // Starts a new CPU sample; the rate printed below is the one the previous sample left
            // in cpuRate, because this task's result arrives later.
            getProcessCpuRateAsync();
            StringBuilder sb = new StringBuilder();
            previewView.getFpsValues(fpsValues);
            sb.append(viewFps).append("\n");
            sb.append(fpsValues[0]).append("\n");
            sb.append(fpsValues[1]).append("\n");
            sb.append(cpuRate + "%");
            mCurrentRightTextView.setText(sb);
            // Keeps the loop from restarting after onDetachedFromWindow has cleared the pending
            // messages.
            if (!detached) {
                handler.sendEmptyMessageDelayed(0, 1000);
            }
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    // 注册choreographer监听 计算fps
    private Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            long frameTime = TimeUnit.NANOSECONDS.toMillis(frameTimeNanos);
            // Counts frames until more than 1000 ms have passed since the window start, then
            // derives the rate and opens a new window; e.g. 61 frames over 1016 ms gives 61 * 1000
            // / 1016 ≈ 60.04.
            if (frameStartTime > 0) {
                long timeSpan = frameTime - frameStartTime;
                frameCount++;
                if (timeSpan > 1000) {
                    viewFps = frameCount * 1000 / (double) timeSpan;
                    frameStartTime = frameTime;
                    frameCount = 0;
                }
            } else {
                frameStartTime = frameTime;
            }
            // A Choreographer frame callback fires only once, so it is posted again for the next
            // frame.
            registerFrameCallback();
        }
    };

    private void registerFrameCallback() {
        // Choreographer frame callbacks need API 16; the detached check ends the per-frame chain.
        if (ResourceUtil.hasApi16 && !detached) {
            // Removing first keeps the callback from being queued twice if this runs while it is
            // still pending.
            Choreographer.getInstance().removeFrameCallback(frameCallback);
            Choreographer.getInstance().postFrameCallback(frameCallback);
        }

    }

    private void unregisterFrameCallback() {
        if (ResourceUtil.hasApi16) {
            Choreographer.getInstance().removeFrameCallback(frameCallback);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Marks the view detached before the removals so neither loop re-posts itself afterwards.
        detached = true;
        handler.removeMessages(0);
        unregisterFrameCallback();
    }

    // 在异步task中读取 cpu stat
    public void getProcessCpuRateAsync() {
        new BdAsyncTask<Void, Void, Long[]>() {
            @Override
            protected Long[] doInBackground(Void... voids) {
                return new Long[]{getTotalCpuTime(), getAppCpuTime()};
            }

            @Override
            protected void onPostExecute(Long[] values) {
                super.onPostExecute(values);
                // Both readers return 0 on failure rather than null, so this mainly guards the
                // array shape.
                if (values == null || values.length != 2 || values[0] == null || values[1] == null) {
                    return;
                }
                // While a baseline is missing, the sample only becomes the baseline and cpuRate is
                // left unchanged; later samples compare against it, e.g. total rising by 200 and
                // app by 30 gives 30 * 100 / 200 = 15%.
                if (lastTotalCpuTime == 0 || lastAppCpuTime == 0) {
                    lastTotalCpuTime = values[0];
                    lastAppCpuTime = values[1];
                } else {
                    float nowTotalCpuTime = values[0];
                    float nowAppCpuTime = values[1];
                    float divide = nowTotalCpuTime - lastTotalCpuTime;
                    // A zero total delta is replaced by 1 so the division below cannot divide by
                    // zero.
                    if (divide == 0) {
                        divide = 1;
                    }
                    cpuRate = (nowAppCpuTime - lastAppCpuTime) * 100 / divide;
                    lastTotalCpuTime = nowTotalCpuTime;
                    lastAppCpuTime = nowAppCpuTime;
                }
            }

        }.execute();
    }

    /**
     * Reads the first line of /proc/stat, splits it on single spaces and sums tokens 2 through 8;
     * fewer than nine tokens yields 0, and any exception is logged and also yields 0.
     */
    public static long getTotalCpuTime() {
        BufferedReader read = null;
        try {
            read = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")), 1000);
            String line = read.readLine();

            String[] temp = line.split(" ");
            long totalCpu = 0;
            if (temp != null && temp.length >= 9) {
                totalCpu = Long.parseLong(temp[2]) + Long.parseLong(temp[3]) + Long.parseLong(temp[4]) +
                        Long.parseLong(temp[6]) + Long.parseLong(temp[5]) + Long.parseLong(temp[7])
                        + Long.parseLong(temp[8]);
            }
            return totalCpu;
        } catch (Throwable throwable) {
            LogUtil.logException(throwable);
        } finally {
            IoUtils.closeQuietly(read);
        }
        return 0;
    }

    /**
     * Reads this process's stat line and sums tokens 13 to 16, which are utime, stime, cutime and
     * cstime in the proc stat layout; an unparsable token counts as 0, and a short line or an
     * exception yields 0.
     */
    public static long getAppCpuTime() {
        BufferedReader read = null;
        try {
            int pid = android.os.Process.myPid();
            read = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/"
                    + pid + "/stat")), 1000);
            String line = read.readLine();
            String[] temp = line.split(" ");
            long appCpu = 0;
            if (temp != null && temp.length >= 17) {
                long utime = ParseUtils.parseLongOrDefault(temp[13], 0L);
                long stime = ParseUtils.parseLongOrDefault(temp[14], 0L);
                long cutime = ParseUtils.parseLongOrDefault(temp[15], 0L);
                long cstime = ParseUtils.parseLongOrDefault(temp[16], 0L);
                appCpu = utime + stime + cutime + cstime;
            }

            return appCpu;
        } catch (Throwable throwable) {
            LogUtil.logException(throwable);
        } finally {
            IoUtils.closeQuietly(read);
        }
        return 0;
    }
}
