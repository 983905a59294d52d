/*
 * On an upload result, adds the entity's local path to UploadCacheManager's writtenFiles list, so
 * later appends to that path are skipped. The file itself is then deleted on the executor.
 */
package com.baidu.nani.foundation.player.monitor.upload;

import com.baidu.nani.foundation.host.MediaExecutor;
import com.baidu.nani.foundation.host.MediaUtils;
import com.baidu.nani.foundation.host.MediaUtilsProxy;

import java.io.File;
import java.util.List;

/**
 * 上传回调：记录已上传的本地文件并删除该文件
 */

public class UploadSuccessCallback implements MediaUtilsProxy.UploadListener {

    private final VideoEntity videoEntity;
    private final List<String> uploadedUrlList;

    public UploadSuccessCallback(VideoEntity videoEntity, List<String> hasUploadedFileUrlList) {
        this.videoEntity = videoEntity;
        this.uploadedUrlList = hasUploadedFileUrlList;
    }

    @Override
    public void onResult(Object data) {
        // The path is added even when it is null; only the delete is skipped in that case.
        uploadedUrlList.add(videoEntity.localFileUrl);
        if (videoEntity.localFileUrl != null) {
            MediaExecutor.getInstance().execute(() -> {
                MediaUtils.deleteFile(new File(videoEntity.localFileUrl));
            });
        }
    }
}
