/*
 * Drives the bottom control strip of the recording screen. It inflates the layout, binds child
 * views through ButterKnife, and reshapes them as status codes arrive in onStatusChanged, where
 * codes 1 to 6, 9 and 10 each call one apply method that sets icons and visibility and may fade
 * the speed selector and the two side areas. The hide, show, shrink and expand animations register
 * this class as a listener, so the animating flag is true while they run. That flag, the current
 * status and the stored replication flags gate clicks, speed changes and isShowing. Button taps
 * and speed picks go out through BottomItemClickListener, which must be set before any of them are
 * reported.
 */
package com.baidu.nani.record.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.record.animation.HideAnimationListener;
import com.baidu.nani.record.animation.ShowAnimationListener;
import com.baidu.nani.record.host.RecordViewHost;
import com.baidu.nani.record.editvideo.clip.SpeedSelectView;
import com.baidu.nani.record.record.contract.RecordStatus;
import com.baidu.nani.record.record.listener.RecordStatusListener;

/**
 * 录制底部的bottom view
 */
public class RecordBottomLayout extends RelativeLayout implements Animator.AnimatorListener, RecordViewHost,
        SpeedSelectView.SpeedChangeListener, RecordStatusListener, VideoEffectDashboardLayout.OnUIItemChangedListener {

    @BindView(R.id.speed_select_view)
    SpeedSelectView mSpeedSelectView;
    @BindView(R.id.layout_record_button)
    VideoRecordButton mRecordButton;
    @BindView(R.id.confirm_video)
    ImageView mRightConfirmImageView;
    @BindView(R.id.delete_video_or_album)
    ImageView mLeftImageView;
    @BindView(R.id.layout_record_bottom_left)
    RelativeLayout mLeftLayout;
    @BindView(R.id.layout_record_bottom_right)
    View mRightLayout;
    @BindView(R.id.tv_abulm)
    TextView mLeftTv;
    @BindView(R.id.layout_replication_layout)
    ReplicationLayout mReplicationLayout;
    @BindView(R.id.img_replication_record)
    View mReplicationRecordImg;
    @BindView(R.id.layout_record_button_above)
    View mRecordAboveLayout;
    @BindView(R.id.img_in_step_record)
    View mInStepRecordView;

    /**
     * True from onAnimationStart until onAnimationEnd or onAnimationCancel of an animation that
     * has this class as a listener. The fade sets started directly with start() in the apply
     * methods do not add this listener, so they leave the flag unchanged.
     */
    private boolean animating;
    /**
     * Last code passed to onStatusChanged, and 0 until the first call; the click, speed and
     * isShowing guards read it.
     */
    private int recordStatus;

    private BottomItemClickListener bottomItemListener;
    /**
     * Y offset that hideBottomLayout slides the layout to, read once from the ds560 dimension.
     */
    private float hiddenTranslationY;
    /**
     * Rebuilt by each prepare call and kept in a field, so a later state change can cancel a set
     * that is still running before it starts the opposite fade.
     */
    private AnimatorSet appearAnimatorSet;
    private AnimatorSet disappearAnimatorSet;

    /**
     * Stored by setReplicationState and resetRecordState, so applyIdleState can reapply them and
     * isShowing and the confirm icons can read them.
     */
    private boolean replicating;
    private boolean canSwitchRecordType;
    private boolean inStepRecord;


    public RecordBottomLayout(Context context) {
        this(context, null);
    }

    public RecordBottomLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordBottomLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflating with this view as the root attaches the layout and returns this view, so the
        // bind call fills this class's fields.
        View view = inflate(getContext(), R.layout.layout_record_bottom, this);
        ButterKnife.bind(view);
        hiddenTranslationY = ScreenUtils.getDimension(R.dimen.ds560);
        // This line must come after binding, because mSpeedSelectView is null until then.
        mSpeedSelectView.setSpeedSelectListener(this);
    }
    
    /**
     * 开始录制动画
     */
    public void startRecordAnim() {
        mRecordButton.lockRecord();

    }

    /**
     * 停止录制动画
     */
    public void stopRecordAnim() {
        mRecordButton.unlockRecord();

    }

    /**
     * 设置速度
     */
    public void setSpeed(float speed) {
        // The call is skipped silently when the selector is unbound.
        if (mSpeedSelectView != null) {
            mSpeedSelectView.setSpeed(speed);
        }
    }

    /**
     *
     * @param replication 是否是跟拍
     * @param canSwithRecordType 是否可以切换我拍和跟拍
     */
    public void setReplicationState(boolean replication, boolean canSwithRecordType) {
        // Nothing changes, neither views nor stored flags, unless ResourceUtil.hasApi17 is set.
        // For replication=true the replication image shows and the switch layout hides whatever
        // canSwithRecordType is; for replication=false the switch layout shows only when
        // canSwithRecordType is true.
        if (ResourceUtil.hasApi17) {
            mReplicationRecordImg.setVisibility(replication ? VISIBLE : GONE);
            if (!canSwithRecordType) {
                mReplicationLayout.setVisibility(GONE);
            } else {
                mReplicationLayout.setVisibility(replication ? GONE : VISIBLE);
            }
            this.replicating = replication;
            this.canSwitchRecordType = canSwithRecordType;
            // Entering replication also clears in-step mode, so the confirm icons fall back to
            // their normal variants.
            if (replication) {
                mInStepRecordView.setVisibility(GONE);
                inStepRecord = false;
            }
        }
    }

    /**
     * 重置录制模式，隐藏跟拍功能并显示同步录制标识
     */
    public void resetRecordState() {
        // This is also gated on hasApi17. It turns on in-step mode, which makes the confirm,
        // preview and delete states use the in-step confirm icon.
        if (ResourceUtil.hasApi17) {
            replicating = false;
            canSwitchRecordType = false;
            inStepRecord = true;
            mReplicationLayout.setVisibility(GONE);
            mReplicationRecordImg.setVisibility(GONE);
            mInStepRecordView.setVisibility(VISIBLE);

        }
    }

    /**
     * 可以切换跟拍时通知监听并返回true
     */
    @Override
    public boolean isShowing() {
        // All five checks must pass: replicating, switching allowed, listener set, status not
        // finished according to RecordStatus.isFinishedStatus, and no tracked animation running. A
        // true result has a side effect: the listener first receives onRecordStateChanged(true).
        if (this.replicating && this.canSwitchRecordType && bottomItemListener != null &&
                !RecordStatus.isFinishedStatus(recordStatus) && !animating) {
            bottomItemListener.onRecordStateChanged(true);
            return true;
        }
        return false;
    }
    
    public float getSpeed() {
        return mSpeedSelectView.getSpeed();
    }

    /**
     * 以淡出和下移动画隐藏底部区域
     */
    public void hideBottomLayout() {
        // This runs only when the layout is visible and no tracked animation is running, so
        // repeated calls during the fade are ignored. Alpha and translationY start from their
        // current values, so a partly moved layout continues smoothly to alpha 0 and
        // hiddenTranslationY.
        if (!animating && getVisibility() == View.VISIBLE) {
            PropertyValuesHolder alphaHolderHide = PropertyValuesHolder.ofFloat("alpha", getAlpha(), 0f);
            PropertyValuesHolder translationHolderHide = PropertyValuesHolder.ofFloat("translationY",
                    getTranslationY(), hiddenTranslationY);

            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this, alphaHolderHide, translationHolderHide);
            // This listener toggles the animating flag, and HideAnimationListener receives the
            // same callbacks for this view.
            animator.addListener(this);
            animator.addListener(new HideAnimationListener(this));
            animator.setDuration(233);
            animator.start();
        }
    }

    /**
     * 显示底部View
     */
    public void showBottomLayout() {
        // It passes reset=false, so the call is ignored while animating or already visible, and
        // the side controls fade in as well.
        animateShow(false);
    }

    /**
     * 底部view出现的动画
     * @param reset 为true，直接显示，不包括左右两个按键的出现动画，为false反之
     */
    private void animateShow(boolean reset) {
        // reset=true bypasses both guards, which is how applyCancelState forces the layout back
        // even in the middle of an animation.
        if (reset || (!animating && getVisibility() != View.VISIBLE)){
            //显示底部View
            PropertyValuesHolder alphaHolderAppear = PropertyValuesHolder.ofFloat("alpha", getAlpha(), 1f);
            PropertyValuesHolder translationHolderAppear = PropertyValuesHolder.ofFloat("translationY",
                    getTranslationY(), 0f);
            PropertyValuesHolder scaleXHolderAppear = PropertyValuesHolder.ofFloat("scaleX", getScaleX(), 1f);
            PropertyValuesHolder scaleYHolderAppear = PropertyValuesHolder.ofFloat("scaleY", getScaleY(), 1f);
            ObjectAnimator animatorAppear = ObjectAnimator.ofPropertyValuesHolder(this, alphaHolderAppear,
                    translationHolderAppear, scaleXHolderAppear, scaleYHolderAppear);
            animatorAppear.setDuration(233);

            // 录制按钮缩放复原
            PropertyValuesHolder scaleXHolderBig = PropertyValuesHolder.ofFloat("scaleX", mRecordButton.getScaleX(), 1f);
            PropertyValuesHolder scaleYHolderBig = PropertyValuesHolder.ofFloat("scaleY" , mRecordButton.getScaleY(), 1f);
            ObjectAnimator recordButtonAnim = ObjectAnimator.ofPropertyValuesHolder(mRecordButton, scaleXHolderBig, scaleYHolderBig);
            recordButtonAnim.setDuration(233);

            AnimatorSet set = new AnimatorSet();
            // The outer set has no duration of its own, so each child keeps its own 233.
            set.addListener(new ShowAnimationListener(this));
            if (reset) {
                set.playTogether(animatorAppear,recordButtonAnim);
            } else {
                // 同时显示速度选择和左右按键
                prepareAppearAnimators();
                // prepareAppearAnimators must run first because it replaces appearAnimatorSet with
                // a fresh set.
                set.playTogether(appearAnimatorSet, animatorAppear, recordButtonAnim);
            }
            set.addListener(this);
            set.start();
        }
    }

    private void prepareAppearAnimators() {
        // Each fade starts from this layout's alpha, not the child's own alpha, and ends at 1.
        // ShowAnimationListener receives the callbacks for the three views.
        ObjectAnimator speedAppearAnim = ObjectAnimator.ofFloat(mSpeedSelectView, "alpha", getAlpha(), 1f);
        ObjectAnimator leftAppearAnim = ObjectAnimator.ofFloat(mLeftLayout, "alpha", getAlpha(), 1f);
        ObjectAnimator rightAppearAnim = ObjectAnimator.ofFloat(mRightLayout, "alpha", getAlpha(), 1f);
        appearAnimatorSet = new AnimatorSet();
        appearAnimatorSet.playTogether(speedAppearAnim, leftAppearAnim, rightAppearAnim);
        appearAnimatorSet.addListener(new ShowAnimationListener(mSpeedSelectView, mLeftLayout, mRightLayout));
        appearAnimatorSet.setDuration(233);
    }

    /**
     * 收缩底部布局并缩小录制按钮
     */
    public void shrinkBottomLayout() {
        // Ignored while a tracked animation runs. The layout moves down to the ds100 offset, the
        // record button and the view above it scale to 0.75, and the side controls fade out.
        if (!animating) {
            prepareDisappearAnimators();

            // 录制按钮缩小
            PropertyValuesHolder translationHolderSmall = PropertyValuesHolder.ofFloat("translationY",
                    getTranslationY(), ScreenUtils.getDimension(getContext(), R.dimen.ds100));
            // The same two holders serve both the button and the view above it, and both start
            // from the record button's current scale.
            PropertyValuesHolder scaleXHolderSmall = PropertyValuesHolder.ofFloat("scaleX", mRecordButton.getScaleX(), 0.75f);
            PropertyValuesHolder scaleYHolderSmall = PropertyValuesHolder.ofFloat("scaleY", mRecordButton.getScaleY(), 0.75f);
            ObjectAnimator animatorSmall = ObjectAnimator.ofPropertyValuesHolder(this, translationHolderSmall);
            ObjectAnimator recordButtonAnim = ObjectAnimator.ofPropertyValuesHolder(mRecordButton, scaleXHolderSmall, scaleYHolderSmall);
            ObjectAnimator aboveButtonAnim = ObjectAnimator.ofPropertyValuesHolder(mRecordAboveLayout, scaleXHolderSmall, scaleYHolderSmall);


            AnimatorSet set = new AnimatorSet();
            // setDuration on a set applies to every child, so the 166 set inside
            // disappearAnimatorSet runs for 233 here.
            set.setDuration(233);
            set.addListener(new ShowAnimationListener(this));
            set.playTogether(disappearAnimatorSet, animatorSmall, recordButtonAnim, aboveButtonAnim);
            set.addListener(this);
            set.start();
        }
    }

    private void prepareDisappearAnimators() {
        // Each of the three views fades from this layout's alpha to 0 over 166, unless a parent
        // set overrides the duration.
        ObjectAnimator speedDisappearAnim = ObjectAnimator.ofFloat(mSpeedSelectView, "alpha", getAlpha(), 0f);
        ObjectAnimator leftDisappearAnim = ObjectAnimator.ofFloat(mLeftLayout, "alpha", getAlpha(), 0f);
        ObjectAnimator rightDisappearAnim = ObjectAnimator.ofFloat(mRightLayout, "alpha", getAlpha(), 0f);
        disappearAnimatorSet = new AnimatorSet();
        disappearAnimatorSet.playTogether(speedDisappearAnim, leftDisappearAnim, rightDisappearAnim);
        disappearAnimatorSet.addListener(new HideAnimationListener(mSpeedSelectView, mLeftLayout, mRightLayout));
        disappearAnimatorSet.setDuration(166);
    }

    /**
     * 当收缩状态的时候展开
     */
    public void expandBottomLayout() {
        // This reverses shrinkBottomLayout: translation goes back to 0 and button scale back to 1.
        if (!animating) {
            prepareAppearAnimators();

            PropertyValuesHolder translationHolderBig = PropertyValuesHolder.ofFloat("translationY",
                    getTranslationY(), 0f);
            PropertyValuesHolder scaleXHolderBig = PropertyValuesHolder.ofFloat("scaleX", mRecordButton.getScaleX(), 1f);
            PropertyValuesHolder scaleYHolderBig = PropertyValuesHolder.ofFloat("scaleY" , mRecordButton.getScaleY(), 1f);
            ObjectAnimator animatorBig = ObjectAnimator.ofPropertyValuesHolder(this, translationHolderBig);
            ObjectAnimator recordButtonAnim = ObjectAnimator.ofPropertyValuesHolder(mRecordButton, scaleXHolderBig, scaleYHolderBig);
            ObjectAnimator aboveButtonAnim = ObjectAnimator.ofPropertyValuesHolder(mRecordAboveLayout, scaleXHolderBig, scaleYHolderBig);

            AnimatorSet set = new AnimatorSet();
            set.setDuration(233);
            set.addListener(new ShowAnimationListener(this));
            // When RecordStatus.isFinishedStatus reports the current status, the side controls
            // stay faded and the view above the button is not rescaled. For example, after a
            // shrink with an unfinished status, all four animators run together for 233.
            if (!RecordStatus.isFinishedStatus(recordStatus)) {
                set.playTogether(appearAnimatorSet, animatorBig, recordButtonAnim, aboveButtonAnim);
            } else {
                set.playTogether(animatorBig, recordButtonAnim);
            }
            set.addListener(this);
            set.start();

        }
    }

    @Override
    public void onStatusChanged(int status, RecordStatusCondition condition) {
        // recordStatus is stored before dispatch, so the apply methods and later guards see the
        // new code. Codes 6 and 9 read condition, so it must not be null for them.
        this.recordStatus = status;
        switch (status) {
            case 1:
                applyIdleState();
                break;
            case 2:
                applyConfirmState();
                break;
            case 3:
                applyPreviewState();
                break;
            case 4:
                applyCancelState();
                break;
            case 5:
                applyResumeState();
                break;
            case 6:
                applyPressedState(condition.isInStepVideo);
                break;
            case 9:
                applyDeleteState(condition);
                break;
            case 10:
                applyRecordingStartState();
                break;
            default:
                break;
        }
        // The record button receives every code, including those that match no case above.
        mRecordButton.setRecordStatus(status);
    }

    private void applyIdleState() {
        mRightConfirmImageView.setVisibility(View.INVISIBLE);
        mRightLayout.setVisibility(View.VISIBLE);
        mLeftLayout.setVisibility(View.VISIBLE);
        mLeftTv.setVisibility(View.VISIBLE);
        mLeftImageView.setImageResource(R.drawable.bg_record_pic_selector);
        // Reapplying the stored replication flags undoes the INVISIBLE that the confirm, preview
        // and delete states set on the replication layout.
        setReplicationState(replicating, canSwitchRecordType);
        mRecordButton.hideTip();
        mRecordAboveLayout.setVisibility(View.VISIBLE);
    }


    private void applyPressedState(boolean isPressed) {
        // A running appear set is cancelled first, so two sets never animate the same alphas in
        // opposite directions.
        if (appearAnimatorSet != null && appearAnimatorSet.isRunning()) {
            appearAnimatorSet.cancel();
        }
        // 速度选择和左右按键以动画隐藏
        prepareDisappearAnimators();
        disappearAnimatorSet.start();
        mRecordButton.startPulse(false);
        // isPressed comes from condition.isInStepVideo in onStatusChanged.
        if (isPressed) {
            mRecordButton.showStatusLayer();
        } else {
            mRecordButton.showReadyState();
        }
        mRecordButton.hideTip();
        mRecordAboveLayout.setVisibility(View.INVISIBLE);
    }

    private void applyConfirmState() {
        mLeftLayout.setVisibility(View.VISIBLE);
        mLeftImageView.setImageResource(R.drawable.video_back_selector);
        mLeftTv.setVisibility(View.GONE);
        mRightLayout.setVisibility(View.VISIBLE);
        mReplicationLayout.setVisibility(View.INVISIBLE);
        mRightConfirmImageView.setVisibility(View.VISIBLE);
        // In-step mode takes priority; otherwise this state shows icon_record_ok_s, while the
        // preview state shows video_confirm_selector.
        mRightConfirmImageView.setImageResource(inStepRecord ? R.drawable.video_in_step_confirm_selector : R.drawable.icon_record_ok_s);
        mRecordButton.hideTip();
        mRecordAboveLayout.setVisibility(View.VISIBLE);
    }

    private void applyPreviewState() {
        mLeftLayout.setVisibility(View.VISIBLE);
        mLeftImageView.setImageResource(R.drawable.video_back_selector);
        mLeftTv.setVisibility(View.GONE);
        mRightLayout.setVisibility(View.VISIBLE);
        mReplicationLayout.setVisibility(View.INVISIBLE);
        mRightConfirmImageView.setVisibility(View.VISIBLE);
        mRightConfirmImageView.setImageResource(inStepRecord ? R.drawable.video_in_step_confirm_selector : R.drawable.video_confirm_selector);
        mRecordButton.hideTip();
        mRecordAboveLayout.setVisibility(View.VISIBLE);
    }

    private void applyDeleteState(RecordStatusListener.RecordStatusCondition condition) {
        mLeftLayout.setVisibility(View.VISIBLE);
        mLeftImageView.setImageResource(R.drawable.video_delete_selector);
        mLeftTv.setVisibility(View.GONE);
        mRightLayout.setVisibility(View.VISIBLE);
        mReplicationLayout.setVisibility(View.INVISIBLE);
        mRightConfirmImageView.setVisibility(View.VISIBLE);
        // In-step mode takes priority; otherwise condition.duration decides. For example, 3500
        // gives video_confirm_selector and 2500 gives icon_record_ok_s, with exactly 3000 counting
        // as the first.
        mRightConfirmImageView.setImageResource(inStepRecord ? R.drawable.video_in_step_confirm_selector : (condition.duration >= 3000f ?
                R.drawable.video_confirm_selector : R.drawable.icon_record_ok_s));
        mRecordButton.hideTip();
        mRecordAboveLayout.setVisibility(View.VISIBLE);
    }


    private void applyRecordingStartState() {
        // This mirrors applyPressedState: a running disappear set is cancelled before the side
        // controls fade back in.
        if (disappearAnimatorSet != null && disappearAnimatorSet.isRunning()) {
            disappearAnimatorSet.cancel();
        }
        prepareAppearAnimators();
        appearAnimatorSet.start();
        mRecordButton.stopPulse();
        mRecordButton.hideTip();
        mRecordAboveLayout.setVisibility(View.VISIBLE);
    }

    private void applyCancelState() {
        if (appearAnimatorSet != null && appearAnimatorSet.isRunning()) {
            appearAnimatorSet.cancel();
        }
        // The forced show brings back the layout and the record button even during a tracked
        // animation. The side controls are then faded out, so they do not return with them.
        animateShow(true);
        prepareDisappearAnimators();
        disappearAnimatorSet.start();
        mRecordButton.setRecordTips(R.string.video_record_button_cancel);
        mRecordAboveLayout.setVisibility(View.INVISIBLE);
    }

    private void applyResumeState() {
        // Runs the same fade-in and pulse stop as code 10.
        applyRecordingStartState();
        mRecordButton.hideTip();
        mRecordAboveLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSpeedChanged(float speed) {
        //动画中或录制完成时不响应速度选择
        if (!animating && !RecordStatus.isFinishedStatus(recordStatus) && bottomItemListener != null) {
            // A speed picked during a tracked animation or in a finished status is dropped, not
            // replayed later.
            bottomItemListener.onSpeedSelected(speed);
        }
    }

    @OnClick(R.id.delete_video_or_album)
    public void onDeleteOrAlbumClick() {
        // Same gate as the other click handlers: listener set, no tracked animation, and status
        // not finished.
        if (bottomItemListener != null && !animating && !RecordStatus.isFinishedStatus(recordStatus)) {
            // Status 1 is reported as a delete click, and every other unfinished status as an
            // album click.
            if (recordStatus == 1) {
                bottomItemListener.onDeleteClicked();
            } else {
                bottomItemListener.onAlbumClicked();
            }
        }
    }

    @OnClick(R.id.replication_layout)
    public void onReplicationClick() {
        if (bottomItemListener != null && !animating && !RecordStatus.isFinishedStatus(recordStatus)) {
            bottomItemListener.onReplicationClicked();
        }
    }

    @OnClick(R.id.confirm_video)
    public void onConfirmClick() {
        if (bottomItemListener != null && !animating && !RecordStatus.isFinishedStatus(recordStatus)) {
            bottomItemListener.onConfirmClicked();
        }
    }

    public void setOnRecordTouchListener(VideoRecordButton.OnRecordTouchListener onRecordTouchListener) {
        // Passed straight to the record button, which must already be bound.
        mRecordButton.setOnRecordTouchListener(onRecordTouchListener);
    }

    public void setOnBottomItemClickListener(BottomItemClickListener listener) {
        // Until this is set, clicks, speed picks and isShowing report nothing.
        this.bottomItemListener = listener;
    }

    @Override
    public void onRhythmHidden() {
        //节奏推荐框隐藏时, 底部布局显示
        showBottomLayout();
    }

    /**
     * The filter and sticker panels restore the layout with expand, which undoes a shrink, while
     * the rhythm panel uses show, which undoes a hide.
     */
    @Override
    public void onFilterHidden() {
        //特效编辑框隐藏时, 底部布局显示
        expandBottomLayout();
    }

    @Override
    public void onStickerHidden() {
        //贴纸框隐藏时, 底部布局显示
        expandBottomLayout();
    }


    /**
     * Receives the user actions this layout reports, and each call comes only after the animating
     * and status checks in the handlers above.
     */
    public interface BottomItemClickListener {

        void onSpeedSelected(float speed);

        void onRecordStateChanged(boolean record);

        void onDeleteClicked();

        void onAlbumClicked();

        void onConfirmClicked();

        void onReplicationClicked();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // The speed selector stays unclickable for the whole of any tracked animation.
        animating = true;
        mSpeedSelectView.setClickable(false);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        animating = false;
        mSpeedSelectView.setClickable(true);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Cancel resets the same state as end, so a cancelled set cannot leave the layout stuck in
        // the animating state.
        animating = false;
        mSpeedSelectView.setClickable(true);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

}
