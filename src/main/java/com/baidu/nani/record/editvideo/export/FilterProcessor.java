/*
 * Runs one VideoExporter job at a time for this instance. addFilter exports a clip with the stored
 * FilterValue and time effect into a new file beside the input. processVideo saves a watermarked
 * copy to the DCIM folder; without hasApi17 it copies the file instead and reports progress and
 * success right away. Call setFilter, setEffectData and setListener before starting a job, because
 * the exporter picks them up only when it is built.
 */
package com.baidu.nani.record.editvideo.export;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.record.filter.FilterValue;
import com.baidu.nani.record.magicmusic.VideoEffectData;

import java.io.File;
import java.io.IOException;

public class FilterProcessor {

    private Context context;
    private FilterValue filterValue;
    private VideoEffectData effectData;

    private VideoExporter exporter;
    /**
     * Package-private. It is passed to each new exporter, and setListener also passes it to the
     * current one, so callbacks can be redirected while a job runs.
     */
    VideoExporter.Listener listener;

    public FilterProcessor(Context context) {
        this.context = context;
    }
    
    public void setFilter(FilterValue item) {
        this.filterValue = item;
    }

    public void addFilter(String inputPath) {

        // A second job is refused while the previous exporter still reports running, so the
        // exporter field is never replaced during a job.
        if (exporter != null && exporter.isRunning()) {
            if (listener != null) {
                listener.onError(-1, "filter job is running!");
            }
        } else if (TextUtils.isEmpty(inputPath)
                || !new File(inputPath).exists()) {
            if (listener != null) {
                listener.onError(-1, "inputPath invalid or no file");
            }
        } else{
            // auto output to same folder as input
            String tmpOutputPath = new File(inputPath).getParent() + File.separator
                    + "video_addfilter_" + System.currentTimeMillis() + ".mp4";
            // The output goes in the input's folder, e.g. /x/a.mp4 at time 12345 gives
            // /x/video_addfilter_12345.mp4. adjustTimeEffect runs before start so the clamped
            // effect reaches the tasks.
            exporter = new VideoExporter(context, inputPath, tmpOutputPath, filterValue);
            exporter.adjustTimeEffect(effectData);
            if (listener != null) {
                exporter.setListener(listener);
            }
            exporter.start();
        }
    }

    public void processVideo(String inputPath) {

        // Unlike addFilter, a busy exporter or a missing input makes this return silently, with no
        // listener callback.
        if (exporter == null || !exporter.isRunning()) {

            if (TextUtils.isEmpty(inputPath)
                    || !new File(inputPath).exists()) return;

            // No separator is inserted here, so the final path depends on how getDcimDir ends.
            String savePath = FileUtils.getDcimDir() + "nani_" + System.currentTimeMillis() + ".mp4";

            if (ResourceUtil.hasApi17) {
                exporter = new VideoExporter(this.context, inputPath, savePath);
                exporter.setWatermark(true);
                if (listener != null) {
                    exporter.setListener(listener);
                }
                exporter.start();
            } else {
                try {
                    FileUtils.copyFileIfWritable(new File(inputPath), new File(savePath));
                    listener.onProgress(100);
                    listener.onSuccess(savePath);
                } catch (IOException e) {
                    listener.onError(-2, "io exception");
                }

            }
        }
    }

    public void setListener(VideoExporter.Listener listener) {
        this.listener = listener;
        if (exporter != null) {
            exporter.setListener(this.listener);
        }
    }

    public void setEffectData(VideoEffectData effectData) {
        this.effectData = effectData;
    }
}
