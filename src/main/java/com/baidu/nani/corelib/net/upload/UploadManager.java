/*
 * Starts uploads of pictures, videos, music and raw bytes, and blocks a second upload of the same
 * key while one is running. Each async entry point checks the uploadTasks map, reports "no net"
 * through the caller's listener when offline, and otherwise builds a task with a wrapping
 * listener. That listener forwards every callback to the caller and removes the map entry on
 * success or error, so the key can be uploaded again. uploadAndCheck is the one synchronous path;
 * it sends bytes without using the map.
 */
package com.baidu.nani.corelib.net.upload;

import com.baidu.nani.corelib.net.BaseException;
import com.baidu.nani.corelib.net.upload.bytes.ByteUploadTask;
import com.baidu.nani.corelib.net.upload.image.ImageUploadTask;
import com.baidu.nani.corelib.net.upload.video.MusicUploadTask;
import com.baidu.nani.corelib.net.upload.video.VideoUploadTask;
import com.baidu.nani.corelib.util.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

public class UploadManager {

    private static UploadManager instance;
    /**
     * Maps a file path, or for uploadBytes the caller's emptyFilePath key, to the task uploading
     * it; an entry stays until its task reports success or error.
     */
    private Map<String, UploadService> uploadTasks = new HashMap<>();

