/*
 * Runs one android.hardware.Camera on its own HandlerThread, and handleMessage carries out open,
 * preview, close, flash, zoom, focus and shutdown on that thread in the order they were posted.
 * The calls that change the camera only post a message; getters read fields directly. The state
 * field gates the work: openCamera runs only from 0, texture preview runs only from OPENED, and
 * closeCamera puts state back to 0 and also resets flash, zoom and the focus matrix. Listener
 * calls, preview-size changes and errors reach the main thread through MainHandler. A typical
 * sequence is onResume, then setPreviewTexture or setPreviewDisplay, and finally onStop, which
 * saves the id, closes the camera and then quits the thread.
 */
package com.baidu.nani.record.record.presenter2;

import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.SurfaceHolder;

import com.baidu.nani.corelib.sharedPref.SharedPrefManager;
import com.baidu.nani.corelib.util.DeviceUtil;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.corelib.util.MainHandler;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.record.CameraHelper;
import com.baidu.nani.record.MicrophoneChecker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

class CameraController implements Handler.Callback, RecordContract.CameraContract {

    /**
     * onCameraError and onPreviewSizeChanged are posted to the main thread when raised elsewhere,
     * while getActivity and getPreviewCallback are called on the camera thread.
     */
    private CameraViewContracts.CameraView cameraView;
    /**
     * Non-null only between a successful openCamera and the next closeCamera; getCamera hands out
     * whatever it holds at that moment.
     */
    private Camera camera;
    /**
     * Written on the camera thread and read by isFlashOn from any thread; closeCamera clears it.
     */
    private AtomicBoolean flashOn;
    /**
     * Defaults used until openCamera gets a size from CameraHelper; they also set the length of
     * the preview buffers.
     */
    private int previewWidth = 540;
    private int previewHeight = 960;
    /**
     * Highest zoom index from CameraHelper.getMaxZoom; zoomLevel is the current index, which
     * applyZoom keeps within 0..maxZoom. Both go back to 0 on close.
     */
    private int maxZoom;
    private int zoomLevel;
    /**
     * Compared against CAMERA_FACING_BACK and CAMERA_FACING_FRONT; switchCamera writes it on the
     * caller's thread, while openCamera reads it on the camera thread.
     */
    private int cameraId;
    /**
     * Number of buffers queued through addCallbackBuffer for the buffered preview callback.
     */
    private static final int BUFFER_COUNT = 3;
    /**
     * Created lazily by addCameraStateListener and walked by dispatchOpened and dispatchClosed.
     */
    private List<CameraStateListener> stateListeners;
    /**
     * Each list holds a single area of weight 1 whose Rect calculateFocusArea overwrites in place
     * before every focus request.
     */
    private List<Camera.Area> focusAreas;
    private List<Camera.Area> meteringAreas;
    /**
     * Inverse of the matrix CameraHelper.setFocusMatrix builds for the current activity and
     * camera; it is built lazily and cleared on close, so a switched camera gets a fresh one.
     */
    private Matrix focusMatrix;
    /**
     * All camera work runs on this thread in message order; handler is bound to its looper with
     * this class as the callback.
     */
    private HandlerThread cameraThread;
    private Handler handler;
    /**
     * Survives close and reopen, and is rebuilt only when the NV21 frame size changes.
     */
    private byte[][] previewBuffers;

    /** 相机未使用 */
    private int state = 0;
    /** 相机已打开未使用 */
    private static final int OPENED = 1;
    /** 相机正在使用 */
    private static final int USED = 2;

    /**
     * Codes passed to CameraView.onCameraError: 0 when probing or opening fails, 1 when
     * MicrophoneChecker reports that recording is unavailable on resume.
     */
    private static final int ERROR_OPEN_CAMERA = 0;
    private static final int ERROR_AUDIO_RECORD = 1;

    /**
     * Starts the camera thread at once, so each instance keeps a live thread until onStop posts
     * the shutdown message. The area lists start with empty placeholder rects that focusInternal
     * fills in later.
     */
    public CameraController(CameraViewContracts.CameraView view, int cameraId) {
        cameraThread = new HandlerThread("camera");
        cameraThread.start();
        handler = new Handler(cameraThread.getLooper(), this);
        this.cameraView = view;
        this.cameraId = cameraId;
        focusAreas = new ArrayList<>();
        focusAreas.add(new Camera.Area(new Rect(0, 0, 0, 0), 1));
        meteringAreas = new ArrayList<>();
        meteringAreas.add(new Camera.Area(new Rect(0, 0, 0, 0), 1));
        fallbackToBackCameraIfNeeded();
        flashOn = new AtomicBoolean(false);
    }

