/*
 * Drives the bottom bar of the video recorder: it inflates the record, delete/album and confirm
 * buttons, the speed selector, the effect panel and the replication entry, and turns touches on
 * them into calls on a RecordProgressController and a RecordControlListener. A quick tap starts
 * recording and a press held 200 ms starts it in press mode; release stops it, and the recorded
 * length is then mapped to UI status 1, 3 or 4 through updateStateUi. Each time a segment starts,
 * saveCurrentEffects appends the current beauty, filter, sticker and speed to four lists, and
 * deleting a segment pops one entry from each. The effect panel and speed selector are shown and
 * hidden by reused animators, and effectAnimating blocks panel toggles while one runs.
 */
package com.baidu.nani.record;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.nani.R;
import com.baidu.nani.corelib.entity.result.StickerData;
import com.baidu.nani.corelib.entity.result.StickerItem;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.record.editvideo.clip.SpeedSelectView;
import com.baidu.nani.record.filter.BeautyLevel;
import com.baidu.nani.record.filter.FilterValue;
import com.baidu.nani.record.sticker.StickerLayout;
import com.baidu.nani.record.widget.VideoEffectLayout;
import com.baidu.nani.record.widget.VideoRecordButton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Also serves as the sticker filter for the effect panel once setEffectListener registers it,
 * which setMode(1) does.
 */
