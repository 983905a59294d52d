/*
 * Stores the session state as plain fields behind getters and setters, with no logic of its own.
 * Because the class is Serializable, every non-transient field's object must also be serializable
 * when the box is written with Java serialization, or the write throws NotSerializableException.
 * Getters return the stored lists and objects themselves, and setters keep the caller's reference.
 * A list changed after setChoosedStickerList, for example, therefore also changes inside the box.
 */
package com.baidu.nani.record.editvideo.data;

import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.corelib.entity.result.StickerItem;
import com.baidu.nani.record.EffectItem;
import com.baidu.nani.record.filter.BeautyLevel;
import com.baidu.nani.record.filter.FilterValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The state of a recording session handed from the record screen to edit and into drafts, so
 * that going back or reopening a draft restores it: the recorded segments, music, speed, beauty,
 * filter and sticker choices, and the session's own settings.
 */
public class VideoRecordBox implements Serializable {
    /**
     * This is declared as ArrayList rather than List, so callers must pass that class; it is null
     * until setRecordVideoList runs.
     */
    private ArrayList<VideoRecordInfo> recordVideoList;
    private CloudMusicResult.MusicTagList.MusicInfo musicInfo;
    /**
     * A fresh box reports 1.0f until setSpeed is called.
     */
    private float speed = 1.0f;
    /**
     * This starts at -1, the same no-row value that VideoPostManagerData uses for mDBId.
     */
    private long dbId = -1;
    /**
     * No UUID is generated here; it stays null until setUuid is called.
     */
    private String uuid;
    private String topic;
    private String reward;
    private String joinVideoTid;
    private String followVideoPath;
    /**
     * recordType and maxRecordDuration are plain ints that start at 0, and no range is checked
     * when they are set.
     */
    private int recordType;
    private int maxRecordDuration;
    private boolean canSwitchRecordType;
    /**
     * full, filterIconChoosed and stickerIconChoosed all start false.
     */
    private boolean full;
    private boolean filterIconChoosed;
    private boolean stickerIconChoosed;
    /**
     * These hold the single current beauty, filter and sticker choice beside the lists below.
     * Nothing here keeps them in step with those lists, so a caller that changes one must change
     * the other itself.
     */
    private EffectItem<BeautyLevel> beautyEffect;
    private EffectItem<FilterValue> filterEffect;
    private StickerItem stickerItem;
    /**
     * These four lists are null until set, so a reader must check for null before iterating.
     */
    private List<EffectItem<BeautyLevel>> choosedBeautyList;
    private List<EffectItem<String>> choosedFilterList;
    private List<StickerItem> choosedStickerList;
    private List<String> choosedSpeedList;

    /**
     * This returns the stored list itself, not a copy, so adding or removing segments through it
     * changes the box.
     */
    public ArrayList<VideoRecordInfo> getRecordVideoList() {
        return recordVideoList;
    }

    public void setRecordVideoList(ArrayList<VideoRecordInfo> recordVideoList) {
        this.recordVideoList = recordVideoList;
    }

    public CloudMusicResult.MusicTagList.MusicInfo getMusicInfo() {
        return musicInfo;
    }

    public void setMusicInfo(CloudMusicResult.MusicTagList.MusicInfo musicInfo) {
        this.musicInfo = musicInfo;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /**
     * The draft row this session belongs to, or -1.
     */
    public long getDBId() {
        return dbId;
    }

    public void setDBId(long dbId) {
        this.dbId = dbId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    /**
     * Whether the topic pays a reward, "1" or "0" as the server sends it.
     */
    public String isReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public String getJoinVideoTid() {
        return joinVideoTid;
    }

    public void setJoinVideoTid(String joinVideoTid) {
        this.joinVideoTid = joinVideoTid;
    }

    public String getFollowVideoPath() {
        return followVideoPath;
    }

    public void setFollowVideoPath(String followVideoPath) {
        this.followVideoPath = followVideoPath;
    }

    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public int getMaxRecordDuration() {
        return maxRecordDuration;
    }

    public void setMaxRecordDuration(int maxRecordDuration) {
        this.maxRecordDuration = maxRecordDuration;
    }

    public boolean isCanSwitchRecordType() {
        return canSwitchRecordType;
    }

    public void setCanSwitchRecordType(boolean canSwitchRecordType) {
        this.canSwitchRecordType = canSwitchRecordType;
    }

    public boolean isFull() {
        return full;
    }

    public void setFull(boolean full) {
        this.full = full;
    }

    public boolean isFilterIconChoosed() {
        return filterIconChoosed;
    }

    public void setFilterIconChoosed(boolean filterIconChoosed) {
        this.filterIconChoosed = filterIconChoosed;
    }

    public boolean isStickerIconChoosed() {
        return stickerIconChoosed;
    }

    public void setStickerIconChoosed(boolean stickerIconChoosed) {
        this.stickerIconChoosed = stickerIconChoosed;
    }

    public EffectItem<BeautyLevel> getBeautyEffect() {
        return beautyEffect;
    }

    public void setBeautyEffect(EffectItem<BeautyLevel> beautyEffect) {
        this.beautyEffect = beautyEffect;
    }

    public EffectItem<FilterValue> getFilterEffect() {
        return filterEffect;
    }

    public void setFilterEffect(EffectItem<FilterValue> filterEffect) {
        this.filterEffect = filterEffect;
    }

    public StickerItem getStickerItem() {
        return stickerItem;
    }

    public void setStickerItem(StickerItem stickerItem) {
        this.stickerItem = stickerItem;
    }

    /**
     * This returns the same list object last passed to setChoosedBeautyList, or null.
     */
    public List<EffectItem<BeautyLevel>> getChoosedBeautyList() {
        return choosedBeautyList;
    }

    public void setChoosedBeautyList(List<EffectItem<BeautyLevel>> choosedBeautyList) {
        this.choosedBeautyList = choosedBeautyList;
    }

    public List<EffectItem<String>> getChoosedFilterList() {
        return choosedFilterList;
    }

    public void setChoosedFilterList(List<EffectItem<String>> choosedFilterList) {
        this.choosedFilterList = choosedFilterList;
    }

    public List<StickerItem> getChoosedStickerList() {
        return choosedStickerList;
    }

    public void setChoosedStickerList(List<StickerItem> choosedStickerList) {
        this.choosedStickerList = choosedStickerList;
    }

    public List<String> getChoosedSpeedList() {
        return choosedSpeedList;
    }

    public void setChoosedSpeedList(List<String> choosedSpeedList) {
        this.choosedSpeedList = choosedSpeedList;
    }
}
