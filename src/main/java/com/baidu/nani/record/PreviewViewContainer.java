/*
 * A FrameLayout around the camera preview that hands every touch passing through it to a
 * PinchZoomController and can overlay a centered face-recognition-failure view. The overlay is
 * inflated and added on the first show or hide call; after that only its visibility changes.
 * initView runs from the three-argument constructor, which the other two constructors reach, so
 * each instance starts with its own controller until setZoomHelper replaces it.
 */
package com.baidu.nani.record;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.nani.R;
import com.baidu.nani.corelib.util.DeviceUtil;
import com.baidu.nani.corelib.util.ScreenUtils;

public class PreviewViewContainer extends FrameLayout {
    private PinchZoomController zoomHelper;
    private Bitmap focusBitmap;
    private int screenWidth;
    private int screenHeight;
    private View faceFailView = null; //识别人脸失败的view


    public PreviewViewContainer(Context context) {
        this(context, null);
    }

    public PreviewViewContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        focusBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.box_recorder_focus);
        screenWidth = ScreenUtils.getScreenWidth();
        screenHeight = ScreenUtils.getScreenHeight();
        zoomHelper = new PinchZoomController();
    }

    /**
     * A null controller is ignored, so the field keeps its current controller.
     */
    public void setZoomHelper(PinchZoomController controller) {
        if (controller != null) {
            this.zoomHelper = controller;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The controller only observes each event; whether it is intercepted is left to the
        // default ViewGroup behavior.
        if (zoomHelper != null) {
            zoomHelper.handleTouch(ev);
        }

        return super.onInterceptTouchEvent(ev);
    }

    /***
     * 显示识别人脸失败页面
     */
    public void showFaceFailIdentify() {
        setFaceFailIdentifyLayoutVisiable(true);
    }

    /**
     * 隐藏识别人脸失败页面
     */
    public void hideFaceFailIdentify() {
        setFaceFailIdentifyLayoutVisiable(false);
    }

    /**
     * 识别人脸失败的view
     */
    private void setFaceFailIdentifyLayoutVisiable(boolean visiable) {
        // Hiding before any show also inflates and adds the view, then sets it GONE.
        if (faceFailView == null) {
            // Inflated with no parent, so the layout root's own params are dropped and replaced by
            // the ones built below.
            faceFailView = LayoutInflater.from(getContext()).inflate(R.layout.camera_face_fail_identify, null);
            LayoutParams paras = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            paras.gravity = Gravity.CENTER;
            // With centered gravity in a FrameLayout, the ds200 bottom margin moves the view up
            // from the exact center.
            paras.bottomMargin = DeviceUtil.getDimenPixelSize(R.dimen.ds200);
            addView(faceFailView, paras);
        }
        faceFailView.setVisibility(visiable ? View.VISIBLE : View.GONE);
    }
}
