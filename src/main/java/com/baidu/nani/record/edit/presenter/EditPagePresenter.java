/*
 * Drives the video edit page. The constructor copies its state from an EditDataReader and builds a
 * play list with one clip, then attachView pushes that state into the view in a fixed order,
 * reports a stats event and posts an event. Later result callbacks each update one part of the
 * state (club, topic, location, music, effects) and refresh the view. canExit and handleExit
 * decide whether the page may close and can hand the state to the view as an EditDataHolder. When
 * dbId is -1, closing also deletes the reversed copy of the video in the background.
 */
package com.baidu.nani.record.edit.presenter;

import android.text.TextUtils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.asyncTask.BdAsyncTask;
import com.baidu.nani.corelib.data.VideoExtraData;
import com.baidu.nani.corelib.data.VideoInfo;
import com.baidu.nani.corelib.entity.result.CloudMusicResult.MusicTagList.MusicInfo;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.location.data.PositionInfo;
import com.baidu.nani.corelib.sharedPref.SharedPrefManager;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.location.LocationLoader;
import com.baidu.nani.record.EffectItem;
import com.baidu.nani.record.edit.contract.EditContract;
import com.baidu.nani.record.edit.data.EditDataHolder;
import com.baidu.nani.record.edit.data.EditDataReader;
import com.baidu.nani.record.util.LocalMediaUtils;
import com.baidu.nani.record.editvideo.data.ClubData;
import com.baidu.nani.record.editvideo.data.VideoMuxerData;
import com.baidu.nani.record.editvideo.data.VideoRecordBox;
import com.baidu.nani.record.editvideo.data.VideoRecordInfo;
import com.baidu.nani.record.filter.FilterValue;
import com.baidu.nani.record.local.data.LocalVideoInfo;
import com.baidu.nani.record.magicmusic.EffectType;
import com.baidu.nani.record.magicmusic.VideoEffectData;
import com.baidu.nani.record.magicmusic.util.MagicMusicPathUtils;
import com.baidu.nani.record.player.VideoPlayData;
import com.baidu.nani.record.replication.model.ReplicationData;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EditPagePresenter implements EditContract.EditPresenter {
    private EditContract.EditCallback view;
    private ReplicationData replicationData;
    private MusicInfo selectedMusic;
    private EffectItem<FilterValue> filterItem;
    private VideoInfo videoInfo;
    private VideoEffectData videoEffectData;
    private VideoRecordBox videoRecordBox;
    /**
     * The constructor overwrites these initial values with the ones read from the EditDataReader.
     */
    private int locateType = 1;
    private int sourceType = -1;
    private long dbId = -1;
    private float musicVolumeRatio = 0.8f;
    private float speedRatio = 0.8f;
    /**
     * isDefaultTopic and topicIndex are changed only by onMusicResult.
     */
    private boolean isDefaultTopic = true;
    private int topicIndex = 0;
    /**
     * The constructor fills this with exactly one clip. onTagResult may replace it with a reversed
     * list, and buildEditNextPageInfo hands out this same list object.
     */
    private ArrayList<VideoPlayData> playDataList = new ArrayList<>();
    private int dataType;
    private String title;
    private String topicName;
    private String rewardFlag;
    private String versionName;
    private String clubActType;
    private PositionInfo locationInfo;
    private ClubData clubInfo;
    private boolean isPrivate;
    private boolean fromBundle;
    private VideoExtraData videoExtraData;

    /**
     * Precondition: reader.getVideoInfo() must not be null, because buildPlayDataList reads its
     * path.
     */
    public EditPagePresenter(EditDataReader reader) {
        this.locateType = reader.getLocateType();
        this.videoInfo = reader.getVideoInfo();
        this.videoRecordBox = reader.getVideoRecordBox();
        this.videoExtraData = reader.getVideoExtraData();
        this.replicationData = reader.getReplicationData();
        this.selectedMusic = reader.getMusicInfo();
        this.title = reader.getTitle();
        this.topicName = reader.getTopicName();
        this.sourceType = reader.getSourceType();
        this.rewardFlag = reader.getRewardFlag();
        this.dbId = reader.getDbId();
        this.videoEffectData = reader.getVideoEffectData();
        this.clubInfo = reader.getClubData();
        this.versionName = reader.getVersionName();
        this.isPrivate = reader.isPrivate();
        this.filterItem = reader.getFilterItem();
        this.musicVolumeRatio = reader.getMusicVolumeRatio();
        this.speedRatio = reader.getSpeedRatio();
        this.fromBundle = reader.isFromBundle();
        this.dataType = reader.getDataType();
        this.clubActType = reader.getClubActType();
        // Stamps dbId onto the record box, so the box passed on by buildEditNextPageInfo carries
        // the same id.
        if (this.videoRecordBox != null) {
            this.videoRecordBox.setDBId(this.dbId);
        }
        // Runs last because it needs videoInfo and may clear the time effect on the
        // videoEffectData assigned above.
        buildPlayDataList(reader.getVideoMuxerData());
    }

    /**
     * Adds exactly one clip, from 0 to the file's duration truncated from long to int. The
     * reversed file is played only when the muxer data has a reverse time effect and that file
     * exists. For example, a reverse effect with the file missing falls through to the last
     * branch, which plays the original and drops the time effect so the effect state matches the
     * clip.
     */
    private void buildPlayDataList(VideoMuxerData muxerData) {
        // The duration is always measured on the original file, also when the reversed file is the
        // one played.
        LocalVideoInfo clipInfo = LocalMediaUtils.getMediaInfo(this.videoInfo.getVideoPath());
        int duration = (int) clipInfo.getDuration();
        if (muxerData == null) {
            this.playDataList.add(new VideoPlayData(this.videoInfo.getVideoPath(), 0, duration, true));
        } else if (!VideoEffectData.hasReverseTimeEffect(muxerData.getVideoEffectData())) {
            this.playDataList.add(new VideoPlayData(this.videoInfo.getVideoPath(), 0, duration, true));
        } else if (FileUtils.isFileExists(MagicMusicPathUtils.getReversePath(this.videoInfo.getVideoPath()))) {
            this.playDataList.add(new VideoPlayData(MagicMusicPathUtils.getReversePath(this.videoInfo.getVideoPath()), 0, duration, true));
        } else {
            this.playDataList.add(new VideoPlayData(this.videoInfo.getVideoPath(), 0, duration, true));
            if (this.videoEffectData != null) {
                this.videoEffectData.setTimeEffect(null);
            }
        }
    }

    @Override
    public void attachView(EditContract.EditCallback view) {
        // The view is assigned first because every show step below writes to it.
        this.view = view;
        showEditNoticeIfNeeded();
        showRecordType();
        showPlayData();
        showEffectState();
        showGroupInfo();
        showTopicInfo();
        // Location loading is asynchronous, so the title may be set after attachView returns.
        loadLastLocation();
        showClubName();
        showSaveOption();
        showSaveLocalOption();
        showDraftBackGuide();
        // The volume is applied after showEffectState has already passed selectedMusic to
        // applyMusic.
        view.applyMusicVolume(this.selectedMusic, this.musicVolumeRatio);
        StatsReporter.report(new StatsEvent("c12768").param("obj_locate", this.locateType).param("obj_source", this.sourceType));
        TbEvent.post(Envelope.obtain(117));
    }

    private void showEditNoticeIfNeeded() {
        // Resets the view only for bundle data opened without a title.
        if (this.title == null && this.fromBundle) {
            this.view.reset();
        }
    }

    /**
     * supportMagic becomes true when any filter, magic or time effect id parses to a known
     * EffectType. Magic ids of "-1" are skipped, and unparseable ids count as 0. For example, a
     * magic list of ["-1"] with no other ids leaves the list empty and gives false. enableFilter
     * is true only for a filter whose value is not "origin", compared ignoring case.
     */
    private void showEffectState() {
        boolean supportMagic;
        boolean enableFilter = false;
        if (this.videoExtraData != null) {
            List<String> magicEffectList = new ArrayList<>();
            if (!ListUtils.isListEmpty(this.videoExtraData.mFilterEffectList)) {
                magicEffectList.addAll(this.videoExtraData.mFilterEffectList);
            }
            if (!ListUtils.isListEmpty(this.videoExtraData.mMagicEffectList)) {
                for (String effectId : this.videoExtraData.mMagicEffectList) {
                    if (!"-1".equals(effectId)) {
                        magicEffectList.add(effectId);
                    }
                }
            }
            if (!ListUtils.isListEmpty(this.videoExtraData.mTimeEffectList)) {
                magicEffectList.addAll(this.videoExtraData.mTimeEffectList);
            }
            if (ListUtils.isListEmpty(magicEffectList)) {
                supportMagic = false;
            } else {
                // Any recognised effect enables the same-style option
                supportMagic = false;
                // Stops at the first matching id, and leaves supportMagic false when no id
                // matches.
                Iterator<String> it = magicEffectList.iterator();
                while (true) {
                    if (it.hasNext()) {
                        if (EffectType.findType(ParseUtils.parseIntOrDefault(it.next(), 0)) != EffectType.NO_MATCH) {
                            supportMagic = true;
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
        } else {
            supportMagic = false;
        }
        if (this.filterItem != null && this.filterItem.getValue() != null && !"origin".equalsIgnoreCase(this.filterItem.getValue().getValue())) {
            enableFilter = true;
        }
        this.view.applyMusic(this.selectedMusic);
        this.view.setControlsEnabled(enableFilter, supportMagic);
    }

    private void showRecordType() {
        // The tab is chosen only for bundle data that has video info.
        if (this.videoInfo != null && this.fromBundle) {
            this.view.selectTab(this.videoInfo.getVideoRecordType());
        }
    }

    private void showPlayData() {
        this.view.applyClips(this.playDataList, this.videoInfo, this.speedRatio);
        this.view.applyFilter(this.filterItem);
        this.view.applyEffect(this.videoEffectData);
    }

    private void showGroupInfo() {
        this.view.showToast(this.title);
    }

    private void showTopicInfo() {
        this.view.showMessage(this.topicName, this.rewardFlag);
    }

    /**
     * Runs only when the stored flag says a location was picked last time; onLocationResult keeps
     * that flag. The callback uses the second entry of the result and needs at least two entries.
     * A missing or unnamed entry clears locationInfo without touching the view, and a shorter
     * result leaves locationInfo unchanged.
     */
    private void loadLastLocation() {
        if (SharedPrefManager.getInstance().getBoolean("last_has_choose_location", false)) {
            LocationLoader loader = new LocationLoader();
            loader.setCallback(result -> {
                if (ListUtils.size(result) >= 2) {
                    PositionInfo item = result.get(1);
                    if (item == null || StringUtils2.isEmpty(item.name)) {
                        this.locationInfo = null;
                        return;
                    }
                    this.locationInfo = item;
                    this.view.setTitle(item.name);
                }
            });
            loader.loadLocation();
        }
    }

    private void showClubName() {
        // With no club this passes an empty string, while onEditResult passes null in the same
        // case.
        this.view.setStatus(this.clubInfo == null ? "" : this.clubInfo.mClubName);
    }

    private void showSaveOption() {
        this.view.setLoading(this.isPrivate);
    }

    private void showSaveLocalOption() {
        // The save-local preference defaults to true when it has never been stored.
        this.view.setPlaying(SharedPrefManager.getInstance().getBoolean("last_has_choose_save_local", true));
    }

    /**
     * Skipped for record type 1. Record type 3 uses its own counter and shows the tip at most
     * once; any other type, or missing video info, shows it up to three times. Each showing stores
     * the incremented counter first. For example, draft_back_tip at 2 is stored as 3 and the tip
     * is shown; at 3 it is no longer shown.
     */
    private void showDraftBackGuide() {
        int tipCount;
        boolean enableTip;
        if (this.videoInfo == null || this.videoInfo.getVideoRecordType() != 1) {
            boolean isVideoImport = this.videoInfo != null && this.videoInfo.getVideoRecordType() == 3;
            if (isVideoImport) {
                tipCount = SharedPrefManager.getInstance().getInt("draft_back_trans_video_tip", 0);
                if (tipCount < 1) {
                    SharedPrefManager.getInstance().putInt("draft_back_trans_video_tip", tipCount + 1);
                    enableTip = true;
                } else {
                    enableTip = false;
                }
            } else {
                tipCount = SharedPrefManager.getInstance().getInt("draft_back_tip", 0);
                if (tipCount < 3) {
                    SharedPrefManager.getInstance().putInt("draft_back_tip", tipCount + 1);
                    enableTip = true;
                } else {
                    enableTip = false;
                }
            }
            if (enableTip) {
                this.view.seekTo(this.videoInfo.getVideoRecordType());
            }
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Assigns references, so the holder shares the record box, effect data, play list and other
     * objects with this presenter, and later changes to them are visible through the holder.
     */
    public EditDataHolder buildEditNextPageInfo() {
        EditDataHolder holder = new EditDataHolder();
        holder.clubData = this.clubInfo;
        holder.videoRecordBox = this.videoRecordBox;
        holder.replicationData = this.replicationData;
        holder.videoInfo = this.videoInfo;
        holder.musicInfo = this.selectedMusic;
        holder.videoEffectData = this.videoEffectData;
        holder.locateType = this.locateType;
        holder.dataType = this.dataType;
        holder.playDataList = this.playDataList;
        holder.filterItem = this.filterItem;
        holder.musicVolumeRatio = this.musicVolumeRatio;
        holder.speedRatio = this.speedRatio;
        holder.sourceType = this.sourceType;
        holder.clubActType = this.clubActType;
        return holder;
    }

    @Override
    public boolean canExit() {
        if (this.videoRecordBox != null || this.dataType == 1) {
            if (!hasEditChanges()) {
                return handleExit();
            }
            this.view.setProgress(0);
            return false;
        } else if (!this.fromBundle) {
            return handleExit();
        } else {
            if (this.videoInfo.getVideoRecordType() != 1 && this.videoInfo.getVideoRecordType() != 3) {
                this.view.setProgress(this.videoInfo == null || this.videoInfo.getVideoType() == 13 ? 2 : 1);
                return false;
            }
            return handleExit();
        }
    }

    /**
     * Selected music when the box has no music counts as a change. No selected music counts only
     * when the box's music has a non-empty id. With both present, a non-empty selected id that
     * differs from the box's id counts. Beyond music, a non-"origin" filter, more than one clip or
     * any video effect counts as a change. Example: both ids "a", filter "origin", one clip and no
     * effect give false.
     */
    private boolean hasEditChanges() {
        if (this.selectedMusic != null) {
            if (this.videoRecordBox == null || this.videoRecordBox.getMusicInfo() == null) {
                return true;
            }
            if (!StringUtils2.isEmpty(this.selectedMusic.music_id) && !this.selectedMusic.music_id.equals(this.videoRecordBox.getMusicInfo().music_id)) {
                return true;
            }
        } else if (this.videoRecordBox != null && this.videoRecordBox.getMusicInfo() != null && !StringUtils2.isEmpty(this.videoRecordBox.getMusicInfo().music_id)) {
            return true;
        }
        return (this.filterItem != null && this.filterItem.getValue() != null && !"origin".equalsIgnoreCase(this.filterItem.getValue().getValue())) || (!ListUtils.isListEmpty(this.playDataList) && this.playDataList.size() > 1) || VideoEffectData.hasEffect(this.videoEffectData);
    }

    /**
     * Hands the state to the view only for data type 2 with video info. Video type 12 also needs a
     * non-empty record list whose clip files all exist; other video types need record type 1 or 3.
     * In every branch the reversed cache is cleaned and true is returned.
     */
    public boolean handleExit() {
        if (this.dataType == 2 && this.videoInfo != null) {
            if (this.videoInfo.getVideoType() == 12) {
                if (this.videoRecordBox != null && !ListUtils.isListEmpty(this.videoRecordBox.getRecordVideoList())) {
                    boolean isBundleOk = true;
                    Iterator<VideoRecordInfo> it = this.videoRecordBox.getRecordVideoList().iterator();
                    while (true) {
                        // The loop stops at the first clip file that is missing.
                        if (!it.hasNext()) {
                            break;
                        } else if (!FileUtils.isFileExists(it.next().getVideoPath())) {
                            isBundleOk = false;
                            break;
                        }
                    }
                    if (isBundleOk) {
                        this.view.applyEditData(buildEditNextPageInfo());
                    }
                }
            } else if (this.videoInfo.getVideoRecordType() == 1 || this.videoInfo.getVideoRecordType() == 3) {
                this.view.applyEditData(buildEditNextPageInfo());
            }
        }
        cleanReversedVideoCache();
        return true;
    }

    /**
     * Runs only while dbId is -1 and the video has a path. The reversed file derived from that
     * path is deleted on a background task, so the file work stays off the calling thread.
     */
    private void cleanReversedVideoCache() {
        if (this.dbId == -1 && this.videoInfo != null && !StringUtils2.isEmpty(this.videoInfo.getVideoPath())) {
            new BdAsyncTask<String, Void, Void>() {
                @Override
                protected Void doInBackground(String... strings) {
                    // The path arrives as the only task argument; any other argument shape is
                    // ignored.
                    if (strings != null && strings.length == 1 && !StringUtils2.isEmpty(strings[0])) {
                        String reversePath = MagicMusicPathUtils.getReversePath(strings[0]);
                        if (FileUtils.isFileExists(reversePath)) {
                            FileUtils.deleteFile(new File(reversePath));
                        }
                    }
                    return null;
                }
            }.execute(this.videoInfo.getVideoPath());
        }
    }

    @Override
    public void onEditResult(EditDataReader reader) {
        ClubData clubInfo = reader.getClubData();
        if (this.clubInfo != null && clubInfo != null) {
            this.clubInfo.mClubName = clubInfo.mClubName;
            this.clubInfo.mClubId = clubInfo.mClubId;
        } else {
            this.clubInfo = clubInfo;
        }
        this.view.setStatus(this.clubInfo == null ? null : this.clubInfo.mClubName);
    }

    @Override
    public void onMusicResult(EditDataReader reader) {
        // Only a non-empty topic has any effect. It overrides sourceType, which
        // buildEditNextPageInfo then passes on.
        String topic = reader.getTopicName();
        if (!StringUtils2.isEmpty(topic)) {
            this.sourceType = reader.getTopicSourceType();
            this.topicIndex = reader.getTopicIndex();
            this.rewardFlag = reader.getTopicRewardFlag();
            this.isDefaultTopic = false;
            this.view.showMessage(topic, this.rewardFlag);
        }
    }

    @Override
    public void onLocationResult(EditDataReader reader) {
        PositionInfo data = reader.getPositionInfo();
        // A null result, an empty name or the "no location" entry all clear the location. The
        // stored flag decides whether loadLastLocation runs on the next attachView.
        if (data == null || TextUtils.isEmpty(data.name) || ResourceUtil.getStringById(R.string.select_position_no_location).equals(data.name)) {
            this.locationInfo = null;
            this.view.setTitle(ResourceUtil.getStringById(R.string.add_location));
            SharedPrefManager.getInstance().putBoolean("last_has_choose_location", false);
            return;
        }
        this.locationInfo = data;
        this.view.setTitle(data.name);
        SharedPrefManager.getInstance().putBoolean("last_has_choose_location", true);
    }

    @Override
    public void onFilterResult(EditDataReader reader) {
        boolean clipMode = reader.isClipMode();
        MusicInfo data = reader.getResultMusic();
        if (this.musicVolumeRatio == 0.0f) {
            this.musicVolumeRatio = 0.8f;
        }
        if (clipMode) {
            this.view.replaceMusic(this.selectedMusic, data);
            this.view.applyMusic(data);
            return;
        }
        this.selectedMusic = data;
        if (StringUtils2.isEmpty(this.selectedMusic.resource) || StringUtils2.isEmpty(this.selectedMusic.music_id)) {
            this.selectedMusic = null;
        }
        this.view.applyMusicVolume(this.selectedMusic, this.musicVolumeRatio);
        this.view.applyMusic(this.selectedMusic);
    }

    @Override
    public void onTagResult(EditDataReader reader) {
        VideoEffectData effectData = reader.getVideoEffectData();
        if (effectData != null) {
            // The play list is rebuilt only when the reverse time effect is switched on or off
            boolean playListChanged = false;
            boolean reverse = false;
            if (VideoEffectData.hasReverseTimeEffect(this.videoEffectData)) {
                if (!VideoEffectData.hasReverseTimeEffect(effectData)) {
                    playListChanged = true;
                    reverse = false;
                }
            } else if (VideoEffectData.hasReverseTimeEffect(effectData)) {
                playListChanged = true;
                reverse = true;
            }
            if (playListChanged) {
                // reverse is true when the reverse effect was switched on and false when it was
                // switched off.
                this.playDataList = VideoPlayData.reversePlayDataList(this.playDataList, reverse);
                this.view.updateClips(this.playDataList);
            }
            if (!playListChanged && VideoEffectData.hasRepeatTimeEffect(effectData)) {
                this.view.updateClips(this.playDataList);
            }
            this.view.applyEffects(effectData.getMagicEffectList(), effectData.getParticleEffect(), effectData.getTimeEffect());
            this.videoEffectData = effectData;
        }
    }
}