    /**
     * Falls back to id 0 when id 1 was requested, CameraHelper reports some camera, and
     * hasCameraFacing(true) is false. For example, a device with only a back camera asked for 1
     * ends with cameraId 0. If the probe throws, ERROR_OPEN_CAMERA is reported instead of the
     * exception escaping the constructor.
     */
    private void fallbackToBackCameraIfNeeded() {
        try {
            if (CameraHelper.hasAnyCamera() && cameraId == 1 && !CameraHelper.hasCameraFacing(true)) {
                cameraId = 0;
            }
        } catch (Exception e) {
            notifyError(ERROR_OPEN_CAMERA);
        }
    }

    /**
     * Posts close, flips the id on the caller's thread, then posts open. The queued close runs
     * before the open reads the new id because the handler serves messages in order. The new id is
     * returned before the camera has reopened.
     */
    @Override
    public int switchCamera() {
        handler.sendEmptyMessage(MSG_CAMERA_CLOSE);
        cameraId = cameraId == Camera.CameraInfo.CAMERA_FACING_BACK ? Camera.CameraInfo.CAMERA_FACING_FRONT
                : Camera.CameraInfo.CAMERA_FACING_BACK;
        handler.sendEmptyMessage(MSG_CAMERA_OPEN);
        return cameraId;
    }

    @Override
    public int getCameraId() {
        return cameraId;
    }

    /**
     * The coordinates travel in a FocusInfo, so the camera thread receives them with the message.
     */
    @Override
    public void focusAt(int viewWidth, int viewHeight, int x, int y) {
        handler.sendMessage(Message.obtain(handler, MSG_CAMERA_FOCUS, new FocusInfo(viewWidth, viewHeight, x, y)));
    }

    /**
     * Opens only when the microphone check passes; otherwise nothing is posted and the view
     * receives ERROR_AUDIO_RECORD.
     */
    @Override
    public void onResume() {
        if (MicrophoneChecker.isRecordAvailable()) {
            handler.sendEmptyMessage(MSG_CAMERA_OPEN);
        } else {
            notifyError(ERROR_AUDIO_RECORD);
        }
    }

    @Override
    public void onPause() {
        handler.sendEmptyMessage(MSG_CAMERA_CLOSE);
    }

    /**
     * Saves the id under key_camera_id, then posts close ahead of shutdown, so the camera is
     * released on its own thread before that thread is quit.
     */
    @Override
    public void onStop() {
        SharedPrefManager.getInstance().putInt("key_camera_id", cameraId);
        handler.sendEmptyMessage(MSG_CAMERA_CLOSE);
        handler.sendEmptyMessage(MSG_CAMERA_SHUTDOWN);
    }

    /**
     * Both preview calls share MSG_CAMERA_PREVIEW; handleMessage tells a texture from a holder by
     * the type of msg.obj.
     */
    @Override
    public void setPreviewTexture(SurfaceTexture surfaceTexture) {
        handler.sendMessage(Message.obtain(handler, MSG_CAMERA_PREVIEW, surfaceTexture));
    }

    @Override
    public void setPreviewDisplay(SurfaceHolder holder) {
        handler.sendMessage(Message.obtain(handler, MSG_CAMERA_PREVIEW, holder));
    }

    @Override
    public void zoomBy(int step) {
        // The step is boxed as an Integer so handleMessage can check its type before unboxing.
        handler.sendMessage(Message.obtain(handler, MSG_CAMERA_ZOOM, step));
    }

    @Override
    public void toggleFlash() {
        handler.sendEmptyMessage(MSG_CAMERA_FLASH);
    }

    @Override
    public boolean isFlashOn() {
        return flashOn.get();
    }