public class VideoControllerLayout extends RelativeLayout implements View.OnClickListener, View.OnTouchListener,
        StickerLayout.StickerFilter {

    /**
     * Length threshold compared with getVideoTrueLength(): at or above it the UI goes to status 4,
     * and the confirm button reports onMaxDurationReached instead of onConfirmClicked.
     */
    final static public int VIDEO_FULL_TOTAL_INTERVAL = 3000;

    /**
     * Callbacks to the host screen; every call site in this class checks the listener for null
     * first.
     */
    public interface RecordControlListener {
        void onStatusChanged();

        void onDeleteRequested();

        void onReplicationClicked();

        /**
         * A return value of -1 means no obj_source field is added to the stats events built here.
         */
        int getObjSource();

        void onRecordStart();

        void onRecordEnd();

        void onRecordFinished();

        void onEffectLayoutShown();

        void onEffectLayoutHidden();

        /**
         * Called when a record start finds progress already at 100 or more, and when confirm is
         * tapped with enough recorded length.
         */
        void onMaxDurationReached();

        void onConfirmClicked();

        /**
         * Receives true regardless of the caller's flag when the status before stopping was 6, and
         * is then followed by onRecordFinished.
         */
        void onRecordStop(boolean isUserAction);
    }

    private ImageView deleteButton;
    private TextView albumText;
    private VideoRecordButton recordButton;
    private ImageView confirmButton;
    private VideoEffectLayout effectLayout;
    private RelativeLayout recordLayout;
    /**
     * Set to 0 in initViews and passed to effectLayout.showLayout by toggleFilterLayout; nothing
     * in this class changes it afterwards.
     */
    private int effectLayoutMode;
    private SpeedSelectView speedSelectView;
    /**
     * Together with isPressing, identifies the current press: the delayed runnable posted on
     * ACTION_DOWN starts press recording only if the finger is still down and this value still
     * equals the time it captured, so a release or a newer press voids an older runnable.
     */
    private long pressStartTime = 0;
    private boolean isPressing = false;
    private RecordControlListener recordControlListener;
    private RecordProgressController recordController;
    /**
     * Fades the delete and confirm buttons out and is played by hideControllers; hideAnimator
     * fades them back in for showControllers. Both are built lazily once and then reused.
     */
    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;
    /**
     * True from the start of a panel show or hide animation until its last animator ends;
     * toggleFilterLayout and toggleBeautyLayout return early while it is set.
     */
    private boolean effectAnimating;
    /**
     * Built once by initAnimators; showEffectLayout plays it forward and hideEffectLayout reverses
     * the same animator objects.
     */
    private List<ObjectAnimator> animatorList;
    /**
     * While true, startRecord only shows a toast and returns; it is reset after a segment is
     * deleted.
     */
    private boolean needFullRecordTip;
    private RelativeLayout bottomLeftLayout;
    private LottieAnimationView replicationAnimView;
    private boolean hasLocalVideo = true;
    /**
     * These four lists hold the effects in force when each segment started; saveCurrentEffects
     * appends to them and clearLastRecordedItems pops from them, so their tails describe the
     * latest segment.
     */
    private List<EffectItem<BeautyLevel>> choosedBeautyList = new ArrayList<>();
    private List<EffectItem<FilterValue>> choosedFilterList = new ArrayList<>();
    private List<StickerItem> choosedStickerList = new ArrayList<>();
    private List<String> choosedSpeedList = new ArrayList<>();
    /**
     * Two-decimal text of the chosen speed, e.g. 1.5f becomes "1.50"; it starts as "1.0" before
     * any selection.
     */
    private String currentSpeed = "1.0";
    private SpeedSelectView.SpeedChangeListener speedSelectListener;
    private ImageView replicationRecordImg;
    private ObjectAnimator speedShowAnimator;
    private ObjectAnimator speedHideAnimator;
    /**
     * When true, replicationRecordImg is hidden while recording or while the effect panel is open,
     * and shown again when controllers or the default bar return.
     */
    private boolean canShowReplicationRecordImg = false;
    private MusicPlayer musicController;
    private RelativeLayout replicationLayout;
    /**
     * Created on the constructing thread and used to run the 200 ms press check there.
     */
    private Handler handler = new Handler();
    /**
     * Set after onDeleteRequested or disableTouch; while true, clicks are ignored, startRecord
     * returns at once and touches go to this layout's own onTouchEvent.
     */
    private boolean touchDisabled = false;
    /**
     * Mode 1 uses the in-step confirm icon, removes music stickers in filter and shows the step
     * icon on the record button.
     */
    private int mode = 0;

    /**
     * In mode 1 removes every music sticker from each group's sticker_list in place and returns
     * the same list object; other modes and null input return the argument unchanged. The Iterator
     * lets items be removed during traversal without a ConcurrentModificationException.
     */
    @Override
    public List<StickerData> filter(List<StickerData> stickerData) {
        if (stickerData != null) {
            if (mode == 1) {
                for (StickerData data : stickerData) {
                    List<StickerItem> list = data.sticker_list;
                    Iterator<StickerItem> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        StickerItem st = iterator.next();
                        if (st.isMusicSticker()) { // 如果是音频贴纸就移除
                            iterator.remove();
                        }
                    }
                }
            }
        }
        return stickerData;
    }


    public VideoControllerLayout(Context context) {
        super(context);
        initViews();
    }

    public VideoControllerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VideoControllerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Shared by all three constructors. Touches are listened to on the record button's inner layer
     * when it has one, otherwise on the whole button, so only one view feeds onTouch.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.record_controller_layout, this);
        effectLayout = (VideoEffectLayout) findViewById(R.id.layout_effect);
        effectLayoutMode = 0;
        recordLayout = (RelativeLayout) findViewById(R.id.layout_record);
        deleteButton = (ImageView) findViewById(R.id.delete_video_or_album);
        deleteButton.setOnClickListener(this);
        bottomLeftLayout = (RelativeLayout) findViewById(R.id.layout_record_bottom_left);
        albumText = (TextView) findViewById(R.id.tv_abulm);
        recordButton = (VideoRecordButton) findViewById(R.id.layout_record_button);
        if (recordButton.getLayerInner() != null) {
            recordButton.getLayerInner().setOnTouchListener(this);
        } else {
            recordButton.setOnTouchListener(this);
        }

        confirmButton = (ImageView) findViewById(R.id.confirm_video);
        confirmButton.setOnClickListener(this);
        speedSelectView = (SpeedSelectView) findViewById(R.id.speed_select_view);
        speedSelectView.setSpeedSelectListener(new SpeedSelectView.SpeedSelectListener() {
            @Override
            public void onSpeedSelect(float curSpeed) {
                // Stores the speed as text for saveCurrentEffects before forwarding the raw float
                // to the host listener, if any.
                currentSpeed = String.format("%.2f", curSpeed);
                if (speedSelectListener != null) {
                    speedSelectListener.onSpeedChanged(curSpeed);
                }
            }
        });

        replicationLayout = (RelativeLayout) findViewById(R.id.replication_layout);
        replicationAnimView = (LottieAnimationView) findViewById(R.id.img_replication_icon);
        replicationAnimView.setOnClickListener(this);
        replicationRecordImg = (ImageView) findViewById(R.id.img_replication_record);

    }

    public void setSpeed(float speed) {
        if (speedSelectView != null) {
            speedSelectView.setSpeed(speed);
        }
    }

    /**
     * Must be called before any touch or click, since updateStateUi and most handlers use the
     * controller without a null check; it resets the UI to status 1 at once.
     */
    public void setRecordController(RecordProgressController controller) {
        this.recordController = controller;
        updateStateUi(1);
    }

    public void setEffectChoosedListener(VideoEffectLayout.OnEffectSelectedListener listener) {
        if (effectLayout != null) {
            effectLayout.setListener(listener);
        }
    }

    public void setSpeedChooseListner(SpeedSelectView.SpeedChangeListener listner) {
        this.speedSelectListener = listner;
    }

    // status 1: nothing recorded, 3: recorded but shorter than the full interval,
    // 4: long enough to confirm, 5: last segment selected for deletion
    public void updateStateUi(int status) {
        // The status is stored in the controller and the listener is notified before any view
        // changes; statuses other than 1, 3, 4 and 5, such as 2 or 7, only make the confirm button
        // and bottom-left layout visible.
        recordController.setStatus(status);
        if (recordControlListener != null) {
            recordControlListener.onStatusChanged();
        }
        if (status == 1) {
            confirmButton.setVisibility(View.GONE);
            bottomLeftLayout.setVisibility(View.VISIBLE);
            deleteButton.setImageResource(R.drawable.bg_record_pic_selector);
            albumText.setVisibility(View.VISIBLE);
        } else {
            confirmButton.setVisibility(View.VISIBLE);
            bottomLeftLayout.setVisibility(View.VISIBLE);
            if (status == 3) {
                deleteButton.setImageResource(R.drawable.video_back_selector);
                albumText.setVisibility(View.GONE);
                // In mode 1 the confirm icon is the in-step one whatever the recorded length.
                if (mode == 1) {
                    confirmButton.setImageResource(R.drawable.video_in_step_confirm_selector);
                } else {
                    confirmButton.setImageResource(R.drawable.icon_record_ok_s);
                }
            } else if (status == 4) {
                deleteButton.setImageResource(R.drawable.video_back_selector);
                albumText.setVisibility(View.GONE);
                if (mode == 1) {
                    confirmButton.setImageResource(R.drawable.video_in_step_confirm_selector);
                } else {
                    confirmButton.setImageResource(R.drawable.video_confirm_selector);
                }
            } else if (status == 5) {
                deleteButton.setImageResource(R.drawable.video_delete_selector);
                albumText.setVisibility(View.GONE);
                // The icon depends on the remaining length: e.g. 3500 is at least 3000, giving the
                // confirm selector outside mode 1, while 2000 gives icon_record_ok_s.
                if (recordController != null && recordController.getVideoTrueLength() >= VIDEO_FULL_TOTAL_INTERVAL) {
                    if (mode == 1) {
                        confirmButton.setImageResource(R.drawable.video_in_step_confirm_selector);
                    } else {
                        confirmButton.setImageResource(R.drawable.video_confirm_selector);
                    }
                } else {
                    if (mode == 1) {
                        confirmButton.setImageResource(R.drawable.video_in_step_confirm_selector);
                    } else {
                        confirmButton.setImageResource(R.drawable.icon_record_ok_s);
                    }
                }
            }
        }
    }

    public void applySameFilter(List<String> filters) {
        effectLayout.setSameFilterList(filters);
    }

    public void applySameSticker(List<StickerItem> stickerItems) {
        effectLayout.setSameStickerList(stickerItems);
    }

    @Override
    public void onClick(View v) {
        // A finished recording or disabled touch swallows every click, including replication taps.
        if (recordController.isFinished() || touchDisabled) {
            return;
        }
        if (v == deleteButton) {
            if (recordController != null) {
                // With nothing recorded the left button acts as the album entry: the host is asked
                // and touch stays disabled until enableTouch is called.
                if (recordController.isIdle()) {
                    if (recordControlListener != null) {
                        recordControlListener.onDeleteRequested();
                        touchDisabled = true;
                    }
                } else {
                    int status = recordController.getStatus();
                    if (recordController != null && recordController.getVideoTrueLength() > 0) {
                        // Deleting takes two taps: a first tap in any status above 2 other than 5
                        // calls rollback and moves to status 5, and a second tap in status 5
                        // deletes the last segment.
                        if (status > 2) {
                            if (status == 5) {
                                recordController.deleteLastSegment();
                                //撤销操作中对贴纸进行复原
                                StickerItem CurSticker = getCurrentStickItem();
                                StickerItem LastSticker = getLastStickerItem();
                                StickerItem Last2ndSticker = getLast2ndStickerItem();
                                clearLastRecordedItems();
                                // Restores a video sticker that matches the live one by name: e.g.
                                // saved [A, A] with A live restores the first A, while saved [B,
                                // A] with A live restores the last A; in both cases the sticker is
                                // then stopped.
                                if (effectLayout != null && CurSticker != null && CurSticker.isVideoSticker()) {
                                    if (Last2ndSticker != null
                                            && Last2ndSticker.isVideoSticker()
                                            && TextUtils.equals(CurSticker.name, Last2ndSticker.name)) {
                                        setStickerItem(Last2ndSticker);
                                        effectLayout.stopSticker();
                                    } else if (LastSticker != null && LastSticker.isVideoSticker() && TextUtils.equals(CurSticker.name, LastSticker.name) && !(Last2ndSticker != null && Last2ndSticker.isVideoSticker() && TextUtils.equals(Last2ndSticker.name, CurSticker.name))) {
                                        setStickerItem(LastSticker);
                                        effectLayout.stopSticker();
                                    }
                                }
                                // Recomputes the status from what is left: e.g. 3200 gives 4, 1200
                                // gives 3 and 0 gives 1.
                                if (recordController.getVideoTrueLength() >= VIDEO_FULL_TOTAL_INTERVAL) {
                                    updateStateUi(4);
                                } else {
                                    updateStateUi(recordController.getVideoTrueLength() > 0 ? 3 : 1);
                                }
                                // Cleared so that a following record start is no longer blocked by
                                // the full-record toast.
                                needFullRecordTip = false;
                                StatsEvent item = new StatsEvent("c12766");
                                // In mode 1 the stats event also gets obj_type 11, and obj_source
                                // when the host returns something other than -1.
                                if (mode == 1) {
                                    item.put("obj_type", 11);
                                    int objSource = -1;
                                    if (recordControlListener != null) {
                                        objSource = recordControlListener.getObjSource();
                                    }
                                    if (objSource != -1) {
                                        item.put("obj_source", objSource);
                                    }
                                }
                                StatsReporter.report(item);
                            } else {
                                recordController.rollback();
                                updateStateUi(5);
                            }
                        }
                    }
                }
            }
        } else if (v == confirmButton) {
            // Acts only above status 2 with a listener set; e.g. 2500 recorded calls
            // onConfirmClicked, while 3000 or more calls onMaxDurationReached and reports a stats
            // event.
            if (recordController != null
                    && recordController.getStatus() > 2
                    && recordControlListener != null) {
                if (recordController.getVideoTrueLength() >= VIDEO_FULL_TOTAL_INTERVAL) {
                    recordControlListener.onMaxDurationReached();
                    StatsEvent item = new StatsEvent("c12767");
                    item.put("obj_type", 12);
                    int objSource = -1;
                    if (recordControlListener != null) {
                        objSource = recordControlListener.getObjSource();
                    }
                    if (objSource != -1) {
                        item.put("obj_source", objSource);
                    }
                    StatsReporter.report(item);
                } else {
                    recordControlListener.onConfirmClicked();
                }
            }

        } else if (v == replicationAnimView) {
            // After notifying the host, the replication layout stays hidden until
            // setReplicationLayoutVisible(true).
            StatsReporter.report(new StatsEvent("c13096"));
            if (recordControlListener != null) {
                recordControlListener.onReplicationClicked();
            }
            replicationLayout.setVisibility(View.GONE);
        }
    }

    public void setReplicationLayoutVisible(boolean isShow) {
        replicationLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setCanShowReplicationRecordImg(boolean canShowReplicationRecordImg) {
        this.canShowReplicationRecordImg = canShowReplicationRecordImg;
        replicationRecordImg.setVisibility(canShowReplicationRecordImg ? View.VISIBLE : View.GONE);
    }

    /**
     * Undoes one saveCurrentEffects call by popping one entry from each list; empty lists are left
     * as they are.
     */
    public void clearLastRecordedItems() {
        removeLastItem(choosedBeautyList);
        removeLastItem(choosedFilterList);
        removeLastItem(choosedStickerList);
        removeLastItem(choosedSpeedList);
    }

    /**
     * Takes a raw List so the same helper serves all four element types.
     */
    private void removeLastItem(List list) {
        if (!ListUtils.isListEmpty(list)) {
            list.remove(list.size() - 1);
        }
    }

    /**
     * Called at every record start. If the live sticker is the same instance as the last saved
     * entry, that entry is first replaced by a clone, so later changes to the live object cannot
     * alter the earlier segment's record; the live instance is then appended again.
     */
    public void saveCurrentEffects() {
        if (effectLayout.getCurrentBeautyItem() != null) {
            choosedBeautyList.add(effectLayout.getCurrentBeautyItem());
        }
        if (effectLayout.getCurrentFilterItem() != null) {
            choosedFilterList.add(effectLayout.getCurrentFilterItem());
        }
        if (effectLayout.getCurrentStickItem() != null) {
            StickerItem currentStickItem = effectLayout.getCurrentStickItem();
            final int listSize = ListUtils.size(choosedStickerList);
            StickerItem itemByLastStickerList = ListUtils.getItem(choosedStickerList, listSize - 1);
            if (itemByLastStickerList == currentStickItem) {
                choosedStickerList.set(listSize - 1, itemByLastStickerList.cloneSticker());
            }
            choosedStickerList.add(effectLayout.getCurrentStickItem());
        }
        // The speed is appended only when it is non-empty, so its list can be shorter than the
        // segment count if it was ever empty.
        if (!StringUtils2.isEmpty(currentSpeed)) {
            choosedSpeedList.add(currentSpeed);
        }
    }

    /**
     * Each guard returns without recording, in this order: touch disabled, full-record tip,
     * progress at 100 or more, sticker download, fragment ready, music download. isPressed is true
     * for the 200 ms press path and false for a tap.
     */
    private void startRecord(final boolean isPressed) {
        if (touchDisabled) {
            return;
        }
        if (needFullRecordTip) {
            ToastUtil.showShortToast(getContext(), R.string.full_video_record_tip);
            return;
        }
        if (recordController.getProgress() >= 100 && recordControlListener != null) {
            recordControlListener.onMaxDurationReached();
            return;
        }
        if (isStickerDownloading()) {
            ToastUtil.showShortToast(getContext(), R.string.sticker_downloading);
            return;
        }
        if (recordController.isFragmentReady()) {
            ToastUtil.showShortToast(getContext(), R.string.sticker_setting);
            return;
        }
        if (musicController != null && musicController.isDownloading()) {
            ToastUtil.showShortToast(getContext(), R.string.music_downloading);
            return;
        }
        // Effects are saved before status 2 is set, so the saved entries describe the segment
        // about to start.
        saveCurrentEffects();
        updateStateUi(2);
        hideSpeedSelect();
        if (canShowReplicationRecordImg) {
            replicationRecordImg.setVisibility(View.GONE);
        }
        // With the panel open, the controllers are hidden only when its hide animation ends, and
        // only if the controller is still recording or paused by then.
        if (effectLayout.getVisibility() == View.VISIBLE) {
            hideEffectLayout(new CancelTrackingAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (recordController.isPaused() || recordController.isRecording()) {
                        hideControllers(isPressed);
                    }
                }
            });
        } else {
            hideControllers(isPressed);
        }
        // The host gets onRecordStart, the controller starts recording, and the host then gets
        // onRecordEnd, all synchronously in this order.
        if (recordControlListener != null) {
            recordControlListener.onRecordStart();
        }
        if (recordController != null) {
            recordController.startRecording();
        }
        if (recordControlListener != null) {
            recordControlListener.onRecordEnd();
        }
        // obj_locate is 1 for press recording and 2 for a tap; the second event reads isIdle after
        // startRecording has run.
        StatsReporter.report(new StatsEvent("c12761").put("obj_locate", isPressed ? 1 : 2));
        StatsReporter.report(new StatsEvent("c12752").put("obj_locate", recordController.isIdle() ? 1 : 2).put("obj_type", 9));
    }

    public EffectItem<FilterValue> getCurrentFilterItem() {
        return effectLayout != null ? effectLayout.getCurrentFilterItem() : null;
    }

    public EffectItem<FilterValue> getLastFilterItem() {
        return effectLayout != null ? effectLayout.getLastFilterItem() : null;
    }

    public EffectItem<BeautyLevel> getCurrentBeautyItem() {
        return effectLayout != null ? effectLayout.getCurrentBeautyItem() : null;
    }

    public StickerItem getCurrentStickItem() {
        return effectLayout != null ? effectLayout.getCurrentStickItem() : null;
    }

    public List<String> getChoosedSpeedList() {
        return choosedSpeedList;
    }

    public void setChoosedSpeedList(List<String> mChoosedSpeedList) {
        this.choosedSpeedList = mChoosedSpeedList;
    }

    /**
     * The speed selector and controllers return before the controller stops. oldStatus is read
     * before updateRecordStatus overwrites it, and the controller is stopped only when it is
     * recording and not paused.
     */
    public void stopRecord(boolean isUserAction) {
        showSpeedSelect();
        showControllers();
        int oldStatus = recordController.getStatus();
        if (recordController != null) {
            if (!recordController.isPaused() && recordController.isRecording()) {
                recordController.stopRecording();
            }
            updateRecordStatus();
        }
        if (recordControlListener != null) {
            if (oldStatus == 6) {
                recordControlListener.onRecordStop(true);
                recordControlListener.onRecordFinished();
            } else {
                recordControlListener.onRecordStop(isUserAction);
            }
        }
    }

    /**
     * Maps the recorded length to a status: at least 3000 gives 4, more than 0 gives 3, 0 gives 1;
     * with no controller the UI is left unchanged.
     */
    public void updateRecordStatus() {
        if (recordController != null) {
            if (recordController.getVideoTrueLength() >= VIDEO_FULL_TOTAL_INTERVAL) {
                updateStateUi(4);
            } else {
                if (recordController.getVideoTrueLength() > 0) {
                    updateStateUi(3);
                } else {
                    updateStateUi(1);
                }
            }
        }
    }

    /**
     * Cancels a running fade-in first so the two animations do not fight over alpha; views are
     * made GONE only if the fade-out ends without being cancelled.
     */
    private void hideControllers(boolean isPressed) {
        if (hideAnimator != null && hideAnimator.isRunning()) {
            hideAnimator.cancel();
        }
        if (showAnimator == null) {
            showAnimator = new AnimatorSet();
            showAnimator.playTogether(ObjectAnimator.ofFloat(deleteButton, "alpha", 1, 0),
                    ObjectAnimator.ofFloat(confirmButton, "alpha", 1, 0));
            showAnimator.addListener(new CancelTrackingAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!cancelled) {
                        bottomLeftLayout.setVisibility(View.GONE);
                        confirmButton.setVisibility(View.GONE);
                    }
                }
            });
            showAnimator.setDuration(300);
        }
        showAnimator.start();
        // The button does not pulse while paused, so resuming from pause does not restart it.
        if (!recordController.isPaused()) {
            recordButton.startPulse(isPressed);
        }
        if (canShowReplicationRecordImg) {
            replicationRecordImg.setVisibility(View.GONE);
        }
    }

    /**
     * Returns at once when the controller exists and is neither recording nor paused. The views
     * are made visible before the fade-in so it animates from alpha 0 on visible views.
     */
    public void showControllers() {
        if (recordController != null && !recordController.isRecording() && !recordController.isPaused()) {
            return;
        }
        if (showAnimator != null && showAnimator.isRunning()) {
            showAnimator.cancel();
        }
        if (hideAnimator == null) {
            hideAnimator = new AnimatorSet();
            hideAnimator.playTogether(ObjectAnimator.ofFloat(deleteButton, "alpha", 0, 1),
                    ObjectAnimator.ofFloat(confirmButton, "alpha", 0, 1));
            hideAnimator.setDuration(300);
        }
        bottomLeftLayout.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
        hideAnimator.start();
        // Pulse is kept in status 7 and while paused; the ready state and hidden tip are applied
        // in every case.
        if (recordController.getStatus() != 7 &&
                !recordController.isPaused()) {
            recordButton.stopPulse();
        }

        recordButton.showReadyState();
        recordButton.hideTip();
        if (canShowReplicationRecordImg) {
            replicationRecordImg.setVisibility(View.VISIBLE);
        }
    }

    public void disableTouch() {
        touchDisabled = true;
    }

    public void enableTouch() {
        touchDisabled = false;
    }

    /**
     * While disabled, the result comes from this layout's own onTouchEvent; otherwise the event is
     * always consumed so the button receives the whole gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean consumed = false;
        if (touchDisabled) {
            consumed = super.onTouchEvent(event);
        } else {
            handleTouch(v, event);
            consumed = true;
        }
        return consumed;
    }

    /**
     * Example: a 150 ms press releases first, so the delayed check finds isPressing false and the
     * release starts tap recording; a press held past 200 ms starts press recording and its
     * release stops it.
     */
    private void handleTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Replication taps are blocked while a finger is down on the record button and
                // allowed again on release or cancel.
                replicationAnimView.setClickable(false);
                // In status 7 or while paused no press check is armed.
                if (recordController.getStatus() != 7 &&
                        !recordController.isPaused()) {
                    pressStartTime = System.currentTimeMillis();
                    isPressing = true;
                    final long curTime = pressStartTime;
                    // a press held for 200 ms starts recording in press mode
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Comparing the captured time ignores a runnable left over from an
                            // earlier press that was released and pressed again within 200 ms.
                            if (isPressing && pressStartTime == curTime) {
                                recordButton.setStepIconVisible(false);
                                startRecord(true);
                            }
                        }
                    }, 200);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isPressing = false;
                replicationAnimView.setClickable(true);
                // Any release while recording or paused stops recording as a user action,
                // whichever mode started it.
                if (recordController.isRecording() || recordController.isPaused()) {
                    StatsReporter.report(new StatsEvent("c12765"));
                    if (mode == 1) {
                        recordButton.setStepIconVisible(true);
                    }
                    stopRecord(true);
                } else {
                    // A tap with the panel open closes it and brings back the speed selector
                    // before recording starts.
                    if (effectLayout.getVisibility() == View.VISIBLE) {
                        hideEffectLayout(null);
                        showSpeedSelect();
                    }
                    // In status 8 a tap only closes the panel and does not start recording.
                    if (recordController.getStatus() != 8) {
                        startRecord(false);
                    }
                }
                break;
        }
    }

    /**
     * Hides the panel, speed selector and controllers without pulsing, shows the cancel tip and
     * tells the host recording has ended; the controller itself is not touched here.
     */
    public void cancelRecord() {
        if (effectLayout.getVisibility() == View.VISIBLE) {
            hideEffectLayout(null);
        }
        hideSpeedSelect();
        hideControllers(false);
        recordButton.setRecordTips(R.string.video_record_button_cancel);
        if (recordControlListener != null) {
            recordControlListener.onRecordEnd();
        }
    }

    /**
     * Acts only when paused: sets status 7, which showControllers and handleTouch treat specially,
     * restores the button and hides the side controls before recording restarts.
     */
    public void resumeRecordUi() {
        if (recordController.isPaused()) {
            updateStateUi(7);
            recordButton.setAlpha(1f);
            bottomLeftLayout.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
            recordButton.hideTip();
            recordButton.showStatusLayer();
            if (recordController != null) {
                recordController.startRecording();
            }
        }
    }

    /**
     * True only when the panel is visible and showing sub-layout 1 or 2.
     */
    public boolean isSpecialEffectShowing() {
        return isEffectLayoutVisible() && (
                (effectLayout.getCurrentEffectLayout() == 1) ||
                        (effectLayout.getCurrentEffectLayout() == 2)
        );
    }

    /**
     * Closes the panel when sub-layout 1 or 2 is showing; otherwise opens it if needed and
     * switches it to effectLayoutMode.
     */
    public void toggleFilterLayout() {
        if (effectAnimating) {
            return;
        }
        if (isSpecialEffectShowing()) {
            hideEffectLayout(null);
            showSpeedSelect();
        } else {
            if (!isEffectLayoutVisible()) {
                showEffectLayout();
            }
            hideSpeedSelect();
            effectLayout.showLayout(effectLayoutMode);
        }
    }

    /**
     * Closes the panel when sub-layout 0 is showing; otherwise opens it if needed and calls
     * showStickerLayout.
     */
    public void toggleBeautyLayout() {
        if (effectAnimating) {
            return;
        }
        if (isEffectLayoutVisible()
                && effectLayout.getCurrentEffectLayout() == 0) {
            hideEffectLayout(null);
            showSpeedSelect();
        } else {
            hideSpeedSelect();
            if (!isEffectLayoutVisible()) {
                showEffectLayout();
            }
            effectLayout.showStickerLayout();
        }

    }

    /**
     * Built once: the panel slides up from translationY 1000 to 0 while the record area moves down
     * by ds100, shrinks and fades.
     */
    private void initAnimators() {
        if (ListUtils.isListEmpty(animatorList)) {
            animatorList = new ArrayList<ObjectAnimator>();
            animatorList.add(
                    ObjectAnimator.ofFloat(effectLayout, "translationY", 1000, 0)
            );
            animatorList.addAll(getRecordLayoutAnimatorList());
        }
    }

    /**
     * The last entry, the replication layout's alpha, is the one that gets the end listener in
     * showEffectLayout and hideEffectLayout, so its position in this list matters.
     */
    private List<ObjectAnimator> getRecordLayoutAnimatorList() {
        List<ObjectAnimator> list = new ArrayList<>();
        list.add(ObjectAnimator.ofFloat(recordLayout, "translationY", 0,
                ScreenUtils.dimenToPx(getContext(), R.dimen.ds100)));
        list.add(ObjectAnimator.ofFloat(recordButton, "scaleX", 1f, 0.75f));
        list.add(ObjectAnimator.ofFloat(recordButton, "scaleY", 1f, 0.75f));
        list.add(ObjectAnimator.ofFloat(confirmButton, "scaleX", 1f, 0.7f));
        list.add(ObjectAnimator.ofFloat(confirmButton, "scaleY", 1f, 0.7f));
        list.add(ObjectAnimator.ofFloat(bottomLeftLayout, "scaleX", 1f, 0.7f));
        list.add(ObjectAnimator.ofFloat(bottomLeftLayout, "scaleY", 1f, 0.7f));
        list.add(ObjectAnimator.ofFloat(replicationLayout, "scaleY", 1f, 0.7f));
        list.add(ObjectAnimator.ofFloat(replicationLayout, "scaleX", 1f, 0.7f));
        list.add(ObjectAnimator.ofFloat(confirmButton, "alpha", 1f, 0f));
        list.add(ObjectAnimator.ofFloat(bottomLeftLayout, "alpha", 1f, 0f));
        list.add(ObjectAnimator.ofFloat(replicationLayout, "alpha", 1f, 0f));
        return list;
    }

    /**
     * Does nothing if the panel is already visible. The confirm and delete buttons are disabled
     * while it is open.
     */
    private void showEffectLayout() {
        if (effectLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        effectAnimating = true;
        if (canShowReplicationRecordImg) {
            replicationRecordImg.setVisibility(View.GONE);
        }
        replicationAnimView.setClickable(false);
        effectLayout.setVisibility(View.VISIBLE);
        initAnimators();
        confirmButton.setEnabled(false);
        deleteButton.setEnabled(false);
        // Each reused animator is cancelled and stripped of listeners before starting, since
        // hideEffectLayout attached its own; all share a 500 ms duration, so the last one's end
        // marks the whole transition.
        for (int i = 0; i < animatorList.size(); i++) {
            ObjectAnimator animator = animatorList.get(i);
            if (animator != null) {
                animator.cancel();
                animator.setDuration(500);
                animator.removeAllListeners();
                if (i == animatorList.size() - 1) {
                    animator.addListener(new CancelTrackingAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Clears effectAnimating even if the animation was cancelled.
                            if (recordControlListener != null) {
                                recordControlListener.onEffectLayoutShown();
                            }
                            effectAnimating = false;
                        }
                    });
                }
                animator.start();
            }
        }
    }

    /**
     * Does nothing if the panel is already GONE; endListener runs only after an uncancelled hide,
     * and a cancelled reverse leaves the panel visible.
     */
    public void hideEffectLayout(final CancelTrackingAnimatorListener endListener) {
        if (effectLayout.getVisibility() == View.GONE) {
            return;
        }
        effectAnimating = true;
        if (canShowReplicationRecordImg) {
            replicationRecordImg.setVisibility(View.VISIBLE);
        }
        replicationAnimView.setClickable(true);
        initAnimators();
        confirmButton.setEnabled(true);
        deleteButton.setEnabled(true);
        // While recording or paused the confirm button and bottom-left layout stay hidden;
        // otherwise the current status's UI is applied again.
        if (recordController.isPaused() || recordController.isRecording()) {
            bottomLeftLayout.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
        } else {
            updateStateUi(recordController.getStatus());
        }
        for (int i = 0; i < animatorList.size(); i++) {
            ObjectAnimator animator = animatorList.get(i);
            if (animator != null) {
                animator.setDuration(500);
                animator.cancel();
                animator.removeAllListeners();
                if (i == animatorList.size() - 1) {
                    animator.addListener(new CancelTrackingAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (!cancelled) {
                                effectLayout.setVisibility(View.GONE);
                                if (recordControlListener != null) {
                                    recordControlListener.onEffectLayoutHidden();
                                }
                                if (endListener != null) {
                                    endListener.onAnimationEnd(animation);
                                }
                                effectAnimating = false;
                            }
                        }
                    });
                }
                // reverse plays each animator from its end values back to its start, undoing
                // showEffectLayout.
                animator.reverse();
            }
        }
    }

    /**
     * Fades from the current alpha, so an interrupted hide resumes smoothly: e.g. alpha 0.4 rises
     * to 1 in the same 500 ms.
     */
    public void showSpeedSelect() {
        speedSelectView.setClickable(true);
        if (speedHideAnimator != null) {
            speedHideAnimator.cancel();
        }
        if (speedShowAnimator == null) {
            speedShowAnimator = new ObjectAnimator();
            speedShowAnimator.setTarget(speedSelectView);
            speedShowAnimator.setPropertyName("alpha");
            speedShowAnimator.setDuration(500);
        }
        speedSelectView.setVisibility(View.VISIBLE);
        speedShowAnimator.setFloatValues(speedSelectView.getAlpha(), 1f);
        speedShowAnimator.start();
    }

    /**
     * Clicks are blocked at once; the view becomes GONE only when the fade to 0 ends without being
     * cancelled by showSpeedSelect.
     */
    public void hideSpeedSelect() {
        speedSelectView.setClickable(false);
        if (speedShowAnimator != null) {
            speedShowAnimator.cancel();
        }
        if (speedHideAnimator == null) {
            speedHideAnimator = new ObjectAnimator();
            speedHideAnimator.setTarget(speedSelectView);
            speedHideAnimator.setPropertyName("alpha");
            speedHideAnimator.setDuration(500);
            speedHideAnimator.addListener(new CancelTrackingAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!cancelled) {
                        speedSelectView.setVisibility(View.GONE);
                    }
                }
            });
        }
        speedHideAnimator.setFloatValues(speedSelectView.getAlpha(), 0);
        speedHideAnimator.start();
    }

    public void setRecordControlListener(RecordControlListener listener) {
        this.recordControlListener = listener;
    }

    public void setNeedFullRecordTip(boolean tip) {
        this.needFullRecordTip = tip;
    }

    /**
     * Lets the host read whether the next record start will only show the full-record toast.
     */
    public boolean isNeedFullRecordTip() {
        return this.needFullRecordTip;
    }

    public boolean isEffectLayoutVisible() {
        return effectLayout.getVisibility() == View.VISIBLE;
    }

    public void setStickerItem(StickerItem item) {
        if (effectLayout != null) {
            effectLayout.setCurrentStickItem(item);
        }
    }

    public void resetEffect() {
        if (effectLayout != null) {
            effectLayout.resetSticker();
        }
    }

    public void setBeautyItem(EffectItem<BeautyLevel> item) {
        if (effectLayout != null) {
            effectLayout.setCurrentBeautyItem(item);
        }
    }

    public void setFilterItem(EffectItem<FilterValue> item) {
        if (effectLayout != null) {
            effectLayout.setCurrentFilterItem(item);
        }
    }

    public void setDownLoadSticker(StickerItem item) {
        if (effectLayout != null) {
            effectLayout.setDownLoadSticker(item);
        }
    }

    /**
     * Used by startRecord to refuse recording; delegates to effectLayout.isStickerShowing and
     * returns false when there is no panel.
     */
    public boolean isStickerDownloading() {
        return effectLayout != null ? effectLayout.isStickerShowing() : false;
    }

    public View getTabBeauty() {
        return effectLayout.getBeautyTab();
    }

    public void setHasLocalVideo(boolean hasLocalVideo) {
        this.hasLocalVideo = hasLocalVideo;
    }

    public List<EffectItem<BeautyLevel>> getChoosedBeautyList() {
        return choosedBeautyList;
    }

    public List<EffectItem<FilterValue>> getChoosedFilterList() {
        return choosedFilterList;
    }

    public List<StickerItem> getChoosedStickerList() {
        return choosedStickerList;
    }

    /**
     * Clears the beauty, filter and sticker lists in place, so list objects handed in through the
     * setters are emptied too.
     */
    public void clearChoosedLists() {
        if (choosedBeautyList != null) {
            choosedBeautyList.clear();
        }
        if (choosedFilterList != null) {
            choosedFilterList.clear();
        }
        if (choosedStickerList != null) {
            choosedStickerList.clear();
        }

    }

    /**
     * The given list is stored as it is, so later saves and undos change the caller's list.
     */
    public void setChoosedBeautyList(List<EffectItem<BeautyLevel>> choosedBeautyList) {
        this.choosedBeautyList = choosedBeautyList;
    }

    public void setChoosedFilterList(List<EffectItem<FilterValue>> choosedFilterList) {
        this.choosedFilterList = choosedFilterList;
    }

    public void setChoosedStickerList(List<StickerItem> choosedStickerList) {
        this.choosedStickerList = choosedStickerList;
    }

    /**
     * Reads the last entry of the sticker list; onClick uses it to restore a sticker after a
     * segment is deleted.
     */
    public StickerItem getLastStickerItem() {
        return ListUtils.getItem(choosedStickerList, ListUtils.size(choosedStickerList) - 1);
    }

    /**
     * Reads the entry before the last; onClick prefers it over the last one when both match the
     * live sticker by name.
     */
    public StickerItem getLast2ndStickerItem() {
        return ListUtils.getItem(choosedStickerList, ListUtils.size(choosedStickerList) - 2);
    }

    public void setMusicController(MusicPlayer musicController) {
        this.musicController = musicController;
    }

    /**
     * Registers this layout as the panel's sticker filter, so filter decides which stickers it
     * shows.
     */
    public void setEffectListener() {
        if (effectLayout != null) {
            effectLayout.setStickerFilter(this);
        }

    }

    /**
     * Only mode 1 changes views here, and switching back to another mode does not undo those
     * changes.
     */
    public void setMode(int mode) {
        this.mode = mode;
        switch (this.mode) {
            case 1:
                confirmButton.setImageResource(R.drawable.video_in_step_confirm_selector);
                setEffectListener();
                recordButton.setMode(1);
                break;
            default:
                break;
        }
    }

    /**
     * Shows or hides the step icon on the record button, if there is one.
     */
    public void mShowStepTip(boolean isShowReduceTipView) {
        if (recordButton != null) {
            recordButton.setStepIconVisible(isShowReduceTipView);
        }
    }
}
