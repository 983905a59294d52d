/*
 * Stores and loads video-editing drafts for one user as JSON strings through DraftDao, keyed by
 * database row id. Writes serialize a VideoPostManagerData with Gson after filling in a version
 * name. Reads go through parseDraft, which accepts that whole-object form and also an older form
 * with single-letter keys, which it rebuilds field by field. A row that fails to parse is logged
 * and left out, so lists can be shorter than the stored row count.
 */
package com.baidu.nani.record.editvideo.data;

import android.text.TextUtils;

import com.baidu.nani.corelib.data.VideoInfo;
import com.baidu.nani.corelib.db.draft.DraftDao;
import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.corelib.util.DeviceInfo;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.record.EffectItem;
import com.baidu.nani.record.filter.FilterValue;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 草稿的读取与存储
 **/
public class DraftRepository {
    /**
     * Passed to every DraftDao query and to insert, which scopes reads and new rows to this user;
     * delete and update go by row id alone.
     */
    private String uid;

    public DraftRepository(String uid) {
        this.uid = uid;
    }

    private Gson gson = new Gson();

    private DraftDao draftStore = new DraftDao();

    public int getDraftCount() {
        return draftStore.queryCount(uid, 0);
    }

    /**
     * Returns a draft only when queryLatest yields exactly one row; with zero or several rows, or
     * when that row fails to parse, the result is null.
     */
    public VideoPostManagerData getLatestDraft() {
        LinkedHashMap<Long, String> drafts = draftStore.queryLatest(uid, 0);
        ArrayList<VideoPostManagerData> draftNotes = new ArrayList<>();

        VideoPostManagerData item = null;
        if (drafts.size() == 1) {
            for (Map.Entry<Long, String> entry : drafts.entrySet()) {
                long id = entry.getKey();
                String strs = entry.getValue();
                parseDraft(draftNotes, id, strs);

                if (draftNotes.size() > 0) {
                    item = draftNotes.get(0);
                }
            }
        }
        return item;
    }

    /**
     * Parses each row of the given type in the order the DAO map yields them; rows that fail to
     * parse are skipped, not reported.
     */
    public List<VideoPostManagerData> getDrafts(int type) {
        LinkedHashMap<Long, String> drafts = draftStore.queryAll(uid, type);
        ArrayList<VideoPostManagerData> draftNotes = new ArrayList<>();

        for (Map.Entry<Long, String> entry : drafts.entrySet()) {
            long id = entry.getKey();
            String strs = entry.getValue();
            parseDraft(draftNotes, id, strs);
        }
        return draftNotes;
    }

