/*
 * Turns two-finger pinch gestures on the preview into camera zoom steps, except while the
 * RecordProgressController reports recording. A second finger going down records the starting
 * finger distance. Each move then shifts the zoom by one level per 10 pixels of change, clamped to
 * the camera maximum capped at 40. baseZoom holds the last zoom applied successfully, and
 * setCamera must be called before gestures have any effect.
 */
package com.baidu.nani.record;

import android.hardware.Camera;
import android.view.MotionEvent;

import com.baidu.nani.corelib.util.LogUtil;

public class PinchZoomController {
	//当前手指放置的状态，0：单指滑动，1：双指缩放
	private int pointerState = 0;

	private RecordProgressController gestureController; //用于使缩放手势检测器生效的前提条件
    private int baseZoom;
    private float lastDistance;

	private Camera camera;

	public void setCamera(Camera camera) {
		this.camera = camera;
	}

	public void setGestureController(RecordProgressController gestureController) {
		this.gestureController = gestureController;
	}

	public boolean handleTouch(MotionEvent event) {
		if(gestureController != null && gestureController.isRecording()) {
		} else {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN: {
					pointerState = 0;
					break;
				}
				case MotionEvent.ACTION_POINTER_DOWN: {
					pointerState = 1;
					lastDistance = getPinchDistance(event);
					break;
				}
				case MotionEvent.ACTION_MOVE: {
					if (pointerState == 1) {
						if (event.getPointerCount() >= 2) {
							float endDis = getPinchDistance(event);
							// The value truncates toward zero. With lastDistance 200, a distance
							// of 236 gives +3 steps, while 195 gives 0, which applies nothing and
							// keeps lastDistance, so small movements add up.
							int zoomValue = (int) ((endDis - lastDistance) / 10);
							if (zoomValue >= 1 || zoomValue <= -1) {
								int zoom = baseZoom + zoomValue;
								// When zoom is unsupported, getMaxZoom returns -1, so zoom becomes
								// -1 and then 0, and applyZoom skips the camera.
								if (zoom > getMaxZoom()) {
									zoom = getMaxZoom();
								}

								if (zoom < 0) {
									zoom = 0;
								}
								applyZoom(zoom);
								lastDistance = endDis;
							}
						}
					}
					break;
				}
			}
		}

		// Always returns true, so the event is consumed even while recording.
		return true;
	}

	private float getPinchDistance(MotionEvent event) {
		float distance;

		if(event == null) {
			distance = 0;
		} else {
			// Measures between pointer indices 0 and 1; callers ensure at least two pointers.
			double x = event.getX(0) - event.getX(1);
			double y = event.getY(0) - event.getY(1);
			distance = (float) Math.sqrt(x * x + y * y);
		}

		return distance;
	}

	private int getMaxZoom() {
		int zoom;

		if(this.camera == null) {
			zoom = -1;
		} else {
			final int maxLevel = 40;
			try {
				Camera.Parameters params = this.camera.getParameters();
				if(!params.isZoomSupported()) {
					zoom = -1;
				}else if (params.getMaxZoom() > maxLevel) {
					zoom = maxLevel;
				} else {
					zoom = params.getMaxZoom();
				}
			} catch (Exception e) {
				LogUtil.logException(e);
				zoom = -1;
			}
		}

		return zoom;
	}

	private void applyZoom(int zoom) {
		if(this.camera != null) {
			try {
				Camera.Parameters params = this.camera.getParameters();
				if(!params.isZoomSupported()) {
				} else {
					params.setZoom(zoom);
					this.camera.setParameters(params);
					// baseZoom changes only after setParameters succeeds, so a failed update keeps
					// the previous base.
					baseZoom = zoom;
				}
			} catch (Exception e) {
				LogUtil.logException(e);
			}
		}
	}
}
