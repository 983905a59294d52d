/*
 * Reports whether a media source contains an audio track by opening it with MediaExtractor and
 * checking each track's MIME type for an "audio/" prefix. The extractor is released on every path
 * once it has been created.
 */
package com.baidu.nani.record.editvideo;

import android.annotation.TargetApi;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.IOException;

public class MediaTrackUtils {
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static boolean hasAudioTrack(String source) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            MediaExtractor extractor = new MediaExtractor();
            try {
                // An unreadable or unsupported source throws IOException here. The exception is
                // logged and the method falls through to false.
                extractor.setDataSource(source);
                for (int i = 0; i < extractor.getTrackCount(); ++i) {
                    MediaFormat mediaFormat = extractor.getTrackFormat(i);
                    // Returns on the first audio track found. A file with video only gives false
                    // once all tracks have been checked.
                    if (MediaTrackUtils.isAudioFormat(mediaFormat)) {
                        return true;
                    }
                }
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            } finally {
                // Runs on both the early return and the exception path, so the native extractor is
                // always freed.
                extractor.release();
            }
            return false;
        }
        // Tracks cannot be inspected below API 16, so an audio track is assumed.
        return true;
    }

    public static boolean isAudioFormat(final MediaFormat format) {
        final String mime = getMimeType(format);
        // Matches top-level audio MIME types such as "audio/mp4a-latm". A video MIME type such as
        // "video/avc" gives false.
        return mime.startsWith("audio/");
    }

    public static String getMimeType(final MediaFormat format) {
        return format.getString(MediaFormat.KEY_MIME);
    }
}
