/*
 * Applies face beauty, filters and face stickers to camera frames through the FaceUnity SDK.
 * processTexture runs per frame, pushes the current settings and draws with itemHandles, where
 * slot 0 holds the beauty item, slot 1 a normal sticker and slot 2 a description sticker. Items
 * are created and destroyed only on a background HandlerThread through ItemLoadHandler messages,
 * and itemsReady tells the frame path when the beauty item exists. Changes in face tracking go to
 * the main thread through mainHandler and reach the FaceDetectionListener.
 */
package com.baidu.nani.record.record.frame;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.entity.result.StickerItem;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.record.faceunity.FaceunityFilters;
import com.baidu.nani.record.filter.BeautyLevel;
import com.baidu.nani.record.filter.FilterValue;
import com.faceunity.wrapper.faceunity;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * FaceUnity frame renderer.
 */
public class FaceUnityRenderer extends BaseFrameRenderer {
    /** Beauty handle. */
    private int beautyHandle = 0;

    /** Sticker handle. */
    private int stickerHandle = 0;

    /** Description Sticker handle. */
    private int descStickerHandle = 0;

    /** Item handles. */
    private int[] itemHandles = {beautyHandle, stickerHandle, descStickerHandle};

    /** Camera frame data. */
    private byte[] frameData;

    /** Current filter. */
    private FilterValue filterValue = new FilterValue("danya");

    /** Camera facing. */
    private int cameraFacing;

    /** 美肤效果等级. */
    private BeautyLevel beautyLevel;

    /** Beauty parameters. */
    private float colorLevel, blurLevel, skinDetectLevel, cheekThinLevel, eyeEnlargeLevel;

    /** Red level. */
    private float redLevel;

    /** Face shape level. */
    private float faceShapeLevel;
    // default face shape type
    private int faceShapeType = 3;

    /** Frame index. */
    private int frameIndex = 0;

    /** Whether the beauty item is initialized. */
    private AtomicBoolean itemsReady = new AtomicBoolean(false);

    /** Whether the description sticker. */
    private boolean isDescSticker;

    /** Sticker. */
    private StickerItem sticker;

    /** Whether detect face successfully. */
    private boolean faceDetected;

    /** FaceUnity thread. */
    private HandlerThread itemThread = new HandlerThread("CreateItemThread");

    /** 素材加载Handler. */
    private ItemLoadHandler itemHandler;

    /** 主线程Handler. */
    private Handler mainHandler;

    /** 素材路径. */
    private String stickerPath;

    /** Face detection listener. */
    private FaceDetectionListener faceDetectionListener;

    /**
     * The item thread starts before anything is posted to it. ITEM_INIT creates the beauty item
     * there, so processTexture returns frames unchanged until itemsReady turns true.
     */
    public FaceUnityRenderer() {
        itemThread.start();
        itemHandler = new ItemLoadHandler(itemThread.getLooper());
        setBeautyLevel(BeautyLevel.getBeautyLevel(1));
        mainHandler = new Handler(Looper.getMainLooper(), messageCallback);
        itemHandler.sendEmptyMessage(ItemLoadHandler.ITEM_INIT);
    }

    public void setCameraFacing(int cameraFacing) {
        this.cameraFacing = cameraFacing;
    }

    /**
     * Unlike setCameraFacing, this also tells the SDK that the camera changed and re-rotates any
     * loaded sticker at once. Facing 0 counts as front and gets 270 degrees, and any other value
     * gets 90.
     */
    public void switchCamera(int cameraFacing) {
        this.cameraFacing = cameraFacing;
        faceunity.fuOnCameraChange();
        if (descStickerHandle != 0) {
            faceunity.fuItemSetParam(descStickerHandle, "rotationAngle", isFrontCamera() ? 270.0 : 90.0);
        }
        if (stickerHandle != 0) {
            faceunity.fuItemSetParam(stickerHandle, "rotationAngle", isFrontCamera() ? 270.0 : 90.0);
        }
    }

    public boolean isFrontCamera() {
        return cameraFacing == 0;
    }

