/*
 * Mixes a music file into a video on a BdAsyncTask background thread and reports the outcome
 * through the MixCallback set beforehand. When the music has a start offset, it is first cut to a
 * temporary clip beside the video. One of three processing paths is then chosen from the two
 * volumes and whether music is present, and the clip is deleted afterwards. Results arrive on
 * onMixResult, and only when a callback is set.
 */
package com.baidu.nani.record.editvideo.model;

import android.text.TextUtils;

import com.baidu.nani.corelib.asyncTask.BdAsyncTask;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.record.local.data.LocalVideoInfo;
import com.baidu.nani.record.meida.MediaProcessor;
import com.baidu.nani.record.meida.MediaResult;
import com.baidu.nani.record.util.LocalMediaUtils;

import java.io.File;

public class MusicVideoMixer {

    private MixCallback callback;

    public void mixMusic(final String videoPath, final String musicPath, final String outputPath, final boolean hasOriginMusic, final float underStoreVolume, final float originMusicVolume, final long musicStartPosition) {
        // The && binds first, so input is rejected when origin music is flagged but the music path
        // is empty, or when either video path is empty; the rejection hands back the input video
        // path.
        if (hasOriginMusic && TextUtils.isEmpty(musicPath) || TextUtils.isEmpty(videoPath) || TextUtils.isEmpty(outputPath)) {
            if (callback != null) {
                callback.onMixResult(videoPath, -4399, "");
            }
            return;
        }

        new BdAsyncTask<Void, Integer, MediaResult>() {
            @Override
            protected MediaResult doInBackground(Void... params) {
                boolean clipMusicSuccess = false;
                // The temporary clip sits in the video's folder, with a timestamp suffix to keep
                // names apart.
                String clipMusicPath = new File(videoPath).getParent() + File.separator + "clip_music" + System.currentTimeMillis();

                // Cut the music so that it starts at the chosen position and lasts as long as the video
                if (musicStartPosition > 0 && !StringUtils2.isEmpty(musicPath)) {
                    // Stays -1 when the video length can't be read. Otherwise the clip ends one
                    // video length after the start, e.g. start 3000 and duration 15000 give end
                    // 18000.
                    long endTimeMs = -1;
                    LocalVideoInfo videoInfo = LocalMediaUtils.getVideoInfoByPath(videoPath);
                    if (videoInfo != null && videoInfo.getDuration() != 0) {
                        endTimeMs = musicStartPosition + videoInfo.getDuration();
                    }

                    clipMusicSuccess = MediaProcessor.getInstance().clipMusic(musicPath, clipMusicPath, musicStartPosition, endTimeMs);
                }

                // If no clip was made or clipping failed, the untouched music path is used, which
                // may be null or empty.
                clipMusicPath = clipMusicSuccess ? clipMusicPath : musicPath;

                MediaResult result;
                // Both volumes at zero means a plain copy that ignores any music.
                if (underStoreVolume == 0 && originMusicVolume == 0) {
                    result = MediaProcessor.getInstance().copyVideo(videoPath, outputPath);
                } else if (StringUtils2.isEmpty(clipMusicPath)) {
                    result = MediaProcessor.getInstance().adjustOriginVolume(videoPath, originMusicVolume, outputPath);
                } else {
                    result = MediaProcessor.getInstance().mixMusicTrack(videoPath, clipMusicPath, outputPath, hasOriginMusic, originMusicVolume, underStoreVolume);
                }

                // Only a clip this task created is deleted, so the caller's music file is never
                // removed.
                if (clipMusicSuccess) {
                    File file = new File(clipMusicPath);
                    file.delete();
                }

                return result;
            }

            @Override
            protected void onPostExecute(MediaResult result) {
                super.onPostExecute(result);
                if (callback != null) {
                    // Success reports the output path with code -4399 and an empty message, the
                    // same code used for rejected input. A null result is reported as code 1, and
                    // any other failure passes the processor's own code and message with a null
                    // path.
                    if (result != null && result.code == 0) {
                        callback.onMixResult(outputPath, -4399, "");
                    } else if (result == null) {
                        callback.onMixResult(null, 1, "error");
                    } else {
                        callback.onMixResult(null, result.code, result.msg);
                    }
                }
            }
        }.execute();
    }

    public interface MixCallback {
        public void onMixResult(String videoPath, int errorCode, String message);
    }

    public void setCallback(MixCallback callback) {
        this.callback = callback;
    }
}
