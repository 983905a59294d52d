/*
 * Reactive helpers around Mp4Utils: one emits the fast-start state of a file, the other rewrites a
 * video through Mp4Utils.makeFaststart and moves the result over the source. The work inside map
 * runs when the observable is subscribed, on whatever scheduler the caller chooses.
 */
package com.baidu.nani.record.editvideo.util;

import android.text.TextUtils;

import com.baidu.nani.foundation.mp4.Mp4Utils;

import io.reactivex.Observable;

import java.io.File;

public class VideoFileHelper {

    public static Observable<Integer> loadDuration(String inPath) {
        // An empty path emits 2 at once without calling Mp4Utils.
        return TextUtils.isEmpty(inPath) ? Observable.just(2) :
            Observable.just(inPath)
                .map(path -> Mp4Utils.getFaststartState(path));
    }

    public static Observable<Boolean> moveVideo(String srcVideo, String desVideo) {
        // Empty paths or a missing source emit false without any processing; a failed
        // makeFaststart also ends as false.
        return TextUtils.isEmpty(srcVideo) || TextUtils.isEmpty(desVideo) || !new File(srcVideo).exists() ? Observable
            .just(false) :
            Observable
                .just(new PathPair(srcVideo, desVideo))
                .map(paths -> new PathPair(paths.inPath, paths.outPath, Mp4Utils.makeFaststart
                    (paths.inPath, paths.outPath)))
                // on success the processed output replaces the source file
                .map(paths -> paths.succeeded ? renameFile(paths.outPath, paths.inPath) : paths.succeeded);
    }

    private static boolean renameFile(String inPath, String outPath) {
        // Renaming needs two different non-empty paths that both exist; File.renameTo then reports
        // success, and false covers every refusal.
        return !TextUtils.isEmpty(inPath) && !TextUtils.isEmpty(outPath) && !TextUtils.equals(inPath, outPath) &&
                new File(inPath).exists() && new File(outPath).exists() &&
                new File(inPath).renameTo(new File(outPath));
    }

    private static class PathPair {
        final String inPath;
        final String outPath;
        boolean succeeded;

        public PathPair(String inPath, String outPath) {
            this(inPath, outPath, false);
        }

        public PathPair(String inPath, String outPath, boolean succeeded) {
            this.inPath = inPath;
            this.outPath = outPath;
            this.succeeded = succeeded;
        }
    }
}
