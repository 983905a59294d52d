/*
 * A TextureView that shows video frames and sizes itself through MeasureHelper from the video
 * size, rotation and scale type. SurfaceTextureHost listens to the view's SurfaceTexture
 * lifecycle, keeps the current texture and size, and passes every created, changed or destroyed
 * event to the registered render callbacks, each time wrapped in a new SurfaceHolderImpl. A
 * callback added after the texture exists has the current state replayed to it at once.
 * SurfaceHolderImpl binds a player either by sharing the SurfaceTexture (JELLY_BEAN and later, for
 * ISurfaceTextureHolder players) or through a lazily built Surface. Detach flags set around
 * onDetachedFromWindow decide which textures releaseSurfaceTexture frees.
 */
package com.baidu.nani.media.render;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.baidu.nani.media.util.MediaErrorHandler;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.ISurfaceTextureHolder;
import tv.danmaku.ijk.media.player.ISurfaceTextureHost;

public class TextureRenderView extends TextureView implements IRenderView {

    /**
     * Does all size calculation for onMeasure; it is built in init, so it exists before any setter
     * runs.
     */
    private MeasureHelper mMeasureHelper;

    /**
     * Shared lifecycle state: getSurfaceHolder reads its mSurfaceTexture field directly, and
     * bindToMediaPlayer changes its ownership flag.
     */
    private SurfaceTextureHost mSurfaceListener;
    /**
     * Last size given to setVideoSize, 0 until the first call; it may hold non-positive values
     * that were never passed to MeasureHelper.
     */
    private int mVideoWidth;
    private int mVideoHeight;

    public TextureRenderView(Context context) {
        super(context);
        init(context);
    }

