/*
 * Keeps the home video lists consistent with local caches. dedupe cleans a fresh list, and
 * appendCache tops it up with still-valid old items through filterExpired. The recommend list is
 * stored as JSON under the recommend URL key, and markPlayed rewrites it with played flags.
 * filterUnplayed does not delete played videos at once: it writes their URLs to a file in the
 * delete directory, and clearDownloadCache later reads those files and removes the matching cached
 * video files. putCache and takeCache hand a list between screens through an in-memory map keyed
 * by a random UUID.
 */
package com.baidu.nani.home.model;

import android.text.TextUtils;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.net.HttpCache;
import com.baidu.nani.corelib.net.executor.ExecutorProvider;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.corelib.util.NumberUtils;
import com.baidu.nani.corelib.util.PermissionUtil;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.foundation.preload.ProxyCacheManager;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class HomeCacheManager {

    public static List<VideoItemData> filterExpired(List<VideoItemData> dataList) {
        return filterExpired(dataList, NumberUtils.DEFAULT_EXPIRE_TIME);
    }

    /**
     * Keeps items fetched less than timeSpan milliseconds ago that are not yet played. Nulls are
     * dropped and the input list is left unchanged. For example, with a span of 600000 an unplayed
     * item fetched 5 minutes ago is kept, and one fetched 15 minutes ago is not.
     */
    public static List<VideoItemData> filterExpired(List<VideoItemData> dataList, long timeSpan) {
        List<VideoItemData> newList = new ArrayList<>();
        if (ListUtils.isListEmpty(dataList)) {
            return newList;
        }

        int size = dataList.size();
        for (int i = 0; i < size; i++) {
            VideoItemData item = dataList.get(i);
            if (item == null) {
                continue;
            }

            if ((System.currentTimeMillis() - item.timeObtainData) < timeSpan
                    && !item.isPlayed) {
                newList.add(item);
            }
        }
        return newList;
    }

    public static List<VideoItemData> filterUnplayed(List<VideoItemData> dataList) {
        List<VideoItemData> newList = new ArrayList<>();
        if (ListUtils.isListEmpty(dataList)) {
            return newList;
        }

        List<String> deleteList = new ArrayList<>();
        int size = dataList.size();
        for (int i = 0; i < size; i++) {
            VideoItemData item = dataList.get(i);
            if (item == null) {
                continue;
            }
            if (!item.isPlayed) {
                // The page is reset in place, so the caller's item objects change too.
                item.page = -1;
                newList.add(item);
            } else {
                // Only the URL is recorded here; the files go later through clearDownloadCache.
                deleteList.add(item.video_url);
            }
        }

        deleteCacheFiles(deleteList);
        return newList;
    }

    private static void deleteCacheFiles(List<String> deleteList) {
        // Without storage permission the URLs are dropped and nothing is recorded.
        if (PermissionUtil.hasStoragePermission(NaniApplication2.getAppContext())) {
            if (ListUtils.isListEmpty(deleteList)) {
                return;
            }

            Observable.create((ObservableOnSubscribe<Boolean>) e -> {
                String json = new Gson().toJson(deleteList, List.class);
                // Each call writes its own file in the delete directory, named by the current time
                // in milliseconds and holding the URLs as a JSON array.
                File deleteFile = new File(FileUtils.getDeleteDir() + System.currentTimeMillis());
                FileUtils.writeStringToFile(deleteFile, json, false);
                if (!e.isDisposed()) {
                    e.onNext(true);
                    e.onComplete();
                }
            }).subscribeOn(Schedulers.from(ExecutorProvider.getExecutor()))
                    .subscribe(Functions.emptyConsumer(), throwable -> LogUtil.e(throwable));
        }
    }

    /**
     * Changes newList: old items that are still valid are added after the new ones. For example,
     * 20 new items plus 3 unexpired unplayed old ones give 23.
     */
    public static void appendCache(List<VideoItemData> newList,
                                    List<VideoItemData> oldList) {
        List<VideoItemData> filterList = filterExpired(oldList);
        if (ListUtils.isListEmpty(filterList)) {
            return;
        }
        newList.addAll(filterList);
    }

    public static void dedupe(List<VideoItemData> newList, List<VideoItemData> oldList) {
        if (ListUtils.isListEmpty(newList)) {
            return;
        }

        List<VideoItemData> dataList = new ArrayList<>();
        for (VideoItemData itemData : newList) {
            // Entries missing a thread id, video URL, author or author user id are removed before
            // any comparison.
            if (itemData == null
                    || TextUtils.isEmpty(itemData.thread_id)
                    || TextUtils.isEmpty(itemData.video_url)
                    || itemData.author_info == null
                    || TextUtils.isEmpty(itemData.author_info.user_id)) {
                dataList.add(itemData);
            }
        }

        if (dataList.size() > 0) {
            // removeAll also drops null entries, since any null was collected above.
            newList.removeAll(dataList);
            dataList.clear();
        }

        if (ListUtils.isListEmpty(oldList)) {
            return;
        }

        // A new item is removed when any old item has the same non-empty thread_id; oldList itself
        // is not changed.
        for (VideoItemData newItem : newList) {
            for (VideoItemData oldItem : oldList) {
                if (newItem != null
                        && oldItem != null
                        && !TextUtils.isEmpty(newItem.thread_id)
                        && TextUtils.equals(newItem.thread_id, oldItem.thread_id)) {
                    dataList.add(newItem);
                    break;
                }
            }
        }

        if (dataList.size() > 0) {
            newList.removeAll(dataList);
        }
    }

    /**
     * An empty list clears the cache rather than saving an empty array; serialisation runs on the
     * shared executor.
     */
    public static void saveRecommendCache(List<VideoItemData> videoList) {
        if (ListUtils.isListEmpty(videoList)) {
            clearRecommendCache();
            return;
        }

        Observable.create((ObservableOnSubscribe<Boolean>) e -> {
                    String json = new Gson().toJson(videoList);
                    HttpCache.getInstance().saveCacheAsync("c/f/nani/recommend/list", json,
                            true, true);
                    e.onNext(true);
                    e.onComplete();
        }).subscribeOn(Schedulers.from(ExecutorProvider.getExecutor()))
                .subscribe(Functions.emptyConsumer(), throwable -> LogUtil.e(throwable));
    }

    public static void clearRecommendCache() {
        HttpCache.getInstance().saveCacheAsync("c/f/nani/recommend/list", "", true,
                false);
    }

    /**
     * Synchronized, so concurrent calls build their maps and save one at a time.
     */
    public static synchronized void markPlayed(List<VideoItemData> dataList, Set<String> playedIds) {
        if (ListUtils.isListEmpty(dataList)) {
            clearRecommendCache();
            return;
        }
        try {
            // The copy is shallow, so isPlayed is set on the same item objects the caller holds.
            List<VideoItemData> dataCopy = new ArrayList<>(dataList);
            int size = dataCopy.size();
            HashMap<String, VideoItemData> itemMap = new HashMap<>();
            for (int i = 0; i < size; i++) {
                VideoItemData item = dataCopy.get(i);
                if (item != null) {
                    // Items sharing a thread_id collapse to the last one, so only that item gets
                    // marked.
                    itemMap.put(item.thread_id, item);
                }
            }
            for (String id : playedIds) {
                VideoItemData item = itemMap.get(id);
                if (item != null) {
                    item.isPlayed = true;
                }
            }

            HttpCache.getInstance().saveCacheAsync("c/f/nani/recommend/list", new
                    Gson().toJson(dataCopy), true, true);
        } catch (Throwable e) {
            LogUtil.e(e);
        }
    }

    /**
     * Created lazily by putCache; takeCache returns null before then.
     */
    public static HashMap<String, List<VideoItemData>> videoCache;

    public static String putCache(List<VideoItemData> videoList) {
        if (videoCache == null) {
            videoCache = new HashMap<>();
        }
        String id = UUID.randomUUID().toString();
        videoCache.put(id, videoList);
        return id;
    }

    public static List<VideoItemData> takeCache(String id) {
        if (videoCache == null) {
            return null;
        }
        // Removing while reading makes each id single-use: a second take returns null.
        return videoCache.remove(id);
    }

    public static void clearDownloadCache() {
        if (PermissionUtil.hasStoragePermission(NaniApplication2.getAppContext())) {
            // Deletion runs on the shared executor, and only with storage permission; errors are
            // logged.
            Observable.create((ObservableOnSubscribe<Boolean>)
                    e -> deleteDownloadedFiles(e)).subscribeOn(Schedulers.from(ExecutorProvider
                            .getExecutor()))
                    .subscribe(Functions.emptyConsumer(), throwable -> LogUtil.e(throwable));
        }
    }

    private static void deleteDownloadedFiles(ObservableEmitter<Boolean> emitter) {
        if (emitter == null) {
            return;
        }

        // Reads the URL files that deleteCacheFiles wrote.
        String deleteDir = FileUtils.getDeleteDir();
        File dir = new File(deleteDir);
        if (dir == null || !dir.exists()) {
            return;
        }

        File[] files = dir.listFiles();
        // An empty directory emits false; a completed pass emits true.
        if (files == null || files.length == 0) {
            if (!emitter.isDisposed()) {
                emitter.onNext(false);
                emitter.onComplete();
            }
            return;
        }
        int length = files.length;
        for (int i = 0; i < length; i++) {
            File file = files[i];
            if (file == null || !file.exists()) {
                continue;
            }

            // read data from file
            List list = new Gson().fromJson(FileUtils.readFileToString(file), List.class);
            if (list == null || list.size() == 0) {
                continue;
            }

            int listSize = list.size();
            // delete files which were saved in list
            for (int j = 0; j < listSize; j++) {
                // Entries in the JSON array that are not strings are skipped.
                if (!(list.get(j) instanceof String)) {
                    continue;
                }
                String videoUrl = (String) list.get(j);
                String proxyUrl;
                // Resolves a local path for the video: the proxy URL when the proxy reports it
                // cached, otherwise the cached file path.
                if (ProxyCacheManager.getInstance().isCached(videoUrl)) {
                    proxyUrl = ProxyCacheManager.getInstance().getProxyUrl(videoUrl);
                } else {
                    proxyUrl = ProxyCacheManager.getInstance().getCachedFilePath(videoUrl);
                }
                // Values that still point at the network or the local proxy host are not files, so
                // nothing is deleted for them.
                if (StringUtils2.isEmpty(proxyUrl)  || proxyUrl.contains("http")
                        || proxyUrl.contains("127.0.0.1")) {
                    continue;
                }

                if (proxyUrl.startsWith("file://")) {
                    proxyUrl = proxyUrl.replace("file://", "");
                }
                File videoFile = new File(proxyUrl);
                if (videoFile.exists()) {
                    videoFile.delete();
                }

                // A partial download with a .download suffix next to the file is removed too. For
                // example, /x/v.mp4 also removes /x/v.mp4.download.
                if (!proxyUrl.endsWith(".download")) {
                    String downloadFilePath = proxyUrl + ".download";
                    File downloadFile = new File(downloadFilePath);
                    if (downloadFile.exists()) {
                        downloadFile.delete();
                    }
                }

            }
            // delete the file which has saved them.
            file.delete();
        }
        // notify of delete finished.
        if (!emitter.isDisposed()) {
            emitter.onNext(true);
            emitter.onComplete();
        }
    }
}