    @Override
    public boolean isFrontCamera() {
        return cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * Returns the field without synchronization; it is null while closed.
     */
    @Override
    public Camera getCamera() {
        return camera;
    }

    /**
     * Duplicates are not filtered, so a listener added twice is called twice.
     */
    @Override
    public void addCameraStateListener(CameraStateListener listener) {
        if (stateListeners == null) {
            stateListeners = new ArrayList<>();
        }

        stateListeners.add(listener);
    }

    /**
     * Message codes served by handleMessage on the camera thread.
     */
    private static final int MSG_CAMERA_OPEN = 0;
    private static final int MSG_CAMERA_PREVIEW = 1;
    private static final int MSG_CAMERA_CLOSE = 2;
    private static final int MSG_CAMERA_FLASH = 3;
    private static final int MSG_CAMERA_ZOOM = 4;
    private static final int MSG_CAMERA_FOCUS = 5;
    private static final int MSG_CAMERA_SHUTDOWN = 6;

    /**
     * Returning false passes the message on to Handler.handleMessage, which this handler does not
     * override.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CAMERA_OPEN:
                openCamera();
                break;
            // A preview request opens the camera first when state is 0, so a surface that arrives
            // before onResume still starts the preview.
            case MSG_CAMERA_PREVIEW:
                if (state == 0) {
                    openCamera();
                }
                if (msg.obj instanceof SurfaceTexture) {
                    startPreviewTexture((SurfaceTexture) msg.obj);
                } else if (msg.obj instanceof SurfaceHolder) {
                    startPreviewDisplay((SurfaceHolder) msg.obj);
                }
                break;
            case MSG_CAMERA_CLOSE:
                closeCamera();
                break;
            case MSG_CAMERA_FLASH:
                toggleFlashMode();
                break;
            case MSG_CAMERA_ZOOM:
                if (msg.obj instanceof Integer) {
                    applyZoom((int) msg.obj);
                }
                break;
            case MSG_CAMERA_FOCUS:
                if (msg.obj instanceof FocusInfo) {
                    FocusInfo focusInfo = (FocusInfo) msg.obj;
                    focusInternal(focusInfo.focusWidth, focusInfo.focusHeight, focusInfo.focusX, focusInfo.focusY);
                }
                break;
            // Quitting is posted to the main thread rather than done inline, and on API 17 and
            // later quitSafely still lets messages that are already due run.
            case MSG_CAMERA_SHUTDOWN:
                MainHandler.getInstance().post(() -> quitCameraThread());
                break;
            default:
                break;
        }

        return false;
    }

    /**
     * Does nothing when already OPENED or USED. It builds the parameters in one pass (preview
     * size, NV21 format, maximum frame rate, and continuous focus for the back camera) and applies
     * them with a single setParameters before marking OPENED. On any exception the half-opened
     * camera is released, state stays 0 and the view gets ERROR_OPEN_CAMERA.
     */
    private void openCamera() {
        if (state == OPENED || state == USED) {
            return;
        }
        try {
            camera = Camera.open(cameraId);
            // A null result leaves state at 0 and reports nothing.
            if (camera == null) {
                return;
            }
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = CameraHelper.getPreviewSize(camera);
            if (size != null) {
                previewWidth = size.width;
                previewHeight = size.height;
                parameters.setPreviewSize(previewWidth, previewHeight);
                MainHandler.getInstance().post(() -> {
                    if (cameraView != null) {
                        cameraView.onPreviewSizeChanged(previewWidth, previewHeight);
                    }
                });
            }
            parameters.setPreviewFormat(ImageFormat.NV21);
            CameraHelper.setMaxPreviewFrameRate(parameters);
            // Orientation depends on both the activity and the camera id, so it is set on every
            // open, including after a switch.
            camera.setDisplayOrientation(CameraHelper.getDisplayOrientation(cameraView.getActivity(), cameraId));
            if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                CameraHelper.setContinuousFocus(parameters);
            }
            maxZoom = CameraHelper.getMaxZoom(parameters);
            camera.setParameters(parameters);
            notifyCameraOpened();
            state = OPENED;
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            if (camera != null) {
                camera.release();
                camera = null;
            }
            notifyError(ERROR_OPEN_CAMERA);
        }
    }

