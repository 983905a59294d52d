/*
 * A VideoView that can be forced to a fixed measured size, paints its surface with a background
 * color when the surface is first created, sets player volume through reflection, and reports
 * vertical drags to a ScrollCallback. Touches flow through dispatchTouchEvent, which records the
 * start point and asks the callback on each down and move whether the drag may expand the grid.
 * onTouchEvent then ends the drag on release. scrollHandled is the shared state: it gates
 * onDragMove calls and becomes the value onTouchEvent returns.
 */
package com.baidu.nani.record;

import android.content.Context;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.VideoView;

import com.baidu.nani.R;
import com.baidu.nani.record.commonview.ExpandViewRelativeLayout.ScrollCallback;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.reflect.Field;

public class CustomVideoView extends VideoView {
    /**
     * Starts true, so the background fill happens only on the first surfaceCreated of this view.
     */
    private boolean surfaceInitialized = true;
    private int videoWidth;
    private int videoHeight;
    /**
     * -1 lies outside 0..1, so the first valid setVolume call always passes the 0.05 change check;
     * from -1 to 0 the difference is 1.
     */
    private float volume = -1;
    private float startY;
    private float lastY;
    private ScrollCallback scrollCallback;
    private boolean scrollHandled;

    public CustomVideoView(Context paramContext) {
        super(paramContext);
        initSurfaceCallback();
    }

    public CustomVideoView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        initSurfaceCallback();
    }

    public CustomVideoView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        initSurfaceCallback();
    }

    private void initSurfaceCallback() {
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // fill the surface with the background color the first time it is created
                if (surfaceInitialized) {
                    surfaceInitialized = false;
                    // lockCanvas can return null. The flag is already false by then, so in that
                    // case nothing is drawn and the fill is not tried again.
                    Canvas localCanvas = holder.lockCanvas();
                    if (localCanvas != null) {
                        localCanvas.drawColor(getContext().getResources().getColor(R.color.bg_a));
                        holder.unlockCanvasAndPost(localCanvas);
                    }
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Normal VideoView measurement runs only when both sizes are 0. If just one is set, the
        // stored pair is used as is: for example, 720 by 0 measures 720 wide and 0 tall.
        if ((videoHeight == 0) && (videoWidth == 0)) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(videoWidth, videoHeight);
    }

    /**
     * The new size applies at the next measure pass; these setters do not request layout
     * themselves.
     */
    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public void setVolume(float value) {
        // Changes under 0.05 are skipped, for example 0.50 to 0.53. The value is stored only once
        // it has been applied to the player.
        if ((value > 1 || value < 0) || Math.abs(value - volume) < 0.05f) {
            return;
        }

        // VideoView does not expose its MediaPlayer, so reach it through reflection
        try {
            Class mediaVideoViewClass = Class.forName("android.widget.VideoView");
            Field field = mediaVideoViewClass.getDeclaredField("mMediaPlayer");
            field.setAccessible(true);
            MediaPlayer mediaPlayer = (MediaPlayer) field.get(this);
            // If the player does not exist yet, volume is left unchanged, so a later call with the
            // same value is tried again.
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(value, value);
                this.volume = value;
            }
        } catch (ClassNotFoundException e) {
            // Each of the three caught reflection failures is logged, and the call then has no
            // effect.
            ThrowableExtension.printStackTrace(e);
        } catch (IllegalAccessException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (NoSuchFieldException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // startY anchors the total drag distance for this gesture. lastY is assigned only
                // here, so on each move the direction is computed against the down position, just
                // like distance.
                startY = event.getY();
                lastY = event.getY();
                if (scrollCallback != null) {
                    scrollCallback.onDragStart(event.getY());
                }
                if (scrollCallback != null) {
                    // canExpandGrid is asked again on every move, so scrollHandled can switch on
                    // or off within one gesture.
                    scrollHandled = scrollCallback.canExpandGrid(event.getY());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (scrollCallback != null) {
                    scrollHandled = scrollCallback.canExpandGrid(event.getY());
                }
                float distance = event.getY() - startY;
                // Gives 1 when y grew past lastY and 2 otherwise, including no movement. For
                // example, down at 100 and a move to 140 gives distance 40 and direction 1.
                int direction = (event.getY() - lastY) > 0 ? 1 : 2;
                if (scrollHandled && scrollCallback != null) {
                    scrollCallback.onDragMove(event.getY(), distance, direction);
                }
                break;
            default:
                break;
        }
        // The base VideoView still receives every event after the callback calls.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Cleared before release is reported, so the value returned below is false for
                // ACTION_UP.
                scrollHandled = false;
                if (scrollCallback != null) {
                    scrollCallback.onDragRelease();
                }
                break;
            default:
                break;
        }
        // The base handler runs for its side effects, but its result is replaced by scrollHandled.
        // This view therefore reports an event as handled only while the callback allows the drag.
        super.onTouchEvent(event);
        return scrollHandled;
    }

    public void setScrollCallBack(ScrollCallback scrollCallBack) {
        this.scrollCallback = scrollCallBack;
    }
}
