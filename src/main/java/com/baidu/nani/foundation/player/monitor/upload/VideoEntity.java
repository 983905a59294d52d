/*
 * Pairs a private copy of the lines to upload with the local file they came from; a null list
 * becomes an empty one, so uploadedUrls is never null.
 */
package com.baidu.nani.foundation.player.monitor.upload;

import java.util.ArrayList;
import java.util.List;

/**
 * 消费监控本地日志上传封装实体
 */

public class VideoEntity {
    public final List<String> uploadedUrls;
    public final String localFileUrl;

    /**
     * 构造方法
     * @param fileUrls 暂未上传的数据
     * @param localFileUrl 对应的本地文件路径
     */
    public VideoEntity(List<String> fileUrls, String localFileUrl) {
        if (fileUrls != null) {
            uploadedUrls = new ArrayList<>(fileUrls);
        } else {
            uploadedUrls = new ArrayList<>();
        }
        this.localFileUrl = localFileUrl;
    }
}
