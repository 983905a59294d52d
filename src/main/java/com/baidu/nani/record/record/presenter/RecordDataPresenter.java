/*
 * Keeps per-segment recording data. setRecordInfo appends a time record and a video record
 * together, and status changes append, drop or clear each segment's beauty, filter, sticker and
 * speed values. clearEffects removes the last segment and deletes its video and shadow files on a
 * background task. Status 12 clears everything and deletes the parent folder of each segment's
 * video. Once resetEffects sets discarded, no more files are deleted, though lists are still
 * cleared. Getters return the live lists, and the name getters build string lists from them.
 */
package com.baidu.nani.record.record.presenter;

import android.text.TextUtils;

import com.baidu.nani.corelib.asyncTask.BdAsyncTask;
import com.baidu.nani.corelib.entity.result.StickerItem;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.record.EffectItem;
import com.baidu.nani.record.RecordTimeInfo;
import com.baidu.nani.record.editvideo.data.VideoRecordInfo;
import com.baidu.nani.record.filter.BeautyLevel;
import com.baidu.nani.record.filter.FilterValue;
import com.baidu.nani.record.record.contract.RecordEffectContract;
import com.baidu.nani.record.record.contract.ShadowPathUtils;
import com.baidu.nani.record.record.listener.RecordStatusListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class RecordDataPresenter implements RecordEffectContract.RecordEffectView, RecordStatusListener {
    private RecordEffectContract.EffectItemSource view;
    private float speed = 1.0f;
    /**
     * setRecordInfo and clearEffects change this list and videoInfos together, so the last entries
     * describe the same segment.
     */
    private LinkedList<RecordTimeInfo> timeInfos = new LinkedList<>();//用于存放每次的相关录制信息
    private LinkedList<VideoRecordInfo> videoInfos = new LinkedList<>();//用于存放每次的相关录制信息
    private List<EffectItem<BeautyLevel>> beautyEffects;
    private List<EffectItem<FilterValue>> filterEffects;
    private List<StickerItem> stickers;
    /**
     * Speed of each segment as text, e.g. 1.0f becomes "1.0"; handed out by getLocalEffectPaths.
     */
    private List<String> speedLabels;
    /**
     * Set by resetEffects and never cleared here; it stops all file deletion.
     */
    private boolean discarded;

    public RecordDataPresenter() {
        this.beautyEffects = new ArrayList<>();
        this.filterEffects = new ArrayList<>();
        this.stickers = new ArrayList<>();
        this.speedLabels = new ArrayList<>();
    }

    @Override
    public void bindView(RecordEffectContract.EffectItemSource source) {
        this.view = source;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onAttach() {
    }

    @Override
    public void onDetach() {
    }

    @Override
    public void resetEffects() {
        discarded = true;
    }

    @Override
    public void setRecordInfo(RecordTimeInfo timeInfo, VideoRecordInfo videoInfo) {
        timeInfos.add(timeInfo);
        videoInfos.add(videoInfo);
    }

    @Override
    public boolean isEffectEnabled() {
        // True only while no segment has been recorded.
        return ListUtils.isListEmpty(timeInfos);
    }

    @Override
    public float getEffectIntensity() {
        // Speed of the last segment, or -1 when there is none.
        return ListUtils.isListEmpty(timeInfos) ? -1 : timeInfos.getLast().speed;
    }

    @Override
    public Iterator getEffectIterator() {
        return timeInfos.iterator();
    }

    @Override
    public List<VideoRecordInfo> getRecordInfos() {
        return videoInfos;
    }

    /**
     * Reads the last segment's time record, 0 when empty; getCurrentFilterIndex works the same
     * way.
     */
    @Override
    public int getCurrentStickerIndex() {
        return ListUtils.isListEmpty(timeInfos) ? 0 : timeInfos.getLast().videoTrueLength;
    }

    @Override
    public int getCurrentFilterIndex() {
        return ListUtils.isListEmpty(timeInfos) ? 0 : timeInfos.getLast().videoLength;
    }

    @Override
    public String getCurrentEffectName() {
        // Video path of the last segment, or an empty string when there is none.
        return ListUtils.isListEmpty(videoInfos) ? "" : videoInfos.getLast().getVideoPath();
    }

    @Override
    public void clearEffects() {
        //录制中感官变化（删除了这个影像，对应index都减一），其余对象移除数组最后一位即可
        if (!ListUtils.isListEmpty(timeInfos))
            timeInfos.removeLast();
        // The removed segment's video file and its shadow file are deleted off the calling thread.
        if (!ListUtils.isListEmpty(videoInfos))
            deleteFiles(videoInfos.removeLast().getVideoPath());
    }

    @Override
    public int getBeautyLevelIndex() {
        return (view != null) ? view.getItemIndex() : 0;
    }

    @Override
    public void onStatusChanged(int status, RecordStatusCondition condition) {
        // Status 10 snapshots the view's current beauty, filter and sticker plus the speed as one
        // segment, 11 drops the last snapshot, and 12 wipes all snapshots and segment files.
        switch (status) {
            case 10:
                //记录本段的美颜、滤镜、贴纸和速度
                beautyEffects.add(view.getBeautyItem());
                filterEffects.add(view.getFilterItem());
                addSticker(view.getStickerItem());
                speedLabels.add(speed + "");
                break;
            case 11:
                //移除最后一段的特效属性
                removeLast(beautyEffects);
                removeLast(filterEffects);
                removeLast(stickers);
                removeLast(speedLabels);
                break;
            case 12:
                //清空全部特效属性并删除临时文件
                beautyEffects.clear();
                filterEffects.clear();
                stickers.clear();
                speedLabels.clear();
                deleteTempFiles();
                break;
        }
    }

    private void deleteTempFiles() {
        if (!discarded) {
            int size = videoInfos.size();
            if (size == 0)
                return;
            String[] path = new String[size];
            // Collects every segment's path so each segment's folder can be removed in one
            // background task.
            for (int i = 0; i < size; i++) {
                path[i] = videoInfos.get(i).getVideoPath();
            }
            deleteParentDirs(path);
        }
        timeInfos.clear();
        videoInfos.clear();
    }

    /**
     * Deletes the whole folder holding each path, recursively, in a background task.
     */
    private void deleteParentDirs(final String... path) {
        if (path == null || path.length == 0 || discarded)
            return;
        new BdAsyncTask<String, Void, Void>() {
            @Override
            protected Void doInBackground(String... strings) {
                if (strings == null || strings.length == 0)
                    return null;
                for (int i = 0; i < strings.length; i++) {
                    FileUtils.deleteRecursive(new File(strings[i]).getParentFile());
                }
                return null;
            }
        }.execute(path);
    }


    /**
     * Deletes each file and the file at its shadow path; files that are absent are skipped.
     */
    private void deleteFiles(final String... path) {
        if (path == null || path.length == 0 || discarded)
            return;
        new BdAsyncTask<String, Void, Void>() {
            @Override
            protected Void doInBackground(String... strings) {
                if (strings == null || strings.length == 0)
                    return null;
                for (int i = 0; i < strings.length; i++) {
                    FileUtils.deleteFileIfExists(strings[i]);
                    //同时删除掉对应的阴影部分
                    FileUtils.deleteFileIfExists(ShadowPathUtils.toShadowPath(strings[i]));
                }
                return null;
            }
        }.execute(path);
    }


    /**
     * Example: with stickers [A], adding A again gives [copy of A, A], so consecutive entries are
     * never the same object.
     */
    private void addSticker(StickerItem sticker) {
        //如果上一个贴纸与新贴纸是同一对象，则用其副本替换上一个
        int index = ListUtils.size(stickers);
        StickerItem lastItem = ListUtils.getItem(stickers, index - 1);
        if (lastItem != null && lastItem == sticker) {
            stickers.set(index - 1, lastItem.cloneSticker());
        }
        stickers.add(sticker);
    }

    /**
     * Does nothing on an empty list, so a status 11 with no segments is harmless.
     */
    private void removeLast(List list) {
        if (!ListUtils.isListEmpty(list)) {
            list.remove(list.size() - 1);
        }
    }

    @Override
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    @Override
    public List<StickerItem> getStickerList() {
        return stickers;
    }

    @Override
    public List<String> getStickerNames() {
        List<String> names = new ArrayList<>(stickers.size());
        for (StickerItem sticker :
                stickers) {
            if (sticker != null) {
                // Sticker ids as text; null entries are skipped.
                names.add(String.valueOf(sticker.id));
            }
        }
        return names;
    }

    @Override
    public List<EffectItem<BeautyLevel>> getBeautyList() {
        return beautyEffects;
    }

    @Override
    public List<String> getBeautyNames() {
        List<String> names = new ArrayList<>(beautyEffects.size());
        for (EffectItem<BeautyLevel> effect :
                beautyEffects) {
            if (effect != null && !TextUtils.isEmpty(effect.getName())) {
                // "Normal" is reported as "0"; null or unnamed items are skipped.
                names.add(effect.getName().equals("Normal") ? "0" : effect.getName());
            }
        }
        return names;
    }

    @Override
    public List<EffectItem<FilterValue>> getFilterList() {
        return filterEffects;
    }

    @Override
    public List<String> getFilterNames() {
        List<String> names = new ArrayList<>(filterEffects.size());
        for (EffectItem<FilterValue> effect :
                filterEffects) {
            // Uses each filter's value string and skips items without one.
            if (effect != null && effect.getValue() != null) {
                String value = effect.getValue().getValue();
                if (!TextUtils.isEmpty(value)) {
                    names.add(value);
                }
            }
        }
        return names;
    }

    @Override
    public List<String> getLocalEffectPaths() {
        return speedLabels;
    }

    @Override
    public void setStickerItems(List<StickerItem> items) {
        // These setters append to the existing lists rather than replace them.
        ListUtils.addAllIfNotEmpty(stickers, items);
    }

    @Override
    public void setFilterItems(List<EffectItem<FilterValue>> items) {
        ListUtils.addAllIfNotEmpty(filterEffects, items);
    }

    @Override
    public void setBeautyItems(List<EffectItem<BeautyLevel>> items) {
        ListUtils.addAllIfNotEmpty(beautyEffects, items);
    }

    @Override
    public void setEffectPaths(List<String> items) {
        ListUtils.addAllIfNotEmpty(speedLabels, items);
    }
}
