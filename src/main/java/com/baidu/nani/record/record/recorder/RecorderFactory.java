/*
 * Chooses the recorder: the encoder-based FaceunityRecorder when ResourceUtil.hasApi17 is set,
 * which does not use the data source; otherwise the MediaRecorder-based CameraRecorder built on
 * it.
 */
package com.baidu.nani.record.record.recorder;

import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.record.record.RecordCameraController;
import com.baidu.nani.record.record.presenter2.RecordContract;

/**
 * 工厂类：构建录制器
 */
public class RecorderFactory {

    /**
     * 构建录制器
     */
    public static RecordCameraController create(RecordContract.CameraContract dataSource) {
        RecordCameraController recorder;
        if (ResourceUtil.hasApi17) {
            recorder = new FaceunityRecorder();
        } else {
            recorder = new CameraRecorder(dataSource);
        }
        return recorder;
    }

}