    /**
     * Per frame this reports face-state changes, pushes the filter and every beauty parameter to
     * the beauty item, then renders through one of two SDK paths.
     */
    @Override
    public int processTexture(int textureId, float[] mtx) {
        if (!itemsReady.get()) {
            return textureId;
        }

        checkFaceTracking();

        applyFilter(); // 滤镜

        faceunity.fuItemSetParam(beautyHandle, "color_level", colorLevel);  //美白
        faceunity.fuItemSetParam(beautyHandle, "blur_level", blurLevel);   //磨皮
        faceunity.fuItemSetParam(beautyHandle, "skin_detect", skinDetectLevel);    //精准磨皮
        faceunity.fuItemSetParam(beautyHandle, "cheek_thinning", cheekThinLevel);   //瘦脸
        faceunity.fuItemSetParam(beautyHandle, "eye_enlarging", eyeEnlargeLevel);     //大眼
        faceunity.fuItemSetParam(beautyHandle, "face_shape", faceShapeType);      //脸型
        faceunity.fuItemSetParam(beautyHandle, "face_shape_level", faceShapeLevel);   //瘦脸程度
        faceunity.fuItemSetParam(beautyHandle, "red_level", redLevel);         //红润

        int inputImgFormat = 1;
        // Bit 0 is always set, and bit 5 is set for any facing other than 1. For example, facing 0
        // gives 1 | (1 << 5) = 33, and facing 1 gives 1.
        inputImgFormat |= (cameraFacing == 1 ? 0 : 1) << 5;

        // The dual-input path, which also takes the NV21 frameData from onPreviewFrame, runs when
        // no level is set, the level is 3 or more, or a sticker path is set. Otherwise only the
        // texture is beautified, so level 1 with no sticker takes the fuBeautifyImage branch.
        if (null == beautyLevel || beautyLevel.level >= 3 || !StringUtils2.isEmpty(stickerPath)) {
            // Only the slot in use is configured, because ITEM_LOAD leaves the other sticker
            // handle at 0.
            if (isDescSticker) {
                faceunity.fuItemSetParam(descStickerHandle, "isAndroid", 1.0);
                faceunity.fuItemSetParam(descStickerHandle, "rotationAngle", isFrontCamera() ? 270.0 : 90.0);
            } else {
                faceunity.fuItemSetParam(stickerHandle, "isAndroid", 1.0);
                faceunity.fuItemSetParam(stickerHandle, "rotationAngle", isFrontCamera() ? 270.0 : 90.0);
            }
            // frameIndex grows by one on every processed frame, on either path.
            return faceunity.fuDualInputToTexture(frameData, textureId, inputImgFormat,
                    width, height, frameIndex++, itemHandles);
        } else {
            faceunity.fuItemSetParam(beautyHandle, "use_old_blur", 0.0);
            return faceunity.fuBeautifyImage(textureId, inputImgFormat, width, height, frameIndex++, itemHandles);
        }
    }

    /**
     * Compares the SDK's tracked-face count with the last reported state and posts only changes.
     * With no sticker, or one whose id is -1, faceDetected stays unchanged and nothing is posted.
     */
    private void checkFaceTracking() {
        int count = faceunity.fuIsTracking();
        // 如果当前面板状态与人脸状态不一致则发送handle消息
        if ((count > 0) != faceDetected) {
            if (null == sticker || sticker.id == -1) {
                return;
            }
            faceDetected = (count > 0);
            Message message = Message.obtain();
            message.obj = faceDetected;
            mainHandler.sendMessage(message);
        }
    }

    /**
     * A null or empty filter value selects "origin". For "cruz" and "blackwhite" the level is
     * fixed at 1, whatever getLevel returns.
     */
    private void applyFilter() {
        if (filterValue != null && !TextUtils.isEmpty(filterValue.getValue())) {
            faceunity.fuItemSetParam(beautyHandle, "filter_name",
                    filterValue.getValue());
            if (filterValue.getValue().equals("cruz") || filterValue.getValue().equals("blackwhite")) {
                faceunity.fuItemSetParam(beautyHandle, "filter_level", 1);
            } else {
                faceunity.fuItemSetParam(beautyHandle, "filter_level",
                        filterValue.getLevel());
            }
        } else {
            faceunity.fuItemSetParam(beautyHandle, "filter_name", "origin");
        }
    }

