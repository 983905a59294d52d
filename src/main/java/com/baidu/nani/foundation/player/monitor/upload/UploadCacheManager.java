/*
 * Buffers monitoring JSON entries in memory and appends each one as a line to a file under dataDir
 * named by a millisecond timestamp, writing on the MediaExecutor. When the buffer reaches the
 * count returned by getScreenWidth, or the caller asks, the buffered lines are uploaded with that
 * file's path. The buffer and timestamp are then reset, so the next entry opens a new file.
 * Creating the singleton also creates the monitor directories and uploads every file listed in
 * dataDir, one VideoEntity per file. UploadSuccessCallback records uploaded paths in writtenFiles
 * and deletes the file; appendToFile then skips those paths.
 */
package com.baidu.nani.foundation.player.monitor.upload;

import android.text.TextUtils;

import com.baidu.nani.foundation.host.MediaExecutor;
import com.baidu.nani.foundation.host.MediaUtils;
import com.baidu.nani.foundation.host.MediaUtilsProxyDelegate;
import com.baidu.nani.foundation.monitor.MonitorPaths;
import com.baidu.nani.foundation.monitor.MonitorUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UploadCacheManager {
    /**
     * JSON strings not yet uploaded, changed only inside synchronized addEntry.
     */
    private List<String> pendingEntries = new ArrayList<>();
    /**
     * Paths that UploadSuccessCallback has reported as uploaded; the same list object is handed to
     * every callback.
     */
    private List<String> writtenFiles = new ArrayList<>();
    /**
     * Names the current data file; null or empty means the next entry starts a new file.
     */
    private String currentFileTimestamp;

    private UploadCacheManager() {
        if (MediaUtils.isExternalStorageMounted()) {
            ensureDirectories();
        }
    }

    private void ensureDirectories() {
        // Directory creation and the upload of leftover files run in one executor task, so the
        // directories exist before uploading begins.
        MediaExecutor.getInstance().execute(() -> {
            MonitorUtils.createDirectory(MonitorPaths.PathConstants.rootDir);
            MonitorUtils.createDirectory(MonitorPaths.PathConstants.monitorDir);
            MonitorUtils.createDirectory(MonitorPaths.PathConstants.videoDir);
            MonitorUtils.createDirectory(MonitorPaths.PathConstants.monitorLogFile);
            MonitorUtils.createDirectory(MonitorPaths.PathConstants.logDir);
            uploadCachedEntities();
        });
    }

    public static UploadCacheManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 上传本地缓存的数据
     */
    public void uploadCachedEntities() {
        if (MediaUtils.isExternalStorageMounted()) {
            MediaExecutor.getInstance().execute(() -> {
                List<VideoEntity> entityList = loadEntities(MonitorPaths.PathConstants.dataDir);
                // A missing or empty dataDir leaves nothing to upload.
                if (entityList == null || entityList.size() == 0) {
                    return;
                }
                int length = entityList.size();
                for (int i = 0; i < length; i++) {
                    uploadEntity(entityList.get(i));
                }
            });
        }
    }


    /**
     * 加载本地缓存文件中的数据
     */
    private static List<VideoEntity> loadEntities(String parentPath) {
        if (TextUtils.isEmpty(parentPath)) {
            return null;
        }
        File dataDir = new File(parentPath);
        if (!dataDir.exists()) {
            return null;
        }
        File[] dataFiles = dataDir.listFiles();

        if (dataFiles == null) {
            return null;
        }
        int length = dataFiles.length;
        List<VideoEntity> entities = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            // An empty file makes splitLines return null, which VideoEntity turns into an empty
            // list.
            List<String> dataUrls = splitLines(MediaUtils.readFileToString(dataFiles[i]));
            VideoEntity entity = new VideoEntity(dataUrls, dataFiles[i].getAbsolutePath());
            entities.add(entity);
        }
        return entities;
    }

    /***
     * 分割本地文件数据
     */
    private static List<String> splitLines(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        // Blank lines are dropped: "a\n\nb\n" yields ["a", "b"].
        String[] dataArray = data.split("\n");
        int length = dataArray.length;
        List<String> list = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            if (!TextUtils.isEmpty(dataArray[i])) {
                list.add(dataArray[i]);
            }
        }
        return list;
    }

    /**
     * 添加上传数据
     * @param jsonObject 数据
     * @param imediatlyUpload 是否立即上传
     */
    public synchronized void addEntry(JSONObject jsonObject, boolean imediatlyUpload) {
        if (jsonObject != null) {
            // The entry is buffered in memory before the file write is queued, so the upload below
            // does not wait for that write.
            pendingEntries.add(jsonObject.toString());
            String currentFileUrl = getCurrentFileUrl();
            if (MediaUtils.isExternalStorageMounted()) {
                writeEntryAsync(jsonObject, currentFileUrl);
            }
            // The threshold is whatever getScreenWidth returns: with 720, the 720th buffered entry
            // triggers an upload; imediatlyUpload forces an upload at any count.
            if (pendingEntries.size() >= MediaUtilsProxyDelegate.getInstance().getScreenWidth()
                    || imediatlyUpload) {
                // VideoEntity copies the list, so clearing pendingEntries right after does not
                // empty the entity being uploaded.
                VideoEntity entity = new VideoEntity(pendingEntries, currentFileUrl);
                uploadEntity(entity);
                pendingEntries.clear();
                currentFileTimestamp = null;
            }
        }
    }

    /**
     * 获取当前需要保存的文件名
     */
    private String getCurrentFileUrl() {
        // Without mounted storage and without a timestamp, null is returned and writeEntryAsync
        // skips the write.
        if (TextUtils.isEmpty(currentFileTimestamp)) {
            if (!MediaUtils.isExternalStorageMounted()) {
                return null;
            }
            currentFileTimestamp = String.valueOf(System.currentTimeMillis());

        }
        // The timestamp is appended directly to dataDir to form the file path.
        return MonitorPaths.PathConstants.dataDir + currentFileTimestamp;
    }

    /**
     * 写入文件
     */
    private void writeEntryAsync(JSONObject jsonObject, String localPath) {
        if (TextUtils.isEmpty(localPath) || jsonObject == null || !MediaUtils.isExternalStorageMounted()) {
            return;
        }
        MediaExecutor.getInstance().execute(() -> {
            String jsonString = jsonObject.toString();
            // Checked again inside the task, which runs later on the executor.
            if (TextUtils.isEmpty(localPath) || TextUtils.isEmpty(jsonString)) {
                return;
            }
            appendToFile(localPath,jsonObject.toString());
        });
    }

    /**
     * 将数据写入文件
     *
     * @return 是否执行写文件操作
     */
    private synchronized boolean appendToFile(String url, String entry) {
        // Synchronized on the manager, the same lock addEntry holds, so the check and the write
        // cannot interleave with buffering.
        if (writtenFiles.contains(url)) {
            return false;
        } else {
            File file = new File(url);
            StringBuilder builder = new StringBuilder(entry);
            builder.append("\n");
            return MonitorUtils.writeToFile(file, builder.toString());
        }
    }

    /**
     * 上传数据
     *
     * @param videoEntity 需要上传的数据实体
     */
    private void uploadEntity(VideoEntity videoEntity) {
        if (videoEntity != null) {
            // The buffered lines are joined into bytes and sent with the local path; the callback
            // shares writtenFiles with appendToFile.
            MediaUtilsProxyDelegate.getInstance().uploadFile(videoEntity.localFileUrl,
                    MonitorUtils.linesToBytes(videoEntity.uploadedUrls),
                    new UploadSuccessCallback(videoEntity, writtenFiles));
        }
    }

    private static final class SingletonHolder {
        private static final UploadCacheManager instance = new UploadCacheManager();
    }
}