    /**
     * Runs only from OPENED, so a second surface while USED is ignored. Buffers are reused after
     * later reopens while the preview size stays the same. For example, 960x540 gives 777,600
     * bytes per buffer.
     */
    private void startPreviewTexture(SurfaceTexture surfaceTexture) {
        if (camera == null || surfaceTexture == null || state != OPENED) {
            return;
        }
        // NV21 takes width*height*3/2 bytes: a full-size Y plane plus a half-size interleaved
        // chroma plane.
        if (previewBuffers == null || previewBuffers[0].length != previewWidth * previewHeight * 3 / 2) {
            previewBuffers = new byte[BUFFER_COUNT][previewWidth * previewHeight * 3 / 2];
        }
        if (cameraView != null) {
            // In buffered mode, frames are delivered only into buffers queued through
            // addCallbackBuffer.
            camera.setPreviewCallbackWithBuffer(cameraView.getPreviewCallback());
        }
        for (int i = 0; i < BUFFER_COUNT; i++) {
            camera.addCallbackBuffer(previewBuffers[i]);
        }
        try {
            camera.setPreviewTexture(surfaceTexture);
            camera.startPreview();
            // USED is set only after startPreview succeeds; if it throws, state stays OPENED so a
            // later texture can try again.
            state = USED;
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Unlike the texture path, this one does not check state, so it can run again while USED. It
     * also uses the unbuffered preview callback and leaves previewBuffers unused.
     */
    private void startPreviewDisplay(SurfaceHolder surfaceHolder) {
        if (camera == null || surfaceHolder == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
            if (cameraView != null) {
                camera.setPreviewCallback(cameraView.getPreviewCallback());
            }
            camera.startPreview();
            state = USED;
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Listeners are notified before the release, and they receive the call on the main thread.
     * Exceptions from stopping or releasing are only logged, and every field below is reset
     * whatever happened in the try, so the next open starts from state 0.
     */
    private void closeCamera() {
        notifyCameraClosed();
        if (camera != null) {
            try {
                camera.stopPreview();
                camera.setPreviewCallback(null);
                camera.setPreviewCallbackWithBuffer(null);
                camera.release();
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }
        state = 0;
        flashOn.set(false);
        maxZoom = 0;
        zoomLevel = 0;
        focusMatrix = null;
        camera = null;
    }

    /**
     * Calls the dispatch directly when already on the main thread and posts it otherwise, so
     * listeners run on the main thread.
     */
    private void notifyCameraOpened() {
        if (DeviceUtil.isMainThread()) {
            dispatchOpened();
        } else {
            MainHandler.getInstance().post(() -> dispatchOpened());
        }
    }

    /**
     * Reads cameraId when the dispatch runs and walks the list by index up to the size taken at
     * the start.
     */
    private void dispatchOpened() {
        if (!ListUtils.isListEmpty(stateListeners)) {
            int size = stateListeners.size();
            for (int i = 0; i < size; i++) {
                CameraStateListener l = stateListeners.get(i);
                l.onCameraOpened(cameraId);
            }
        }
    }

    /**
     * Same main-thread routing as notifyCameraOpened.
     */
    private void notifyCameraClosed() {
        if (DeviceUtil.isMainThread()) {
            dispatchClosed();
        } else {
            MainHandler.getInstance().post(() -> dispatchClosed());
        }
    }

    private void dispatchClosed() {
        if (!ListUtils.isListEmpty(stateListeners)) {
            int size = stateListeners.size();
            for (int i = 0; i < size; i++) {
                CameraStateListener l = stateListeners.get(i);
                l.onCameraClosed();
            }
        }
    }

    /**
     * Any mode other than OFF counts as on. For example, a first toggle from auto, or from a null
     * mode, sets OFF and clears flashOn.
     */
    private void toggleFlashMode() {
        try {
            if (camera != null) {
                Camera.Parameters parameters = camera.getParameters();
                if (Camera.Parameters.FLASH_MODE_OFF.equals(parameters.getFlashMode())) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    flashOn.set(true);
                } else {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    flashOn.set(false);
                }
                camera.setParameters(parameters);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * A step of 0 is ignored. The new index is clamped to 0..maxZoom and applied only when it
     * changes. For example, with maxZoom 30 and zoomLevel 28, step 5 gives 33, which is clamped to
     * 30; a second step of 5 then stays at 30 and sends nothing to the camera.
     */
    private void applyZoom(int step) {
        if (camera == null || maxZoom == -1 | (step < 1 && step > -1)) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.isZoomSupported()) {
                int zoom = zoomLevel;
                zoom += step;
                if (zoom > maxZoom) {
                    zoom = maxZoom;
                } else if (zoom < 0) {
                    zoom = 0;
                }
                if (zoomLevel != zoom) {
                    parameters.setZoom(zoom);
                    camera.setParameters(parameters);
                    zoomLevel = zoom;
                }
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * The metering area is 1.5 times the focus area around the same touch point. Any running
     * auto-focus is cancelled first. AUTO mode and the focus areas are set only when AUTO is
     * supported, while metering areas are set in every case. A one-shot autoFocus with no callback
     * then starts.
     */
    private void focusInternal(int viewWidth, int viewHeight, int x, int y) {
        if (camera == null) {
            return;
        }
        try {
            // Screen dimensions are passed as the clamp bounds, which calculateFocusArea calls
            // previewWidth and previewHeight.
            calculateFocusArea(viewWidth, viewHeight, 1.f, x, y, ScreenUtils.getScreenWidth(),
                    ScreenUtils.getScreenHeight(), focusAreas.get(0).rect);
            calculateFocusArea(viewWidth, viewHeight, 1.5f, x, y, ScreenUtils.getScreenWidth(),
                    ScreenUtils.getScreenHeight(), meteringAreas.get(0).rect);

            camera.cancelAutoFocus();

            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                parameters.setFocusAreas(focusAreas);
            }
            parameters.setMeteringAreas(meteringAreas);
            camera.setParameters(parameters);
            camera.autoFocus(null);

        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Builds a box of the given width and height times coefficient, centred on the touch and
     * clamped inside the bounds, then maps it through focusMatrix and writes it into rect in
     * place. For example, width 100 with coefficient 1.5 gives areaX 150; a touch at x 40 gives
     * 40-75=-35, which clamps to left 0, so the box spans 0..150.
     */
    private void calculateFocusArea(int viewWidth, int viewHeight, float coefficient, int x,
                                    int y, int previewWidth, int previewHeight, Rect rect) {
        int areaX = (int) (viewWidth * coefficient);
        int areaY = (int) (viewHeight * coefficient);
        int left = CameraHelper.clamp(x - areaX / 2, 0, previewWidth - areaX);
        int top = CameraHelper.clamp(y - areaY / 2, 0, previewHeight - areaY);
        // RectF上的区域
        RectF rectF = new RectF(left, top, left + areaX, top + areaY);
        // 转换后的区域
        if (focusMatrix == null) {
            // Built once per open from CameraHelper's matrix and then inverted, so mapRect applies
            // the reverse of that matrix.
            focusMatrix = new Matrix();
            Matrix mMatrix = new Matrix();
            CameraHelper.setFocusMatrix(cameraView.getActivity(), cameraId, mMatrix);
            mMatrix.invert(focusMatrix);
        }
        focusMatrix.mapRect(rectF);
        CameraHelper.rectFToRect(rectF, rect);
    }

    /**
     * Delivers on the main thread and checks cameraView again inside the posted task.
     */
    private void notifyError(int errorCode) {
        if (cameraView != null) {
            if (DeviceUtil.isMainThread()) {
                cameraView.onCameraError(errorCode);
            } else {
                MainHandler.getInstance().post(() -> {
                    if (cameraView != null) {
                        cameraView.onCameraError(errorCode);
                    }
                });
            }
        }
    }

    /**
     * quitSafely, available from API 17, lets messages that are already due finish; quit drops
     * everything still pending.
     */
    private void quitCameraThread() {
        if (ResourceUtil.hasApi17) {
            cameraThread.quitSafely();
        } else {
            cameraThread.quit();
        }
    }

    /**
     * Immutable carrier for one focus request posted to the camera thread.
     */
    private static class FocusInfo {
        public final int focusWidth;
        public final int focusHeight;
        public final int focusX;
        public final int focusY;

        public FocusInfo(int focusWidth, int focusHeight, int x, int y) {
            this.focusWidth = focusWidth;
            this.focusHeight = focusHeight;
            focusX = x;
            focusY = y;
        }
    }

}
