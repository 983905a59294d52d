/*
 * Extends MediaMetadataRetriever so that frame requests can go to a FrameCallbacks helper instead
 * of the platform decoder. The helper is used only when gpuEnabled is set and a source path has
 * been recorded. gpuEnabled starts from a device model check and can be toggled with enableGpu and
 * disableGpu. setDataSource must come first; the helper is built lazily, shared across calls, and
 * released with the retriever.
 */
package com.baidu.nani.record.editvideo.export;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import com.baidu.nani.corelib.util.DeviceModelUtil;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.StringUtils2;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

public class VideoFrameExtractor extends MediaMetadataRetriever implements Closeable {
    private String sourcePath = null;
    private boolean gpuEnabled;
    private FrameCallbacks frameExtractor;

    public VideoFrameExtractor() {
        super();
        gpuEnabled = DeviceModelUtil.isOppoR9sk();
    }

    @Override
    public void setDataSource(String path){
        try{
            super.setDataSource(path);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                sourcePath = path;
            }
        } catch (Exception e) {
        }
    }

    public Bitmap getFrameGpu(long time, int operation){
        Bitmap bitmap = null;
        // Uses GPU extraction with the extra true flag; a null result falls back to the platform
        // frame at the same time and option.
        if (canUseGpu() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            FrameCallbacks e = ensureExtractor();
            bitmap = e.extractFrame(sourcePath, (int)time, true);
            if (bitmap == null) {
                return super.getFrameAtTime(time, operation);
            }
        } else{
            bitmap = super.getFrameAtTime(time, operation);
        }
        return bitmap;
    }

    public void getFramesAtTimes(List<Long> timeList, FrameCallbacks.FrameCallback callback) {
        if (!ListUtils.isListEmpty(timeList) && callback != null) {
            // The platform branch calls the callback synchronously, once per time in list order,
            // possibly with a null bitmap. An empty list or a null callback does nothing.
            if (canUseGpu()) {
                FrameCallbacks frameExtractor;
                frameExtractor = ensureExtractor();
                frameExtractor.extractFrames(sourcePath, timeList, callback);
            } else {
                for(Long time : timeList) {
                    Bitmap bitmap = super.getFrameAtTime(time.longValue());
                    callback.onFrameExtracted(time, bitmap);
                }
            }
        }
    }

    public void extractFramesAtRate(long startPosition, long duration, int perSecondFrame, FrameCallbacks.FrameRangeCallback callback) {
        // Range extraction exists only on the GPU path; without it, the callback is never called.
        if (callback != null && canUseGpu()) {
            FrameCallbacks frameExtractor = ensureExtractor();
            frameExtractor.extractFramesInRange(sourcePath, startPosition, duration, perSecondFrame, callback);
        }
    }

    @Override
    public Bitmap getFrameAtTime(long time, int operation) {
        Bitmap bitmap = null;
        if (canUseGpu() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            FrameCallbacks e = ensureExtractor();
            // There is no fallback here: a null from the helper is returned as is, and operation
            // applies only to the platform path.
            bitmap = e.extractFrame(sourcePath, (int) time);
        } else{
            bitmap = super.getFrameAtTime(time, operation);
        }
        return bitmap;
    }

    @Override
    public Bitmap getFrameAtTime(long time) {
        // Uses the closest sync frame and goes through the override above, so it follows the same
        // GPU choice.
        return getFrameAtTime(time, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
    }

    @Override
    public Bitmap getFrameAtTime() {
        return getFrameAtTime(0);
    }

    /**
     * Builds a FrameCallbacks on first use and reuses it until release().
     */
    private FrameCallbacks ensureExtractor(){
        if (frameExtractor == null) {
            frameExtractor = new FrameCallbacks();
        }
        return frameExtractor;
    }

    private boolean canUseGpu() {
        return this.gpuEnabled && !StringUtils2.isEmpty(sourcePath);
    }

    public void enableGpu() {
        gpuEnabled = true;
    }
    public void disableGpu(){
        gpuEnabled = false;
    }

    @Override
    public void release(){
        try {
            // The platform retriever is released before the helper, and any exception is rethrown
            // unchanged through sneakyThrow.
            super.release();
            if (frameExtractor != null) {
                frameExtractor.setCallback(null);
                frameExtractor.release();
                frameExtractor = null;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public void close() throws IOException {
        this.release();
    }

    // rethrows checked exceptions of super.release() without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
