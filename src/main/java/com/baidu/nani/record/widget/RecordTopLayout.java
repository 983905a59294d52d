/*
 * Top bar of the recording screen, with flash, camera-switch, close and follow-video controls that
 * forward taps to one TopItemClickListener. Taps are ignored while a fade runs or when
 * RecordStatus.isFinishedStatus reports the last status as finished. onStatusChanged stores each
 * code and, for some codes, forces a fade out or in. The layout listens to both animators, so
 * animating is true from a fade's start until its end or cancel.
 */
package com.baidu.nani.record.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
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
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.record.CameraHelper;
import com.baidu.nani.record.animation.HideAnimationListener;
import com.baidu.nani.record.animation.ShowAnimationListener;
import com.baidu.nani.record.record.contract.RecordStatus;
import com.baidu.nani.record.record.listener.RecordStatusListener;

public class RecordTopLayout extends RelativeLayout implements Animator.AnimatorListener,
        RecordStatusListener {
    /**
     * Last code from onStatusChanged, checked by every click handler.
     */
    private int status;
    /**
     * Set and cleared by this layout's own Animator callbacks, so it covers both the show and the
     * hide animators.
     */
    private boolean animating;
    @BindView(R.id.flash_switch)
    ImageView mFlashSwitchView;
    @BindView(R.id.camera_switch)
    ImageView mCameraSwitchView;
    @BindView(R.id.close_page)
    ImageView mCloseImageView;
    @BindView(R.id.layout_follow_video)
    View mFollowVideoLayout;
    @BindView(R.id.follow_switch)
    ImageView mFollowImageView;
    @BindView(R.id.tv_follow_switch)
    TextView mFollowTextView;

    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;
    private TopItemClickListener listener;

    public interface TopItemClickListener {
        void onFlashClicked();

        void onCloseClicked();

        void onCameraSwitchClicked();

        void onFollowVideoToggled(boolean checked);
    }

    public RecordTopLayout(Context context) {
        this(context, null);
    }

    public RecordTopLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordTopLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = inflate(getContext(), R.layout.layout_record_top, this);
        ButterKnife.bind(view);

        //初始化动画对象
        showAnimator = ObjectAnimator.ofFloat(this, "alpha", 0, 1);
        // Fade in takes 233 ms and fade out 200 ms, both on this view's alpha. The extra show/hide
        // listeners run after this layout's own callbacks.
        showAnimator.setDuration(233);
        showAnimator.addListener(this);
        showAnimator.addListener(new ShowAnimationListener(this));

        hideAnimator = ObjectAnimator.ofFloat(this, "alpha", 1, 0);
        hideAnimator.setDuration(200);
        hideAnimator.addListener(this);
        hideAnimator.addListener(new HideAnimationListener(this));
    }

    @OnClick(R.id.flash_switch)
    public void onFlashClick() {
        // The flash, camera and close taps share the same guard and are dropped when no listener
        // is set.
        if (!animating && !(RecordStatus.isFinishedStatus(status)) && listener != null) {
            listener.onFlashClicked();
        }
    }

    @OnClick(R.id.camera_switch)
    public void onCameraSwitchClick() {
        if (!animating && !(RecordStatus.isFinishedStatus(status)) && listener != null) {
            listener.onCameraSwitchClicked();
        }
    }

    @OnClick(R.id.close_page)
    public void onCloseClick() {
        if (!animating && !(RecordStatus.isFinishedStatus(status)) && listener != null) {
            listener.onCloseClicked();
        }
    }

    @OnClick(R.id.layout_follow_video)
    public void onFollowVideoClick() {
        if (animating || RecordStatus.isFinishedStatus(status)) {
            return;
        }
        // The follow toggle flips its icon and label even without a listener, so the UI state
        // changes whether or not anyone is told.
        mFollowImageView.setSelected(!mFollowImageView.isSelected());
        mFollowTextView.setText(mFollowImageView.isSelected() ? R.string.record_follow_close
                : R.string.record_follow_open);
        if (listener != null) {
            listener.onFollowVideoToggled(mFollowImageView.isSelected());
        }
    }

    public void updateCameraState(int cameraType) {
        // The camera switch becomes INVISIBLE and keeps its space, while a missing flash makes the
        // flash button GONE. The icon is then reset with the light off.
        if (!CameraHelper.hasCameraFacing(cameraType == 1)) {
            mCameraSwitchView.setVisibility(View.INVISIBLE);
        }

        if (!CameraHelper.hasFlashFeature(NaniApplication2.getAppContext().getPackageManager())) {
            mFlashSwitchView.setVisibility(GONE);
        }

        updateFlashIcon(cameraType == 1, false);
    }

    public void updateFlashIcon(boolean isFrontCamera, boolean lightOn) {
        // The front camera always shows the disabled icon, whatever lightOn is.
        mFlashSwitchView.setImageResource(isFrontCamera ? R.drawable.icon_record_light_off_dis
                : (lightOn ? R.drawable.bg_record_lighting : R.drawable.bg_record_light_off));
    }

    public void updateCloseIcon(boolean isReplicationPage, boolean isReplication) {
        // The return icon is used only when both flags are true; every other combination shows the
        // close icon.
        if (isReplicationPage && isReplication) {
            mCloseImageView.setImageResource(R.drawable.btn_topbar_return);
        } else {
            mCloseImageView.setImageResource(R.drawable.bg_record_close_page);
        }
    }

    public void hide() {
        hideAnimated(false);
    }

    private void hideAnimated(boolean force) {
        //当其他方法正在进行动画的时候和当前视图已经隐藏的时候直接返回
        if ((force || !animating) && getVisibility() == View.VISIBLE) {
            if (!hideAnimator.isRunning()) {
                if (showAnimator.isRunning()) {
                    showAnimator.cancel();
                }
                hideAnimator.start();
            }
        }
    }

    public void show() {
        showAnimated(false);
    }

    private void showAnimated(boolean force) {
        //当其他方法正在进行动画的时候和当前视图显示的时候直接返回
        if ((force || !animating) && (getVisibility() != View.VISIBLE || hideAnimator.isRunning())) {
            if (!showAnimator.isRunning()) {
                if (hideAnimator.isRunning()) {
                    hideAnimator.cancel();
                }
                showAnimator.start();
            }
        }
    }

    public void setFollowVideoVisible(boolean visible) {
        mFollowVideoLayout.setVisibility(visible ? VISIBLE : GONE);
        // Marks the follow icon selected whether the layout is shown or hidden; the label text is
        // left unchanged.
        mFollowImageView.setSelected(true);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        animating = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        animating = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        animating = false;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onStatusChanged(int code, RecordStatusCondition recordStatusCondition) {
        // The code is stored before the switch, so even codes with no animation still change the
        // click guard. Codes 4 and 6 force a fade out, and codes 5 and 10 force a fade in.
        this.status = code;
        switch (code) {
            case 4:
            case 6:
                hideAnimated(true);
                break;
            case 5:
            case 10:
                showAnimated(true);
                break;
            default:
                break;
        }
    }

    public void setOnTopItemClickListener(TopItemClickListener topItemClickListener) {
        this.listener = topItemClickListener;
    }
}
