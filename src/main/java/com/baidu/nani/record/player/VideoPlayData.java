package com.baidu.nani.record.player;

import android.media.MediaMetadataRetriever;

import com.baidu.nani.record.magicmusic.util.MagicMusicPathUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One clip of a play list: the part [start, end) of a video file, in milliseconds. offset is where
 * the clip begins on the list's timeline.
 */
public class VideoPlayData implements Serializable {
    public String videoPath;
    public int start;
    public int end;
    public int offset;
    /**
     * True for the user's own video, false for material spliced in.
     */
    public boolean isOriginal;
    /**
     * The material's id, for a clip spliced in from the material lists.
     */
    public String material_id;
    /**
     * For a spliced-in clip: the order in which it was inserted, from 0.
     */
    public int insertIndex;

    public VideoPlayData(String videoPath, int start, int end, boolean isOriginal) {
        this.videoPath = videoPath;
        this.start = start;
        this.end = end;
        this.isOriginal = isOriginal;
    }

    public void setInsertIndex(int insertIndex) {
        this.insertIndex = insertIndex;
    }

    public void setMaterialId(String material_id) {
        this.material_id = material_id;
    }

    public int getDuration() {
        return end - start;
    }

    /**
     * The same clips played the other way: the order is turned round and each clip reads from the
     * reversed copy of its file (reverse true) or from the original file again (reverse false). A
     * reversed file has the original's length, so [start, end) becomes [length - end,
     * length - start). Offsets are laid out again from 0.
     */
    public static ArrayList<VideoPlayData> reversePlayDataList(List<VideoPlayData> list, boolean reverse) {
        ArrayList<VideoPlayData> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        int offset = 0;
        for (int i = list.size() - 1; i >= 0; i--) {
            VideoPlayData data = list.get(i);
            String original = MagicMusicPathUtils.getOriginalPath(data.videoPath);
            String path = reverse ? MagicMusicPathUtils.getReversePath(original) : original;
            int length = fileDuration(original, data.end);
            VideoPlayData reversed = new VideoPlayData(path, length - data.end, length - data.start, data.isOriginal);
            reversed.offset = offset;
            reversed.insertIndex = data.insertIndex;
            reversed.material_id = data.material_id;
            offset += reversed.getDuration();
            result.add(reversed);
        }
        return result;
    }

    /**
     * The file's length in ms, or fallback when it cannot be read.
     */
    private static int fileDuration(String path, int fallback) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? fallback : Integer.parseInt(duration);
        } catch (RuntimeException e) {
            return fallback;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to free
            }
        }
    }
}
