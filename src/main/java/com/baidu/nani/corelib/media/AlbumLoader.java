/*
 * Each load first cancels the one before it, so only the latest listener hears a result. The query
 * walks the media store's pictures oldest first and skips rows whose file is gone. It puts each
 * remaining picture into the flat list and into its bucket's album, and albums stay in the order
 * they were first seen.
 */
package com.baidu.nani.corelib.media;

import android.database.Cursor;
import android.provider.MediaStore;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.net.executor.ExecutorProvider;
import com.baidu.nani.corelib.net.executor.SchedulerProvider;
import com.baidu.nani.corelib.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Reads the device's pictures from the media store off the main thread and groups them into albums
 * (one a folder); the listener gets the result on the main thread unless the load was cancelled.
 */
public class AlbumLoader {
    /**
     * The running load; cancel disposes it, so a load that was replaced never reaches its
     * listener.
     */
    private Disposable task;

    public void load(int type, final AlbumLoadListener listener) {
        cancel();
        if (listener != null) {
            listener.onLoadStart();
        }
        task = Observable.fromCallable(this::query)
                .subscribeOn(Schedulers.from(ExecutorProvider.getExecutor()))
                .observeOn(SchedulerProvider.getInstance().getScheduler())
                .subscribe(result -> {
                    if (listener != null) {
                        listener.onLoadFinished(result);
                    }
                }, error -> {
                    // On failure the listener still gets onLoadFinished with an empty result, so
                    // onLoadStart is followed by a finish unless the load was cancelled.
                    LogUtil.logException(error);
                    if (listener != null) {
                        listener.onLoadFinished(new AlbumLoadResult());
                    }
                });
    }

    public void cancel() {
        if (task != null) {
            task.dispose();
            task = null;
        }
    }

    private AlbumLoadResult query() {
        AlbumLoadResult result = new AlbumLoadResult();
        // Keyed by bucket id; insertion order puts the album that holds the oldest picture first.
        Map<String, AlbumData> albums = new LinkedHashMap<>();
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED};
        // Sorted by DATE_ADDED ascending, so the lists come out oldest first and the last picture
        // of each album is its newest.
        try (Cursor cursor = NaniApplication2.getAppContext().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media.DATE_ADDED + " ASC")) {
            // A null cursor ends the loop at once and gives an empty result.
            while (cursor != null && cursor.moveToNext()) {
                ImageFileInfo image = new ImageFileInfo();
                image.path = cursor.getString(0);
                image.dateAdded = cursor.getLong(3);
                // Rows with no path, or whose file no longer exists on disk, are left out of both
                // the list and the albums.
                if (image.path == null || !new File(image.path).exists()) {
                    continue;
                }
                result.imageList.add(image);
                String bucket = cursor.getString(1);
                AlbumData album = albums.get(bucket);
                if (album == null) {
                    album = new AlbumData();
                    album.setAlbumId(bucket);
                    album.setAlbumName(cursor.getString(2));
                    album.setMediaList(new ArrayList<MediaFileInfo>());
                    albums.put(bucket, album);
                }
                album.getMediaList().add(image);
                // Overwritten for each picture, so the cover ends up as the newest one.
                album.setCover(image);
            }
        }
        // Counts are filled in only now that every picture is grouped; for example, a bucket with
        // five existing pictures gets "5".
        for (AlbumData album : albums.values()) {
            album.setCount(String.valueOf(album.getMediaList().size()));
            result.albumList.add(album);
        }
        return result;
    }
}