    /**
     * 设置美肤效果.
     */
    public void setBeautyLevel(BeautyLevel beautyLevel) {
        // A null level is ignored and the previous values stay. Below level 3 only color and red
        // are kept, while blur, skin detection, cheek thinning, eye enlarging and face shape are
        // zeroed. From level 3 they come from the level, with skin detection set to 1 and face
        // shape type 3.
        if (null != beautyLevel) {
            this.beautyLevel = beautyLevel;
            colorLevel = beautyLevel.beautyColorLevel;
            redLevel = beautyLevel.beautyRedLevel;
            if (this.beautyLevel.level < 3) {
                blurLevel = 0;
                skinDetectLevel = 0;
                cheekThinLevel = 0;
                eyeEnlargeLevel = 0;
                faceShapeType = 0;
                faceShapeLevel = 0;
            } else {
                blurLevel = beautyLevel.beautyBlurLevel;
                skinDetectLevel = 1;
                cheekThinLevel = beautyLevel.beautyCheeckThin;
                eyeEnlargeLevel = beautyLevel.beautyEnlargeEye;
                faceShapeType = 3;
                faceShapeLevel = beautyLevel.beautyFaceShapeLevel;
            }
        }
    }

    public void setFilter(FilterValue filter) {
        // A null filter is ignored, so the current filter cannot be cleared through this method.
        if (null != filter) {
            this.filterValue = filter;
        }
    }

    public void setSticker(StickerItem sticker) {
        // State is updated on the caller's thread, and the item is then created on the item thread
        // by the queued ITEM_LOAD. Until that message runs, processTexture keeps using the
        // previous sticker handle.
        this.sticker = sticker;

        // The face count passed to fuSetMaxFaces comes from the sticker's binding data when it has
        // any, and is 1 otherwise.
        if (null != sticker && null != sticker.sticker_bind) {
            faceunity.fuSetMaxFaces(sticker.sticker_bind.face_num);  //设置道具所需人脸 默认一张人脸
        } else {
            faceunity.fuSetMaxFaces(1);
        }

        if (null != sticker) {
            // A non-empty local path wins over resource. A non-empty desc marks a description
            // sticker, which ITEM_LOAD puts in slot 2.
            stickerPath = !TextUtils.isEmpty(sticker.localPath) ? sticker.localPath : sticker.resource;
            isDescSticker = !TextUtils.isEmpty(sticker.desc);
        } else {
            stickerPath = null;
        }

        itemHandler.sendEmptyMessage(ItemLoadHandler.ITEM_LOAD);

        // With no sticker, or id -1, the listener is told true at once; otherwise it receives the
        // last known face state.
        if (null == sticker || sticker.id == -1) {
            Message message = Message.obtain();
            message.obj = true;
            mainHandler.sendMessage(message);
        } else {
            Message message = Message.obtain();
            message.obj = faceDetected;
            mainHandler.sendMessage(message);
        }
    }

    @Override
    public void onPreviewFrame(byte[] cameraNV21Byte) {
        // Only the latest NV21 array reference is kept, and processTexture hands it to the
        // dual-input path.
        frameData = cameraNV21Byte;
    }

    @Override
    protected void release() {
        // Release is asynchronous: the items are destroyed on the item thread, after any load
        // already queued.
        itemHandler.sendEmptyMessage(ItemLoadHandler.ITEM_RELEASE);
    }