    public TextureRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextureRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TextureRenderView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Every constructor calls this, so the listener is registered before the view can be attached
     * and receive a SurfaceTexture.
     */
    private void init(Context context) {
        mMeasureHelper = new MeasureHelper(this);
        mSurfaceListener = new SurfaceTextureHost(this);
        setSurfaceTextureListener(mSurfaceListener);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean shouldWaitForResize() {
        return false;
    }

    public void setScaleType(ScaleType scaleType) {
        // MeasureHelper's boolean result says whether the type changed, so setting the same type
        // again causes no relayout.
        if (mMeasureHelper.setScaleType(scaleType)) {
            requestLayout();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Marked before the superclass tears the texture down, so a release requested during that
        // teardown takes the mDetaching branch of releaseSurfaceTexture; any release after it
        // takes the mDetached branch.
        mSurfaceListener.markDetaching();
        super.onDetachedFromWindow();
        mSurfaceListener.markDetached();
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        // Runs when no full size is stored yet or the size differs. For example, stored 0x0 and a
        // call with 1280x720 stores it, finds MeasureHelper different, updates it and relayouts; a
        // second 1280x720 call is skipped.
        if ((mVideoWidth == 0 || mVideoHeight == 0) || (mVideoWidth != videoWidth
                || mVideoHeight != videoHeight)) {
            mVideoWidth = videoWidth;
            mVideoHeight = videoHeight;
            // A size with a zero or negative side is stored but never reaches MeasureHelper, so
            // the layout keeps the last valid size; with 0x720 the view stays at its previous
            // measurement.
            if (mVideoWidth > 0 && mVideoHeight > 0) {
                if (mMeasureHelper.getVideoWidth() != mVideoWidth
                        || mMeasureHelper.getVideoHeight() != mVideoHeight) {
                    mMeasureHelper.setVideoSize(videoWidth, videoHeight);
                    requestLayout();
                }
            }
        }
    }

    @Override
    public void setVideoRotation(int degree) {
        // The degree goes both to MeasureHelper, which can swap dimensions when measuring, and to
        // the view's own rotation, which turns what is drawn; the relayout applies the new
        // measurement.
        mMeasureHelper.setVideoRotation(degree);
        setRotation(degree);
        requestLayout();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass measure is never called, so setMeasuredDimension must follow with
        // MeasureHelper's result.
        mMeasureHelper.doMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(mMeasureHelper.getMeasuredWidth(), mMeasureHelper.getMeasuredHeight());
    }

    /**
     * A new holder on every call; before the texture is available it carries null, and its
     * getSurface then returns null.
     */
    public ISurfaceHolder getSurfaceHolder() {
        return new SurfaceHolderImpl(this, mSurfaceListener.mSurfaceTexture, mSurfaceListener);
    }

    @Override
    public void addRenderCallback(IRenderCallback callback) {
        mSurfaceListener.addCallback(callback);
    }

    @Override
    public void removeRenderCallback(IRenderCallback callback) {
        mSurfaceListener.removeCallback(callback);
    }


    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(TextureRenderView.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(TextureRenderView.class.getName());
    }

    /**
     * Captures the texture present when it was built; a Surface over it is created only on demand
     * and then reused.
     */
    private static final class SurfaceHolderImpl implements ISurfaceHolder {

        private TextureRenderView mRenderView;
        private SurfaceTexture mSurfaceTexture;
        private Surface mSurface;
        private ISurfaceTextureHost mSurfaceTextureHost;

        public SurfaceHolderImpl(TextureRenderView renderView, SurfaceTexture surfaceTexture,
                ISurfaceTextureHost surfaceTextureHost) {
            mRenderView = renderView;
            mSurfaceTexture = surfaceTexture;
            mSurfaceTextureHost = surfaceTextureHost;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void bindToMediaPlayer(IMediaPlayer mp) {
            if (mp == null) {
                return;
            }

            // Players that manage a SurfaceTexture themselves share it instead of rendering into a
            // Surface.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                    mp instanceof ISurfaceTextureHolder) {
                ISurfaceTextureHolder textureHolder = (ISurfaceTextureHolder) mp;
                // With ownership given up, onSurfaceTextureDestroyed returns false, so TextureView
                // does not release the texture itself.
                mRenderView.mSurfaceListener.setOwnSurfaceTexture(false);

                SurfaceTexture surfaceTexture = textureHolder.getSurfaceTexture();
                // A texture the player already holds is placed back into this view; otherwise the
                // player receives this view's texture along with the host, whose
                // releaseSurfaceTexture decides which textures get freed.
                if (surfaceTexture != null) {
                    mRenderView.setSurfaceTexture(surfaceTexture);
                } else {
                    textureHolder.setSurfaceTexture(mSurfaceTexture);
                    textureHolder.setSurfaceTextureHost(mRenderView.mSurfaceListener);
                }
            } else {
                // Surface path; getSurface returns null if the texture was not available when the
                // holder was built.
                mp.setSurface(getSurface());
            }
        }

        @Override
        public IRenderView getRenderView() {
            return mRenderView;
        }

        @Override
        public Surface getSurface() {
            if (mSurfaceTexture == null) {
                return null;
            }

            // Rebuilt when none exists yet or the cached one is no longer valid, for example after
            // release.
            if (mSurface == null || !mSurface.isValid()) {
                mSurface = new Surface(mSurfaceTexture);
            }
            return mSurface;
        }

        @Override
        public void release() {
            // Any Throwable from releasing is logged rather than rethrown, and the field is
            // cleared either way, so the next getSurface builds a fresh Surface.
            try {
                mSurface.release();
            } catch (Throwable e) {
                MediaErrorHandler.log(e);
            }
            mSurface = null;
        }

    }

    /**
     * Only the TextureView listener callbacks and addCallback write the texture and size fields;
     * the detach flags are only ever set, never cleared.
     */
    private static final class SurfaceTextureHost
            implements TextureView.SurfaceTextureListener, ISurfaceTextureHost {
        private SurfaceTexture mSurfaceTexture;
        /**
         * True by default: the view owns its texture and lets TextureView release it on destroy;
         * bindToMediaPlayer clears it and releaseSurfaceTexture can set it again.
         */
        private boolean mOwnSurfaceTexture = true;
        private boolean mDetaching = false;
        private boolean mDetached = false;

        /**
         * Used as a set with each callback as its own value, so adding one twice keeps a single
         * entry. Iteration tolerates adds and removes made during dispatch without
         * ConcurrentModificationException, and a null callback is rejected.
         */
        private Map<IRenderCallback, Object> mRenderCallbacks = new ConcurrentHashMap<>();
        private boolean mSizeChanged;
        /**
         * Weak so the listener does not keep the view alive; get() may return null, and holders
         * then carry a null render view.
         */
        private WeakReference<TextureRenderView> mRenderViewRef;
        private int mWidth;
        private int mHeight;

        public SurfaceTextureHost(TextureRenderView view) {
            mRenderViewRef = new WeakReference<TextureRenderView>(view);
        }

        public void setOwnSurfaceTexture(boolean ownSurfaceTexture) {
            mOwnSurfaceTexture = ownSurfaceTexture;
        }

        public void addCallback(IRenderCallback callback) {
            // Registered before the replay, so the callback also gets any later events.
            mRenderCallbacks.put(callback, callback);

            boolean isSetted = false;
            ISurfaceHolder surfaceHolder = null;
            // Replays the current state to the new callback with one shared holder: after a resize
            // to 1080x1920 it gets onSurfaceCreated(holder, 1080, 1920) and then
            // onSurfaceChanged(holder, 0, 1080, 1920). With a texture but no resize yet, it gets
            // only onSurfaceCreated with 0x0.
            if (mSurfaceTexture != null) {
                if (!isSetted) {
                    isSetted = true;
                    surfaceHolder =
                            new SurfaceHolderImpl(mRenderViewRef.get(), mSurfaceTexture, this);
                }
                callback.onSurfaceCreated(surfaceHolder, mWidth, mHeight);
            }
            if (mSizeChanged) {
                if (!isSetted) {
                    isSetted = true;
                    surfaceHolder =
                            new SurfaceHolderImpl(mRenderViewRef.get(), mSurfaceTexture, this);
                }
                callback.onSurfaceChanged(surfaceHolder, 0, mWidth, mHeight);
            }
        }

        public void removeCallback(IRenderCallback callback) {
            mRenderCallbacks.remove(callback);
        }

        //===========================================================
        // SurfaceTextureListener
        //===========================================================

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width,
                int height) {
            // The stored size is reset and callbacks get 0x0 here whatever width and height
            // arrive; a real size reaches callbacks only through onSurfaceTextureSizeChanged.
            mSurfaceTexture = surfaceTexture;
            mSizeChanged = false;
            mWidth = 0;
            mHeight = 0;

            ISurfaceHolder surfaceHolder =
                    new SurfaceHolderImpl(mRenderViewRef.get(), surfaceTexture, this);
            for (IRenderCallback renderCallback : mRenderCallbacks.keySet()) {
                renderCallback.onSurfaceCreated(surfaceHolder, 0, 0);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width,
                int height) {
            mSurfaceTexture = surfaceTexture;
            // Recorded so that callbacks added later also get onSurfaceChanged with this size.
            mSizeChanged = true;
            mWidth = width;
            mHeight = height;

            ISurfaceHolder surfaceHolder =
                    new SurfaceHolderImpl(mRenderViewRef.get(), surfaceTexture, this);
            for (IRenderCallback renderCallback : mRenderCallbacks.keySet()) {
                renderCallback.onSurfaceChanged(surfaceHolder, 0, width, height);
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            // The destroyed texture stays stored rather than cleared, so releaseSurfaceTexture
            // still recognises it as the current one.
            mSurfaceTexture = surfaceTexture;
            mSizeChanged = false;
            mWidth = 0;
            mHeight = 0;

            ISurfaceHolder surfaceHolder =
                    new SurfaceHolderImpl(mRenderViewRef.get(), surfaceTexture, this);
            for (IRenderCallback renderCallback : mRenderCallbacks.keySet()) {
                renderCallback.onSurfaceDestroyed(surfaceHolder);
            }
            // True lets TextureView release the texture now; false leaves the release to
            // releaseSurfaceTexture, when a player has taken the texture over.
            return mOwnSurfaceTexture;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }

        @Override
        public void releaseSurfaceTexture(SurfaceTexture surfaceTexture) {
            // Any texture other than the stored one is released in every state. For the stored
            // one: after detach it is released only if the view does not own it, since TextureView
            // returned false and left it alive; before that it is kept and ownership returns to
            // the view, so the next destroy lets TextureView release it.
            if (surfaceTexture == null) {
                return;
            }

            if (mDetached) {
                if (surfaceTexture != mSurfaceTexture) {
                    surfaceTexture.release();
                } else if (!mOwnSurfaceTexture) {
                    surfaceTexture.release();
                }
            } else if (mDetaching) {
                if (surfaceTexture != mSurfaceTexture) {
                    surfaceTexture.release();
                } else if (!mOwnSurfaceTexture) {
                    setOwnSurfaceTexture(true);
                }
            } else {
                if (surfaceTexture != mSurfaceTexture) {
                    surfaceTexture.release();
                } else if (!mOwnSurfaceTexture) {
                    setOwnSurfaceTexture(true);
                }
            }

        }

        public void markDetaching() {
            mDetaching = true;
        }

        public void markDetached() {
            mDetached = true;
        }
    }
}
