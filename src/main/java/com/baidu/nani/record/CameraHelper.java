/*
 * Static helpers for the recording screen's use of the legacy android.hardware.Camera API. They
 * choose a camera id by facing and work out the preview rotation and a touch-to-focus matrix. They
 * pick the preview size, frame rate, focus mode and zoom limit on Parameters, and launch the
 * system capture activity. The facing checks enumerate every camera on each call and keep the
 * first back and first front id. getPreviewSize passes screen-derived targets to
 * getOptimalPreviewSize, and setFocusMatrix builds on getDisplayOrientation, which uses
 * getScreenRotationDegrees; the class keeps no state between calls.
 */
package com.baidu.nani.record;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Surface;

import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.corelib.util.ScreenUtils;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraHelper {
    /**
     * Orders sizes ascending by width, then by height, so 1280x720 sorts before 1280x960, which
     * sorts before 1920x1080.
     */
    private static class SizeComparator implements Comparator {
        @Override
        public int compare(Object obj, Object obj2) {
            return compareSizes((Camera.Size) obj, (Camera.Size) obj2);
        }

        public int compareSizes(Camera.Size left, Camera.Size right) {
            if (left.width != right.width) {
                return left.width - right.width;
            }
            return left.height - right.height;
        }
    }

    /**
     * The name is the current epoch milliseconds followed by "_avatar_photo", so two calls in the
     * same millisecond produce the same name.
     */
    public static final String createAvatarPhotoName() {
        return System.currentTimeMillis() + "_avatar_photo";
    }

    /**
     * Returns whether a camera with the requested facing exists; any exception from the camera
     * service counts as no camera.
     */
    public static boolean hasCameraFacing(boolean front) {
        boolean result = true;
        try {
            int numberOfCameras = Camera.getNumberOfCameras();
            CameraInfo[] cameraInfoArr = new CameraInfo[numberOfCameras];
            for (int i = 0; i < numberOfCameras; i++) {
                cameraInfoArr[i] = new CameraInfo();
                Camera.getCameraInfo(i, cameraInfoArr[i]);
            }
            int cameraId;
            // -1 means not found, and only the first camera of each facing is kept.
            int cameraIdFront = cameraId = -1;
            for (int i = 0; i < numberOfCameras; i++) {
                if (cameraId == -1 && cameraInfoArr[i].facing == CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i;
                } else if (cameraIdFront == -1 && cameraInfoArr[i].facing == CameraInfo.CAMERA_FACING_FRONT) {
                    cameraIdFront = i;
                }
            }
            // For example, front=true with no front camera makes both clauses true and returns
            // false, while front=false with a back camera fails the second clause and returns
            // true.
            if ((cameraIdFront == -1 || !front) && (cameraId == -1 || front)) {
                result = false;
            }
            return result;
        } catch (Exception e) {
            LogUtil.logException(e);
            return false;
        }
    }

    public static boolean hasAnyCamera() {
        boolean hasCamera = true;
        try {
            int numberOfCameras = Camera.getNumberOfCameras();
            CameraInfo[] cameraInfos = new CameraInfo[numberOfCameras];
            for (int i = 0; i < numberOfCameras; i++) {
                cameraInfos[i] = new CameraInfo();
                Camera.getCameraInfo(i, cameraInfos[i]);
            }
            int idBack;
            int idFront = idBack = -1;
            for (int i = 0; i < numberOfCameras; i++) {
                if (idBack == -1 && cameraInfos[i].facing == CameraInfo.CAMERA_FACING_BACK) {
                    idBack = i;
                } else if (idFront == -1 && cameraInfos[i].facing == CameraInfo.CAMERA_FACING_FRONT) {
                    idFront = i;
                }
            }
            // Zero cameras, or cameras whose facing is neither front nor back, leave both ids at
            // -1 and give false.
            if (idFront == -1 && idBack == -1) {
                hasCamera = false;
            }
            return hasCamera;
        } catch (Exception e) {
            LogUtil.logException(e);
            return false;
        }
    }

    /**
     * Unlike the two checks above, nothing is caught here, so a camera service exception reaches
     * the caller.
     */
    public static int getCameraId(boolean front) {
        int i;
        int numberOfCameras = Camera.getNumberOfCameras();
        CameraInfo[] cameraInfos = new CameraInfo[numberOfCameras];
        for (i = 0; i < numberOfCameras; i++) {
            cameraInfos[i] = new CameraInfo();
            Camera.getCameraInfo(i, cameraInfos[i]);
        }
        int idBack;
        int idFront = idBack = -1;
        for (i = 0; i < numberOfCameras; i++) {
            if (idBack == -1 && cameraInfos[i].facing == CameraInfo.CAMERA_FACING_BACK) {
                idBack = i;
            } else if (idFront == -1 && cameraInfos[i].facing == CameraInfo.CAMERA_FACING_FRONT) {
                idFront = i;
            }
        }
        // Asking for front returns the back id when there is no front camera, and asking for back
        // returns the front id when there is no back camera; -1 comes back only when neither
        // facing exists.
        if (idFront != -1 && front) {
            return idFront;
        }
        if (idBack == -1 || front) {
            if (!front || idFront != -1) {
                return idFront != -1 ? idFront : idBack != -1 ? idBack : -1;
            } else {
                return idBack;
            }
        }
        return idBack;
    }

    public static int getDisplayOrientation(Activity activity, int cameraId) {
        CameraInfo cameraInfo;
        try {
            cameraInfo = new CameraInfo();
            Camera.getCameraInfo(cameraId, cameraInfo);
            int rotation = getScreenRotationDegrees(activity);
            // Front cameras are mirrored, so the angle is negated. For example, a front sensor at
            // 270 with rotation 0 gives (360 - 270) % 360 = 90, and a back sensor at 90 with
            // rotation 90 gives 0.
            if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
                return (360 - ((rotation + cameraInfo.orientation) % 360)) % 360;
            } else {
                return ((cameraInfo.orientation - rotation) + 360) % 360;
            }
        } catch (RuntimeException e) {
            // An invalid camera id or a service failure yields 0, meaning no rotation.
            LogUtil.logException(e);
            return 0;
        }
    }

    public static int getScreenRotationDegrees(Activity activity) {
        int degrees = 0;
        // A rotation value outside the four Surface constants leaves degrees at 0.
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0 :
                degrees = 0;
                break;
            case Surface.ROTATION_90 :
                degrees = 90;
                break;
            case Surface.ROTATION_180 :
                degrees = 180;
                break;
            case Surface.ROTATION_270 :
                degrees = 270;
                break;
        }
        return degrees;
    }

    public static Size getOptimalPreviewSize(Camera camera, int targetWidth, int targetHeight) {
        Size size = null;
        List<Size> supportedPreviewSizes = camera.getParameters().getSupportedPreviewSizes();
        // Sorting ascending means the first size that fits is the smallest that covers the target.
        Collections.sort(supportedPreviewSizes, new SizeComparator());
        int index = -1;
        if (supportedPreviewSizes != null && supportedPreviewSizes.size() > 0) {
            boolean flag = false;
            for (Size appropriateSize : supportedPreviewSizes) {
                index++;
                // Camera sizes are landscape, so width is compared with targetHeight and height
                // with targetWidth; null entries are skipped.
                if (appropriateSize != null && appropriateSize.width >= targetHeight
                        && appropriateSize.height >= targetWidth) {
                    flag = true;
                    size = appropriateSize;
                    break;
                }
            }
            if (!flag) {
                // When no size covers the target, the largest one is used.
                index = supportedPreviewSizes.size() - 1;
                size = supportedPreviewSizes.get(index);
            }
            int maxPreviewWidth = 1280;
            // The area cap is 1280 times the target's aspect-scaled height. For the 720x1280
            // target from getPreviewSize, that gives 1280 * 1.777 = 2275 and a cap of 2,912,000
            // pixels, so 1920x1080 (2,073,600) passes unchanged.
            int maxPreviewHeight = (int) (maxPreviewWidth * (targetHeight * 1.0F / targetWidth));
            int maxPreviewSize = maxPreviewWidth * maxPreviewHeight;
            // Steps down to smaller sizes until the area fits or the smallest size is reached; an
            // empty list returns null.
            while (size.width * size.height > maxPreviewSize && index > 0) {
                index--;
                size = supportedPreviewSizes.get(index);
            }
        }
        return size;
    }

    /**
     * Bounds are inclusive, and max is tested before min.
     */
    public static int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

    public static boolean hasFlashFeature(PackageManager packageManager) {
        if (packageManager != null) {
            FeatureInfo[] availableFeatures = packageManager.getSystemAvailableFeatures();
            if (availableFeatures != null) {
                for (FeatureInfo featureInfo : availableFeatures) {
                    // True only if the system feature list names the camera flash feature; a null
                    // manager or list gives false.
                    if (featureInfo != null && PackageManager.FEATURE_CAMERA_FLASH.equals(featureInfo.name)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static void startCaptureIntent(Activity activity, Uri uri) {
        // The camera app writes the photo to uri; the result arrives in onActivityResult with
        // request code 4399.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, 4399);
    }

    /**
     * Uses the support Fragment, so the result goes to that fragment's onActivityResult with the
     * same request code 4399.
     */
    public static void startCaptureIntentFromFragment(Fragment fragment, Uri uri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        fragment.startActivityForResult(intent, 4399);
    }

    public static String getCacheFilePath(String name) {
        File dir = new File(FileUtils.getCacheDir());
        // Returns null only when the cache directory is missing and cannot be created.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir.getPath() + File.separator + name);
        // Any existing file with this name is deleted, so the caller writes to a fresh path.
        if (file.exists()) {
            file.delete();
        }
        return file.getAbsolutePath();
    }

    public static void setFocusMatrix(Activity activity, int cameraId, Matrix outMatrix) {
        float scaleX = 1.0F;
        // Camera id 1 gets a horizontal mirror before the rotation.
        if (1 == cameraId) {
            scaleX = -1.0F;
        }
        outMatrix.setScale(scaleX, 1.0F);
        outMatrix.postRotate((float) getDisplayOrientation(activity, cameraId));
        // Scaling by size/2000 and then translating by half the size maps the range -1000..1000
        // onto 0..screen width and 0..display height; with no rotation, (-1000, -1000) lands at
        // the top-left corner.
        outMatrix.postScale(((float) ScreenUtils.getScreenWidth()) / 2000.0F, ((float) ScreenUtils.getDisplayHeight()) / 2000.0F);
        outMatrix.postTranslate(((float) ScreenUtils.getScreenWidth()) / 2.0F, ((float) ScreenUtils.getDisplayHeight()) / 2.0F);
    }

    public static void rectFToRect(RectF rectF, Rect rect) {
        // Math.round rounds halves up, so an edge at 10.5 becomes 11 and one at -10.5 becomes -10.
        rect.left = Math.round(rectF.left);
        rect.top = Math.round(rectF.top);
        rect.right = Math.round(rectF.right);
        rect.bottom = Math.round(rectF.bottom);
    }

    public static void setMaxPreviewFrameRate(Parameters parameters) {
        List supportedPreviewFpsRanges = parameters.getSupportedPreviewFrameRates();
        int previewFrameRate = 0;
        int count = supportedPreviewFpsRanges.size();
        // Keeps the highest listed rate; an empty list leaves 0, which is still passed to
        // setPreviewFrameRate.
        for (int i = 0; i < count; i++) {
            int currentFrameRate = ((Integer) supportedPreviewFpsRanges.get(i)).intValue();
            if (currentFrameRate > previewFrameRate) {
                previewFrameRate = currentFrameRate;
            }
        }
        parameters.setPreviewFrameRate(previewFrameRate);
    }

    public static void setContinuousFocus(Parameters parameters) {
        List supportedFocusModes = parameters.getSupportedFocusModes();
        if (supportedFocusModes != null) {
            // The three listed model strings prefer continuous-picture when it is supported. All
            // other models, or listed ones without it, get continuous-video when supported, and
            // otherwise the focus mode is left untouched.
            if ((Build.MODEL.startsWith("GT-I950") || Build.MODEL.endsWith("SCH-I959") || Build.MODEL.endsWith("MEIZU MX3"))
                    && supportedFocusModes.contains("continuous-picture")) {
                parameters.setFocusMode("continuous-picture");
            } else if (supportedFocusModes.contains("continuous-video")) {
                parameters.setFocusMode("continuous-video");
            }
        }
    }

    public static Size getPreviewSize(Camera camera) {
        int uiWidth = ScreenUtils.getScreenWidth();
        int uiHeight = ScreenUtils.getScreenHeight();
        // The preview height is 720 scaled by the screen aspect ratio. A 1080x1920 screen gives
        // 1280, and a 1080x2160 screen gives 1440, which is capped to 1280.
        int previewHeight = (int) (720.0f * (((float) uiHeight) * 1.0f / ((float) uiWidth)));
        if (previewHeight > 1280) {
            previewHeight = 1280;
        }
        return getOptimalPreviewSize(camera, 720, previewHeight);
    }

    public static int getMaxZoom(Parameters param) {
        // Returns the device maximum capped at 40, or -1 for null parameters, no zoom support or
        // an exception; the cap matches PinchZoomController.getMaxZoom.
        int result = 40;
        if (param == null) {
            return -1;
        }
        try {
            boolean supportZoom = param.isZoomSupported();
            if (!supportZoom) {
                return -1;
            }
            if (param.getMaxZoom() <= result) {
                result = param.getMaxZoom();
            }
            return result;
        } catch (Exception exception) {
            LogUtil.logException(exception);
            return -1;
        }
    }
}