    /**
     * Lazily creates the one shared instance; the second null check inside the lock stops two
     * threads that both passed the first check from each creating one.
     */
    public static UploadManager getInstance() {
        if (instance == null) {
            synchronized (UploadManager.class) {
                if (instance == null) {
                    instance = new UploadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Sends a file to any URL through the picture path, with inSameThread false and isOriginalImg
     * fixed to true.
     */
    public void uploadFile(String url, String filePath, final UploadListener uploadListener,
                           UploadProgressListener progressListener){
        uploadPictureTo(url, false, filePath, true, uploadListener, progressListener);
    }

    /**
     * Uses the fixed relative path "c/s/uploadPicture" and runs off the calling thread.
     */
    public void uploadPicture(String filePath, boolean isOriginalImg,
                              final UploadListener uploadListener, UploadProgressListener progressListener) {
        uploadPictureTo("c/s/uploadPicture", false, filePath, isOriginalImg, uploadListener, progressListener);
    }

    /**
     * A new task starts only when no task for filePath is stored or the stored one reports
     * canceled; otherwise the call returns without any callback.
     */
    public void uploadPictureTo(String url, boolean inSameThread, String filePath, boolean isOriginalImg,
                                final UploadListener uploadListener, UploadProgressListener progressListener) {
        UploadService hasUpload = uploadTasks.get(filePath);
        if (hasUpload == null || hasUpload.isCanceled()) {// 避免同一个文件同时上传
            // When offline, no task is created or stored and onError gets a BaseException with the
            // message "no net".
            if (!NetworkUtil.isNetConnected()) {
                if (uploadListener != null) {
                    uploadListener.onError(filePath, new BaseException("no net"));
                }
            } else {
                // The inner listener forwards each callback to the caller, whose listener may be
                // null, and removes the map entry on success or error.
                UploadService uploadService = new ImageUploadTask(url, inSameThread, filePath, isOriginalImg, new UploadListener() {
                    @Override
                    public void onStart() {
                        if (uploadListener != null) {
                            uploadListener.onStart();
                        }
                    }

                    @Override
                    public void onSuccess(Object object) {
                        if (uploadListener != null) {
                            uploadListener.onSuccess(object);
                        }
                        uploadTasks.remove(filePath);
                    }

                    @Override
                    public void onError(String filePath, Throwable e) {
                        if (uploadListener != null) {
                            uploadListener.onError(filePath, e);
                        }
                        uploadTasks.remove(filePath);
                    }
                }, progressListener);
                // The entry is stored before start, so a repeated call for the same path is
                // blocked while the task runs.
                uploadTasks.put(filePath, uploadService);
                uploadService.start();
            }
        }
    }

    public void uploadVideo(String filePath, int duration, UploadListener uploadListener, UploadProgressListener progressListener) {
        uploadVideoInThread(false, filePath, duration, uploadListener, progressListener);
    }

    /**
     * Follows the same guard and listener-wrapping steps as uploadPictureTo, with a
     * VideoUploadTask that also gets the duration.
     */
    public void uploadVideoInThread(boolean inSameThread, String filePath, int duration,
                                    UploadListener uploadListener, UploadProgressListener progressListener) {
        UploadService hasUpload = uploadTasks.get(filePath);
        if (hasUpload == null || hasUpload.isCanceled()) {// 避免同一个文件同时上传
            if (!NetworkUtil.isNetConnected()) {
                if (uploadListener != null) {
                    uploadListener.onError(filePath, new BaseException("no net"));
                }
            } else {
                UploadService uploadService = new VideoUploadTask(inSameThread, filePath, duration, new UploadListener() {
                    @Override
                    public void onStart() {
                        if (uploadListener != null) {
                            uploadListener.onStart();
                        }
                    }

                    @Override
                    public void onSuccess(Object object) {
                        if (uploadListener != null) {
                            uploadListener.onSuccess(object);
                        }
                        uploadTasks.remove(filePath);
                    }

                    @Override
                    public void onError(String filePath, Throwable e) {
                        if (uploadListener != null) {
                            uploadListener.onError(filePath, e);
                        }
                        uploadTasks.remove(filePath);
                    }
                }, progressListener);
                uploadTasks.put(filePath, uploadService);
                uploadService.start();
            }
        }
    }

    /**
     * Follows the same guard and wrapping steps with a MusicUploadTask posting to
     * "c/c/nani/uploadNaniMusic"; here start is called before the entry is stored.
     */
    public void uploadMusic(final String filePath, long duration, UploadListener uploadListener, UploadProgressListener progressListener) {
        UploadService hasUpload = uploadTasks.get(filePath);
        if (hasUpload == null || hasUpload.isCanceled()) {// 避免同一个文件同时上传
            if (!NetworkUtil.isNetConnected()) {
                if (uploadListener != null) {
                    uploadListener.onError(filePath, new BaseException("no net"));
                }
            } else {
                UploadService uploadService = new MusicUploadTask("c/c/nani/uploadNaniMusic", filePath, duration, new UploadListener() {
                    @Override
                    public void onStart() {
                        if (uploadListener != null) {
                            uploadListener.onStart();
                        }
                    }

                    @Override
                    public void onSuccess(Object object) {
                        if (uploadListener != null) {
                            uploadListener.onSuccess(object);
                        }
                        uploadTasks.remove(filePath);
                    }

                    @Override
                    public void onError(String filePath, Throwable e) {
                        if (uploadListener != null) {
                            uploadListener.onError(filePath, e);
                        }
                        uploadTasks.remove(filePath);
                    }
                }, progressListener);
                uploadService.start();
                uploadTasks.put(filePath, uploadService);
            }
        }
    }

    /**
     * emptyFilePath serves only as the duplicate-guard key and the path passed to onError when
     * offline; ByteUploadTask receives only the URL and the bytes.
     */
    public void uploadBytes(String url, final String emptyFilePath, byte[] bytes, final UploadListener uploadListener, UploadProgressListener progressListener) {
        UploadService hasUpload = uploadTasks.get(emptyFilePath);
        if (hasUpload == null || hasUpload.isCanceled()) {// 避免同一个文件同时上传
            if (!NetworkUtil.isNetConnected()) {
                if (uploadListener != null) {
                    uploadListener.onError(emptyFilePath, new BaseException("no net"));
                }
            } else {
                UploadService uploadService = new ByteUploadTask(url, bytes, new UploadListener() {
                    @Override
                    public void onStart() {
                        if (uploadListener != null) {
                            uploadListener.onStart();
                        }
                    }

                    @Override
                    public void onSuccess(Object object) {
                        if (uploadListener != null) {
                            uploadListener.onSuccess(object);
                        }
                        uploadTasks.remove(emptyFilePath);
                    }

                    @Override
                    public void onError(String filePath, Throwable e) {
                        if (uploadListener != null) {
                            uploadListener.onError(filePath, e);
                        }
                        // Removes by emptyFilePath, not by the path the task reports, so the key
                        // stored above is always the one freed.
                        uploadTasks.remove(emptyFilePath);
                    }
                }, progressListener);
                uploadService.start();
                uploadTasks.put(emptyFilePath, uploadService);
            }
        }
    }

    /**
     * Blocks the caller until the request ends and returns "success" only when the server answers
     * with error_code 0; it returns null when offline or on any failure.
     */
    public String uploadAndCheck(String url, byte[] bytes) {
        String s = null;
        if (NetworkUtil.isNetConnected()) {

            // Passes null listeners, so nothing is reported through callbacks and no map entry is
            // made.
            ByteUploadTask uploadService = new ByteUploadTask(url, bytes, null, null);
            s = uploadService.uploadSync();
        }
        return s;
    }

    /**
     * Callbacks for one upload; onSuccess gets the task's result object, which for ByteUploadTask
     * is the response body string.
     */
    public interface UploadListener {
        void onStart();

        void onSuccess(Object object);

        void onError(String path, Throwable e);
    }

    /**
     * For ByteUploadTask the value is the whole percent computed by ProgressRequestBody.
     */
    public interface UploadProgressListener {
        void onProgress(int progress);
    }

}
