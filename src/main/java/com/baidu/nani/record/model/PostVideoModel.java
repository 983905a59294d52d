/*
 * Builds and sends the request that publishes a recorded video as a thread, reading everything
 * from the VideoPostData held inside the VideoPostManagerData passed to post. post stores that
 * data in fields, then calls the getters below. Each getter turns one part of the post data into a
 * string or map of request parameters, using empty strings or fixed defaults where a value is
 * missing. The finished RequestParams is kept in the request field, and createObservable turns it
 * into a network Observable whose reply is typed as PostVideoResult.
 */
package com.baidu.nani.record.model;

import android.text.TextUtils;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.BaseLoader;
import com.baidu.nani.corelib.request.ResultCallback;
import com.baidu.nani.corelib.storage.StoragePaths;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.record.editvideo.data.ClubData;
import com.baidu.nani.record.editvideo.data.VideoPostData;
import com.baidu.nani.record.editvideo.data.VideoPostManagerData;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class PostVideoModel extends BaseLoader {

    /**
     * Lazily filled by getCommonParams and then reused for every later post from this instance.
     */
    Map<String, String> commonParams;
    /**
     * Set by post from the manager data; every getter below reads it, so they only give results
     * after post has run.
     */
    VideoPostData postData;
    VideoPostManagerData postManagerData;
    /**
     * Built in post and read by createObservable.
     */
    private RequestParams request;
    Map<String, String> extraParams = null;

    /**
     * Built on the first call only, so the tbs value is captured then and the same map is returned
     * afterwards. TreeMap keeps the keys in sorted order.
     */
    public Map<String, String> getCommonParams() {
        if (commonParams == null) {
            commonParams = new TreeMap<String, String>();
            commonParams.put("is_hide", "0");
            commonParams.put("fid", "0");
            commonParams.put("fname", "");
            commonParams.put("kw", "");
            commonParams.put("can_no_forum", "1");
            commonParams.put("new_vcode", "1");
            commonParams.put("vcode_tag", "12");
            commonParams.put("tbs", NaniApplication2.getTbs());
        }
        return commonParams;
    }

    /**
     * Builds a JSON object as text by joining fragments with commas. Each build* call on the video
     * info adds a fragment plus a trailing comma when it returns non-null. Fixed keys follow, and
     * video_record_type is written last with no comma, so the text always closes cleanly. With no
     * fragments, a non-draft post, fromPage 1, record type 1 and a 15000 ms maximum, the result is
     * {"from_draft":[0],"add_from":[1],"video_record_type":1}.
     */
    public String getVideoInfoParam() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        String musicId = postData.getVideoInfo().buildMusic();
        if (musicId != null) {
            sb.append(musicId);
            sb.append(",");
        }
        String filterId = postData.getVideoInfo().buildFilter();
        if (filterId != null) {
            sb.append(filterId);
            sb.append(",");
        }
        String stickerId = postData.getVideoInfo().buildSticker();
        if (stickerId != null) {
            sb.append(stickerId);
            sb.append(",");
        }
        String beautyId = postData.getVideoInfo().buildBeautify();
        if (beautyId != null) {
            sb.append(beautyId);
            sb.append(",");
        }
        String effectFilterId = postData.getVideoInfo().buildFilterEffect();
        if (effectFilterId != null) {
            sb.append(effectFilterId);
            sb.append(",");
        }
        String effectPartcileId = postData.getVideoInfo().buildParticleEffect();
        if (effectPartcileId != null) {
            sb.append(effectPartcileId);
            sb.append(",");
        }
        String speedId = postData.getVideoInfo().buildSpeedArray();
        if (speedId != null) {
            sb.append(speedId);
            sb.append(",");
        }
        String effectTimerId = postData.getVideoInfo().buildTimeEffect();
        if (effectTimerId != null) {
            sb.append(effectTimerId);
            sb.append(",");
        }
        String materialId = postData.getVideoInfo().buildMaterial();
        if (materialId != null) {
            sb.append(materialId);
            sb.append(",");
        }
        String transVideoId = postData.getVideoInfo().buildTransVideo();
        if (transVideoId != null) {
            sb.append(transVideoId);
            sb.append(",");
        }
        if (postData != null && postData.getVideoInfo() != null &&
                postData.getVideoInfo().getVideoRecordType() == 3) {
            sb.append("\"join_video_tid\":[" + postData.getVideoInfo().getJoinVideoTid() + "]");
            sb.append(",");
        }
        if (postData.getIsFromDraft()) {
            sb.append("\"from_draft\":[1]");
        } else {
            sb.append("\"from_draft\":[0]");
        }

        sb.append(",");
        // Added only for fromPage 5, and the static path is cleared right after, so only the first
        // such post carries is_new_record_user.
        if (postData.getFromPage() == 5 &&
                !StringUtils2.isEmpty(StoragePaths.currentPath)) {
            sb.append("\"is_new_record_user\":[" + StoragePaths.currentPath + "]");
            sb.append(",");
            StoragePaths.currentPath = null;
        }

        sb.append("\"add_from\":[" + postData.getFromPage() + "]");
        sb.append(",");

        // A 60000 ms maximum recording duration forces video_record_type 2, whatever the stored
        // type is.
        if (postData.getVideoInfo().getMaxRecordDuration() == 60 * 1000) {
            sb.append("\"video_record_type\":2");
        } else {
            sb.append("\"video_record_type\":" + postData.getVideoInfo().getVideoRecordType());
        }
        sb.append("}");
        return sb.toString();
    }

    public String getContent() {
        return postData.getVideoInfo().buildContent();
    }

    /**
     * Prefixes the topic wrapped in hashes, so topic "cat" and title "hi" give "#cat#hi". With an
     * empty topic the title is returned unchanged, even when it is null.
     */
    public String getTitleText() {
        String topic = postData.getTopic();
        String title = postData.getTitle();
        String newTitle = title;
        if (!StringUtils2.isEmpty(topic)) {
            newTitle = new String("#" + topic + "#" + title);
        }
        return newTitle;
    }

    public String getLocationName() {
        VideoPostData.Location loc = postData.getLocation();
        String name = "";
        if (loc != null && !StringUtils2.isEmpty(loc.addr_name)) {
            name = loc.addr_name;
        }
        return name;
    }

    public String getLatitude() {
        VideoPostData.Location loc = postData.getLocation();
        String lat = "";
        if (loc != null && !StringUtils2.isEmpty(loc.lat)) {
            lat = loc.lat;
        }
        return lat;
    }

    public String getLongitude() {
        VideoPostData.Location loc = postData.getLocation();
        String lng = "";
        if (loc != null && !StringUtils2.isEmpty(loc.lng)) {
            lng = loc.lng;
        }
        return lng;
    }

    /**
     * Returns "2" when there is no location; otherwise it returns the location's own is_location
     * value as text.
     */
    public String getIsLocation() {
        VideoPostData.Location loc = postData.getLocation();
        String islocation = "2";
        if (loc != null) {
            islocation = StringUtils2.valueOf(loc.is_location);
        }
        return islocation;
    }

    public String getIsPrivate() {
        boolean isPrivate = postData.getIsPrivateVideo();
        String strIsPrivate = "0";
        if (isPrivate) {
            strIsPrivate = "1";
        }
        return strIsPrivate;
    }

    public String getFirstFramePid() {
        String picId = "";
        if (!StringUtils2.isEmpty(postData.getFirstVideoFrameId())) {
            picId = postData.getFirstVideoFrameId();
        }
        return picId;
    }

    public String getGifCoverPid() {
        String gifPid = "";
        if (!StringUtils2.isEmpty(postData.getGifCoverId())) {
            gifPid = postData.getGifCoverId();
        }
        return gifPid;
    }

    /**
     * Once club data exists, club_activity_id is always sent. The id and the two names are sent
     * only when they are non-empty. Without club data the map is empty.
     */
    public Map<String, String> getClubParams() {
        Map<String, String> params = new HashMap<String, String>();
        if (postData.getClubData() != null) {
            ClubData club = postData.getClubData();
            if (!StringUtils2.isEmpty(club.mClubId)) {
                params.put("club_id", club.mClubId);
            }
            params.put("club_activity_id", String.valueOf(club.mClubActivityId));
            if (!StringUtils2.isEmpty(club.mClubName)) {
                params.put("club_name", club.mClubName);
            }
            if (!StringUtils2.isEmpty(club.mClubActivityName)) {
                params.put("club_activity_name", club.mClubActivityName);
            }
        }
        return params;
    }

    /**
     * Prefers the first entry of the music list. It falls back to the original music id only when
     * the video has user audio and that id is non-empty, and otherwise returns "".
     */
    public String getMusicId() {
        String musicId = "";
        if (postData != null && postData.getVideoInfo() != null) {
            if (!ListUtils.isListEmpty(postData.getVideoInfo().getMusicListInfo())) {
                musicId = postData.getVideoInfo().getMusicListInfo().get(0);
            } else if (postData.getVideoInfo().hasUserAudio &&
                    !StringUtils2.isEmpty(postData.getVideoInfo().mOriginMusicId)) {
                musicId = postData.getVideoInfo().mOriginMusicId;
            }
        }
        return musicId;
    }

    /**
     * Returns 0 whenever the muxer data or its music info is absent.
     */
    private long getClipStartTime() {
        if (postManagerData != null && postManagerData.getVideoMuxerData() != null &&
                postManagerData.getVideoMuxerData().getMusicInfo() != null) {
            return postManagerData.getVideoMuxerData().getMusicInfo().clip_start_time;
        }
        return 0;
    }

    /**
     * Does nothing when the callback or the resolved post data is null, so no request is sent in
     * that case.
     */
    public void post(ResultCallback callback, VideoPostManagerData data) {
        this.postManagerData = data;
        if (postManagerData != null) {
            postData = postManagerData.getVideoPostData();
        }
        if (callback == null || postData == null) {
            return;
        }
        RequestParams.RequestParamsBuilder builder =
                new RequestParams.RequestParamsBuilder()
                        .setUrl("c/c/thread/add")
                        .setType(new TypeToken<PostVideoResult>() {
                        }.getType())
                        .addParam("video_other", getVideoInfoParam())
                        .addParam("content", getContent())
                        .putAllParams(getTitleParams())
                        .addParam("name", getLocationName())
                        .addParam("first_frame_pid", getFirstFramePid())
                        .addParam("gif_cover_pid", getGifCoverPid())
                        .putAllParams(getClubParams())
                        .addParam("real_lat", getLatitude())
                        .addParam("lng", getLongitude())
                        .addParam("is_location", getIsLocation())
                        .addParam("is_video_private", getIsPrivate())
                        .addParam("lat", getLatitude())
                        .addParam("nani_music_id", getMusicId())
                        .addLongParam("clip_start_time", getClipStartTime())
                        .addParam("video_local_codec",
                                postData == null ? "0" : postData.video_local_codec)
                        .putAllParams(getCommonParams());
        // The activity and club fields are added only when present: a topic id above 0, a
        // non-empty topic, a first-use flag of exactly 1, or a non-empty club act type.
        if (postData != null && postData.getTopicId() > 0) {
            builder.addIntParam("activity_id", postData.getTopicId());
        }
        if (postData != null && !StringUtils2.isEmpty(postData.getTopic())) {
            builder.addParam("activity_name", postData.getTopic());
        }
        if (postData != null && postData.getTopicFirstUse() == 1) {
            builder.addIntParam("is_first", postData.getTopicFirstUse());
        }

        if (postData != null && !StringUtils2.isEmpty(postData.getClubActType())) {
            builder.addParam("club_act_type", postData.getClubActType());
        }
        // createObservable reads this field, so post assigns it before calling load.
        request = builder.build();
        load(callback);
    }

    /**
     * An empty or null title sends title "", is_ntitle 1 and st_type notitle. A non-empty title
     * sends that title with is_ntitle 0.
     */
    private Map<String, String> getTitleParams() {
        Map<String, String> map = new HashMap<String, String>();
        String title = getTitleText();
        if (!TextUtils.isEmpty(title)) {
            map.put("title", title);
            map.put("is_ntitle", "0");
        } else {
            map.put("title", "");
            map.put("is_ntitle", "1");
            map.put("st_type", "notitle");
        }
        return map;
    }

    @Override
    protected Observable createObservable() {
        return NetManager.getInstance().getRawEntity(request);
    }
}