    @Override
    public void onResume() {
        // Init is skipped on the item thread if items are already ready. A sticker reloads only
        // when one is set. A quit loader thread is replaced first.
        if (!itemThread.isAlive()) {
            itemThread = new HandlerThread("CreateItemThread");
            itemThread.start();
            itemHandler = new ItemLoadHandler(itemThread.getLooper());
        }
        itemHandler.sendEmptyMessage(ItemLoadHandler.ITEM_INIT);
        if (null != sticker) {
            itemHandler.sendEmptyMessage(ItemLoadHandler.ITEM_LOAD);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Messages already posted, such as a release, still run. A HandlerThread cannot be
        // restarted, so onResume starts a new one.
        itemThread.quitSafely();
    }

    public void setFaceDetectionListener(FaceDetectionListener listener) {
        faceDetectionListener = listener;
    }

    /**
     * Returns the ItemLoadHandler loading flag, which is true only while an ITEM_LOAD message is
     * running, and not whether itemsReady is set.
     */
    public boolean isItemReady() {
        return itemHandler.isReady();
    }

    /**
     * Runs on itemThread, so item creation, swapping and destruction happen in the order their
     * messages were posted.
     */
    private class ItemLoadHandler extends Handler {
        private static final int ITEM_LOAD = 1;
        private static final int ITEM_INIT = 2;
        private static final int ITEM_RELEASE = 3;

        /** 是否正在处理素材加载. */
        private AtomicBoolean loading = new AtomicBoolean(false);

        ItemLoadHandler(Looper looper) {
            super(looper);
        }

        public boolean isReady() {
            return loading.get();
        }

        /**
         * Reads item bytes from an asset name or a file path.
         */
        private byte[] readFileBytes(String path) {
            byte[] array = null;
            // A path with no slash is read as an asset name, and anything else as a file. On any
            // exception the error is logged and null is returned.
            if (!path.contains("/")) {
                try (InputStream is = ResourceUtil.openAsset(path)) {
                    array = new byte[is.available()];
                    is.read(array);
                    is.close();
                } catch (Exception e) {
                    LogUtil.logException(e);
                }
            } else {
                try (FileInputStream is = new FileInputStream(new File(path))) {
                    array = new byte[is.available()];
                    is.read(array);
                    is.close();
                } catch (Exception e) {
                    LogUtil.logException(e);
                }
            }
            return array;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ITEM_LOAD:
                    loading.set(true);
                    int temp;
                    try {
                        // An empty path clears both sticker slots, so rendering uses the beauty
                        // item alone.
                        if (TextUtils.isEmpty(stickerPath)) {
                            itemHandles[1] = stickerHandle = 0;
                            itemHandles[2] = descStickerHandle = 0;
                        } else {
                            byte[] array = readFileBytes(stickerPath);
                            // temp is the old sticker handle, taken from whichever slot is
                            // non-zero, and it is destroyed only after the new item has taken its
                            // slot. For example, if handle 5 sits in slot 1 and a description
                            // sticker loads, itemHandles becomes [beauty, 0, new] and then item 5
                            // is destroyed.
                            temp = itemHandles[1] != 0 ? itemHandles[1] : itemHandles[2];
                            if (isDescSticker) {
                                descStickerHandle = faceunity.fuCreateItemFromPackage(array);
                                itemHandles[2] = descStickerHandle;
                                itemHandles[1] = stickerHandle = 0;
                                faceunity.fuItemSetParam(descStickerHandle, "isAndroid", 1.0);
                                faceunity.fuItemSetParam(descStickerHandle, "rotationAngle", isFrontCamera() ? 270.0 : 90.0);
                            } else {
                                stickerHandle = faceunity.fuCreateItemFromPackage(array);
                                itemHandles[1] = stickerHandle;
                                itemHandles[2] = descStickerHandle = 0;
                                faceunity.fuItemSetParam(stickerHandle, "isAndroid", 1.0);
                                faceunity.fuItemSetParam(stickerHandle, "rotationAngle", isFrontCamera() ? 270.0 : 90.0);
                            }
                            loading.set(false);
                            if (temp != 0) {
                                faceunity.fuDestroyItem(temp);
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.logException(e);
                    } finally {
                        loading.set(false);
                    }
                    break;
                case ITEM_INIT:
                    // Skipped once items are ready, so INIT messages from both the constructor and
                    // onResume create the beauty item only once.
                    if (!itemsReady.get()) {
                        beautyHandle = FaceunityFilters.initFaceunity(NaniApplication2.getAppContext()); //构造美颜handles
                        itemHandles[0] = beautyHandle;
                        itemsReady.set(true);
                    }
                    break;
                case ITEM_RELEASE:
                    // Destroys all three items, tells the SDK the device is lost and drops
                    // frameData. With itemsReady false, processTexture returns textures unchanged
                    // until the next ITEM_INIT.
                    faceunity.fuDestroyItem(descStickerHandle);
                    itemHandles[2] = descStickerHandle = 0;
                    faceunity.fuDestroyItem(stickerHandle);
                    itemHandles[1] = stickerHandle = 0;
                    faceunity.fuDestroyItem(beautyHandle);
                    itemHandles[0] = beautyHandle = 0;
                    faceunity.fuOnDeviceLost();
                    frameData = null;
                    itemsReady.set(false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs on the main thread and ignores messages whose obj is not a Boolean. Returning false
     * lets the Handler's own handleMessage run too.
     */
    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (null != faceDetectionListener && message.obj instanceof Boolean) {
                faceDetectionListener.onFaceDetected((Boolean) message.obj);
            }
            return false;
        }
    };
}