    /**
     * Appends zero or one draft to draftNotes; any exception is logged and nothing is added.
     */
    private void parseDraft(ArrayList<VideoPostManagerData> draftNotes, long id, String strs) {

        try {
            // Rows written by saveDraft or updateDraft have a version name filled in, so their
            // JSON holds the text mVersionName and maps straight onto VideoPostManagerData.
            if (strs.contains("mVersionName")) {
                VideoPostManagerData item = gson.fromJson(strs, VideoPostManagerData.class);
                // The id comes from the database row, not the JSON, so later updateDraft and
                // deleteDraft calls reach this row.
                item.mDBId = id;
                draftNotes.add(item);
            } else {
                // 不含 mVersionName 的旧格式草稿，按字段逐个解析
                JSONObject draftJson = new JSONObject(strs);
                JSONObject videoPostData = draftJson.optJSONObject("c");
                JSONObject videoMuxerData = draftJson.optJSONObject("b");
                // If key b is absent, videoMuxerData is null and this call throws; the catch below
                // logs it and the row is skipped.
                String originalPath = videoMuxerData.optString("a");
                CloudMusicResult.MusicTagList.MusicInfo musicInfo = null;
                EffectItem<String> filterValue = null;
                if (videoMuxerData.optJSONObject("b") != null) {
                    musicInfo = gson.fromJson(videoMuxerData.optJSONObject("b")
                            .toString(), CloudMusicResult.MusicTagList.MusicInfo.class);
                }
                if (videoMuxerData.optJSONObject("c") != null) {
                    filterValue = gson.fromJson(videoMuxerData.optJSONObject("c")
                            .toString(), EffectItem.class);
                }
                // With no post data the row is dropped, even though music and filter were already
                // parsed above.
                if (videoPostData == null) {
                    return;
                }

                VideoPostData video = new VideoPostData();
                video.setCoverImagePath(videoPostData.optString("a"));
                video.setFirstFrameImagePath(videoPostData.optString("b"));
                video.setTitle(videoPostData.optString("c"));
                video.setTopic(videoPostData.optString("d"));
                video.setIsFromDraft(true);
                video.setIsPrivateVideo(videoPostData.optBoolean("g"));
                video.setSaveDCIM(videoPostData.optBoolean("h"));

                VideoInfo videoInfo = null;
                if (videoPostData.optJSONObject("m") != null) {
                    videoInfo = gson.fromJson(videoPostData.optJSONObject("m").toString(), VideoInfo.class);
                }
                video.setVideoInfo(videoInfo);

                VideoPostManagerData draft = new VideoPostManagerData();
                VideoMuxerData muxer = new VideoMuxerData();
                muxer.setMusicInfo(musicInfo);
                if (filterValue != null) {
                    // The old format keeps the filter value as a plain string; it is wrapped in a
                    // FilterValue inside a new EffectItem that keeps the type, cover id and name.
                    EffectItem<FilterValue> filters = new EffectItem<>();
                    filters.setValue(new FilterValue(filterValue.getValue()));
                    filters.setType(filterValue.getType());
                    filters.setCoverId(filterValue.getCoverId());
                    filters.setName(filterValue.getName());
                    muxer.setFilterValue(filters);
                }
                // Old drafts hold no volume settings, so both volumes get a fixed 0.5.
                muxer.setOriginMusicVolume(0.5f);
                muxer.setUnderStoreVolume(0.5f);
                muxer.setVideoPath(originalPath);

                draft.mDBId = id;
                draft.setVideoPostData(video);
                draft.setVideoMuxerData(muxer);
                // Left null, so an updateDraft on this object fills in the SDK version and
                // rewrites the row in the Gson form.
                draft.setVersionName(null);
                draftNotes.add(draft);
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    public int getDraftTotal() {
        return draftStore.queryTotal(uid, 0);
    }

    public int deleteDraft(long id) {
        return draftStore.delete(id);
    }

    /**
     * Returns the new row id, or -1 when data is null or serialization or insert throws. An empty
     * version name is first filled with the SDK version, which lets parseDraft read the row back
     * through Gson.
     */
    public long saveDraft(VideoPostManagerData data, int type) {
        long id = -1;
        if (data != null) {
            if (TextUtils.isEmpty(data.mVersionName)) {
                data.setVersionName(DeviceInfo.getSdkVersion());
            }
            try {
                String dataJson = gson.toJson(data);
                id = draftStore.insert(dataJson, uid, type);
            } catch (Exception e) {
                LogUtil.logException(e);
            }
        }
        return id;
    }

    /**
     * Reads one row with Gson only and returns null for an empty row or a parse failure. Unlike
     * parseDraft, it does not overwrite mDBId with dbId, so the value is whatever the stored JSON
     * holds.
     */
    public VideoPostManagerData getDraft(long dbId) {
        String dataJson = draftStore.query(uid, dbId);

        if (!TextUtils.isEmpty(dataJson)) {
            try {
                return gson.fromJson(dataJson, VideoPostManagerData.class);
            } catch (Exception e) {
                LogUtil.logException(e);
            }
        }
        return null;
    }

    /**
     * Does nothing for null data or a negative mDBId; it only rewrites an existing row and never
     * inserts. The version name is filled in the same way as in saveDraft.
     */
    public void updateDraft(VideoPostManagerData data) {
        if (data != null && data.mDBId >= 0) {
            if (TextUtils.isEmpty(data.mVersionName)) {
                data.setVersionName(DeviceInfo.getSdkVersion());
            }
            try {
                String dataJson = gson.toJson(data);
                draftStore.update(dataJson, data.mDBId);
            } catch (Exception e) {
                LogUtil.logException(e);
            }
        }
    }
}
