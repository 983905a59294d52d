/*
 * Shows a full-screen popup offering one "unlike" action and reports taps through two callback
 * interfaces. The content view is inflated and click-bound once in the constructor. Each show()
 * then reattaches it to a PopupWindow that is created on first use and reused, and briefly pulses
 * the icon with a scale animation. Taps on the text or icon go to the UnlikeClickListener without
 * closing the popup, while a tap on the root background dismisses it. A DismissListener reaches
 * the window only if it was registered before show() runs.
 */
package com.baidu.nani.videoplay.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.util.DialogUtils;
import com.baidu.nani.corelib.util.NetworkUtil;
import com.baidu.nani.corelib.util.ToastUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.reflect.Field;

public class UnlikeVideoDialog implements PopupWindow.OnDismissListener {
    /**
     * Created on the first show() that finds a network connection and reused afterwards; null
     * until then, so dismiss() and onCancelClick() check it.
     */
    private PopupWindow mPopupWindow;
    /**
     * Inflated once with no parent and kept for the life of this object, so the same views and
     * click bindings serve every show().
     */
    private final View mRootView;
    private Activity mActivity;
    private UnlikeClickListener mUnlikeCallback;
    private ImageView mUnlikeIcon;
    private ScaleAnimation mScaleAnimation;
    private DismissListener mDismissListener;

    public interface UnlikeClickListener {
        void onUnlike();
    }

    public interface DismissListener {
        void onDismissed();
    }

    /**
     * 构造函数
     *
     * @param activity
     */
    public UnlikeVideoDialog(Activity activity) {
        mActivity = activity;
        NaniApplication2.getInstance();
        // With a null root the XML root's layout params are not applied; show() sets the popup
        // size itself.
        mRootView = LayoutInflater.from(NaniApplication2.getAppContext()).inflate(R.layout.layout_unlike_video_dialog, null);
        ButterKnife.bind(this, mRootView);
    }

    /**
     * 显示弹层
     */
    public void show() {
        // With no connection only a toast appears and no popup is created or shown.
        if (!NetworkUtil.isNetConnected()) {
            NaniApplication2.getInstance();
            ToastUtil.showShortToast(NaniApplication2.getAppContext(), R.string.share_on_no_network);
            return;
        }
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(mActivity);
        }
        // A view can have only one parent, and setting it into a new container while it is still
        // attached elsewhere would throw.
        if(mRootView.getParent() != null && mRootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        mUnlikeIcon = (ImageView) mRootView.findViewById(R.id.unlike_iv);
        mPopupWindow.setContentView(mRootView);
        // Must run after the popup exists, because the reflective write targets mPopupWindow.
        setFullScreen(true);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setAnimationStyle(R.style.dialog_ani_alpha);
        Drawable drawable = NaniApplication2.getInstance().getResources().getDrawable(R.drawable.popup_window_transparent);
        mPopupWindow.setBackgroundDrawable(drawable);
        // Together with the non-null background and focus, this lets outside touches and the back
        // key close the popup.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.showAtLocation(mRootView, Gravity.CENTER, 0, 0);
        // Grows the icon to 110% around its own centre over 200 ms; with fillAfter false it
        // returns to normal size when done.
        mScaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mScaleAnimation.setDuration(200);
        mScaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        mScaleAnimation.setFillAfter(false);
        mUnlikeIcon.startAnimation(mScaleAnimation);
        // Registers only when a DismissListener already exists, so setDismissListener must come
        // before show().
        if (mDismissListener != null) {
            mPopupWindow.setOnDismissListener(this);
        }
    }

    /**
     * 设置不喜欢的回调
     *
     * @param unlikeCallback
     */
    public void setUnlikeClickListener(UnlikeClickListener unlikeCallback) {
        mUnlikeCallback = unlikeCallback;
    }

    /**
     * 设置dismiss的回调
     *
     * @param dismissListener
     */
    public void setDismissListener(DismissListener dismissListener) {
        mDismissListener = dismissListener;
    }

    /**
     * 隐藏弹层
     */
    public void dismiss() {
        // While the activity is finishing, neither the window nor the animation is touched.
        if (mActivity != null && !mActivity.isFinishing()) {
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                DialogUtils.dismissPopup(mPopupWindow, mActivity);
            }
            if (mScaleAnimation != null) {
                mScaleAnimation.cancel();
            }
        }
    }

    @OnClick({R.id.unlike_tv, R.id.unlike_iv})
    public void onUnlikeClick() {
        // Does not dismiss the popup; the callback decides what happens next.
        if (mUnlikeCallback != null) {
            mUnlikeCallback.onUnlike();
        }
    }

    @OnClick({R.id.unlike_root})
    public void onCancelClick() {
        // Tapping the background root closes the popup when it is open.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            dismiss();
        }
    }

    /**
     * 是否充满全屏
     *
     * @param needFullScreen
     */
    public void setFullScreen(boolean needFullScreen) {
        // Below Lollipop nothing changes. Otherwise PopupWindow's private mLayoutInScreen flag is
        // set reflectively; if the field is missing or inaccessible the error is printed and the
        // popup keeps its default layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Field mLayoutInScreen = PopupWindow.class.getDeclaredField("mLayoutInScreen");
                mLayoutInScreen.setAccessible(true);
                mLayoutInScreen.set(mPopupWindow, needFullScreen);
            } catch (NoSuchFieldException e) {
                ThrowableExtension.printStackTrace(e);
            } catch (IllegalAccessException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

    }

    @Override
    public void onDismiss() {
        // Relays the window's dismissal to the registered listener, if any.
        if (mDismissListener != null) {
            mDismissListener.onDismissed();
        }
    }
}
