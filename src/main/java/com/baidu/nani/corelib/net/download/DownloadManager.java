/*
 * Keeps one process-wide registry that maps an MD5 key of each download URL both to a file on disk
 * and to the DownloadTask fetching it. On construction, when storage permission is granted, a
 * background task indexes the music, image and video folders so that earlier downloads are found
 * by file name. download picks a folder from the URL's extension and calls downloadTo, which
 * answers from the cache or from an existing file, or else calls startDownload. startDownload
 * wraps the caller's listener so that a finished task records its path in cachedPaths, and each
 * terminal callback drops the task from tasks.
 */
package com.baidu.nani.corelib.net.download;

import android.text.TextUtils;

import com.baidu.nani.corelib.asyncTask.BdAsyncTask;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.R;
import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.corelib.net.BaseException;
import com.baidu.nani.corelib.util.PermissionUtil;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.util.NetworkUtil;
import com.baidu.nani.corelib.util.Md5Util;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadManager {
    /**
     * In-flight tasks by URL key; an entry is added after start and removed by cancel, by release,
     * or by the task's own success, error or cancel callback.
     */
    private Map<String, DownloadTask> tasks = new HashMap<>();
    /**
     * URL key to the absolute path of a file known to be on disk; it is filled both from the
     * background scan thread and from download callbacks.
     */
    private Map<String, String> cachedPaths = new ConcurrentHashMap<>();
    private static DownloadManager instance;

    /**
     * Lazily creates the singleton with double-checked locking; after release, the next call
     * builds a new manager and scans the folders again.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Without storage permission nothing is indexed, so getLocalPath finds nothing until a
     * download succeeds, and downloadTo has only its direct file check.
     */
    private DownloadManager(){
        if (PermissionUtil.hasStoragePermission( NaniApplication2.getInstance())) {
            // 扫描本地文件
            scanLocalFiles();
        }
    }

    private void scanLocalFiles(){
        // Indexing runs off the calling thread and fills cachedPaths as files are found, so
        // lookups made right after construction may miss files not yet indexed.
        new BdAsyncTask<Void, Void, Void>(){
            @Override
            protected Void doInBackground(Void... params) {
                indexFile(new File(FileUtils.musicDir));
                indexFile(new File(FileUtils.imageDir));
                indexFile(new File(FileUtils.downloadVideoDir));
                indexFile(new File(FileUtils.materialVideoDir));

                return null;
            }
        }.execute();
    }

    /**
     * Adds each regular file directly inside the folder, not in subfolders, keyed by its name
     * without the extension.
     */
    private void indexFile(File file){
        if(file.exists()){
            File[] files = file.listFiles();
            for (File f: files){
                if(f.isFile()){
                    cachedPaths.put(getFileKey(f), f.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Files written by startDownload are named key plus extension, so "<md5>.mp3" yields "<md5>",
     * the same key getUrlKey gives. A name with no dot, or one starting with a dot such as
     * ".nomedia", yields an empty key.
     */
    private String getFileKey(File file){
        String fileName = file.getName();
        int index = fileName.lastIndexOf(".");
        if (index > 0 && index <= fileName.length()){
            return fileName.substring(0, index);
        }
        return "";
    }

    /**
     * Cancels every tracked task, forgets all cached paths and drops the singleton so that
     * getInstance creates a fresh one.
     */
    public void release(){
        for (Map.Entry<String, DownloadTask> entry: tasks.entrySet()){
            if (entry.getValue() != null){
                entry.getValue().cancel();
            }
        }
        tasks.clear();
        cachedPaths.clear();
        instance = null;
    }

    /**
     * An empty URL returns without any callback, unlike downloadTo, which reports onError for it.
     */
    public void download(String url, DownloadListener onDownloadListener) {
        if (TextUtils.isEmpty(url)){
            return;
        }

        if (!PermissionUtil.hasStoragePermission( NaniApplication2.getInstance())) {
            if (onDownloadListener != null){
                onDownloadListener.onError(url, "", new BaseException(NaniApplication2.getAppContext().getResources().getString
                        (R.string.request_permission_default_text)));
            }
            return;
        }

        String ext = "." + url.substring(url.lastIndexOf(".") + 1);
        int queryIndex = ext.indexOf("?");
        if(queryIndex >= 0){
            ext = ext.substring(0, queryIndex);
        }
        String dir;
        if(ext.equalsIgnoreCase(".m4a") || ext.equalsIgnoreCase(".mp3")){
            dir = FileUtils.getMusicDir();
        }else if(ext.equalsIgnoreCase(".jpg") || ext.equalsIgnoreCase(".jpeg") || ext.equalsIgnoreCase(".png")){
            dir = FileUtils.getImageDir();
        }else if(ext.equalsIgnoreCase(".mp4")){
            dir = FileUtils.getDownloadVideoDir();
        }else{
            dir = FileUtils.getFileDir();
        }
        downloadTo(url, dir, onDownloadListener);
    }

    /**
     * fileDir is joined to the file name with no separator added, so it must end with one. The
     * result comes first from cachedPaths, then from a file already at fileDir + key + extension,
     * and only then from the network; a hit calls onSuccess synchronously.
     */
    public void downloadTo(String url, String fileDir, DownloadListener onDownloadListener){
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(fileDir)){
            if (onDownloadListener != null){
                onDownloadListener.onError(url, fileDir, new BaseException(NaniApplication2.getAppContext().getResources().getString
                        (R.string.download_fail)));
            }
            return;
        }

        if (!PermissionUtil.hasStoragePermission( NaniApplication2.getInstance())) {
            if (onDownloadListener != null){
                onDownloadListener.onError(url, "", new BaseException(NaniApplication2.getAppContext().getResources().getString
                        (R.string.request_permission_default_text)));
            }
            return;
        }

        String key = getUrlKey(url);
        String filePath = cachedPaths.get(key);
        if(filePath == null){
            String ext = "." + url.substring(url.lastIndexOf(".") + 1);
            int index = ext.indexOf("?");
            if(index >= 0){
                ext = ext.substring(0, index);
            }
            // Uses the same naming as startDownload, so a file downloaded earlier into this folder
            // is found even when the scan did not index it.
            File file = new File(fileDir + key + ext);
            if(file.exists()){
                filePath = file.getAbsolutePath();
            }
        }
        if(TextUtils.isEmpty(filePath)){
            // With no network and no local copy, the listener gets onError with filePath still
            // null.
            if(NetworkUtil.isNetConnected()){
                startDownload(url, fileDir, onDownloadListener);
            }else{
                if (onDownloadListener != null){
                    onDownloadListener.onError(url, filePath, new BaseException(NaniApplication2.getAppContext().getResources().getString
                            (R.string.download_fail)));
                }
            }
        }else{
            if (onDownloadListener != null){
                onDownloadListener.onSuccess(url, filePath);
            }
        }
    }

    /**
     * Returns "" for an empty URL or missing permission, and null when the key is not in
     * cachedPaths.
     */
    public String getLocalPath(String url){
        if(TextUtils.isEmpty(url)){
            return "";
        }

        if (!PermissionUtil.hasStoragePermission( NaniApplication2.getInstance())) {
            return "";
        }

        String key = getUrlKey(url);
        return cachedPaths.get(key);
    }

    /**
     * If a task for the key exists and is not cancelled, this returns without attaching the new
     * listener, so that caller gets no callbacks. A task with no call yet counts as not cancelled.
     * A missing or cancelled task is replaced.
     */
    public void startDownload(String url, String fileDir, DownloadListener onDownloadListener) {
        if (TextUtils.isEmpty(url)){
            return;
        }

        if (!PermissionUtil.hasStoragePermission( NaniApplication2.getInstance())) {
            if (onDownloadListener != null){
                onDownloadListener.onError(url, "", new BaseException(NaniApplication2.getAppContext().getResources().getString
                        (R.string.request_permission_default_text)));
            }
            return;
        }

        String ext = "." + url.substring(url.lastIndexOf(".") + 1);
        int index = ext.indexOf("?");
        if(index >= 0){
            ext = ext.substring(0, index);
        }
        String key = getUrlKey(url);
        String filePath = fileDir + key + ext;
        DownloadTask downloadService = tasks.get(key);
        if (downloadService == null || downloadService.isCanceled()) {
            // Downloading into the music folder first cancels and removes every task whose path
            // contains that folder, so only one music download runs at a time.
            if(FileUtils.musicDir.equals(fileDir)){
                Iterator<Map.Entry<String, DownloadTask>> iterator = tasks.entrySet().iterator();
                while (iterator.hasNext()){
                    Map.Entry<String, DownloadTask> entry = iterator.next();
                    downloadService = entry.getValue();
                    if(downloadService != null && downloadService.getFilePath().contains(FileUtils.musicDir)){
                        // Removing through the iterator keeps the loop valid while the map
                        // shrinks.
                        iterator.remove();
                        downloadService.cancel();
                    }
                }
            }
            downloadService = new DownloadTask(url, filePath, new DownloadListener() {
                @Override
                public void onSuccess(String url, String filePath) {
                    if (onDownloadListener != null) {
                        onDownloadListener.onSuccess(url, filePath);
                    }
                    // The path is cached only after success, so later downloadTo calls for this
                    // URL return it without a request.
                    cachedPaths.put(key, filePath);
                    tasks.remove(key);
                }

                @Override
                public void onProgress(String url, String filePath, int progress) {
                    if (onDownloadListener != null) {
                        onDownloadListener.onProgress(url, filePath, progress);
                    }
                }

                @Override
                public void onError(String url, String filePath, Throwable throwable) {
                    if (onDownloadListener != null) {
                        onDownloadListener.onError(url, filePath, throwable);
                    }
                    tasks.remove(key);
                }

                @Override
                public void onCancel(String url, String filePath) {
                    if (onDownloadListener != null) {
                        onDownloadListener.onCancel(url, filePath);
                    }
                    tasks.remove(key);
                }
            });
            downloadService.start();
            tasks.put(key, downloadService);
        }
    }

    /**
     * Drops the task from tasks at once rather than waiting for its onCancel callback to do so.
     */
    public void cancel(String url) {
        if (TextUtils.isEmpty(url)){
            return;
        }
        String key = getUrlKey(url);
        DownloadTask downloadService = tasks.get(key);
        if (downloadService != null) {
            downloadService.cancel();
            tasks.remove(key);
        }
    }

    public CloudMusicResult.MusicTagList.MusicInfo appendMusicType(CloudMusicResult.MusicTagList.MusicInfo musicInfo){
        if(musicInfo != null && !StringUtils2.isEmpty(musicInfo.resource) && (musicInfo.music_type == 3
                || musicInfo.music_type == 4) && !musicInfo.resource.contains("musictype=3")){
            if(musicInfo.resource.contains("?")){
                musicInfo.resource = musicInfo.resource + "&musictype=3";
            }else{
                musicInfo.resource = musicInfo.resource + "?musictype=3";
            }
        }
        return musicInfo;
    }

    /**
     * 获取下载文件的key（文件名）
     *
     * @param url 请求服务器文件地址
     */
    private String getUrlKey(String url) {
        if(!StringUtils2.isEmpty(url) && url.contains("musictype=3")){
            int index = url.indexOf("?");
            if(index >= 0){
                url = url.substring(0, index);
            }
        }
        return Md5Util.md5(url);
    }

    /**
     * Task callbacks arrive on the scheduler chosen in DownloadTask.start, while the manager
     * itself may call onSuccess or onError synchronously from downloadTo or startDownload.
     */
    public interface DownloadListener {
        void onSuccess(String url, String filePath);

        void onProgress(String url, String filePath, int progress);

        void onError(String url, String filePath, Throwable throwable);

        void onCancel(String url, String filePath);
    }
}
