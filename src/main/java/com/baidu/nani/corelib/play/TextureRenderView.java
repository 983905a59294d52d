/*
 * Displays video frames on a TextureView and tells registered RenderCallbacks when its
 * SurfaceTexture is created, resized or destroyed. The inner SurfaceTextureHost is the texture
 * listener. It records the current texture and size, so a callback added late still gets
 * onSurfaceCreated and, if a size has arrived, onSurfaceChanged. Each event wraps the texture in a
 * RenderMediaSurface, whose bindToPlayer either gives the player a new Surface or shares the
 * texture between view and player. Who releases a texture depends on ownSurfaceTexture and on the
 * detaching and detached flags set by the attach and detach hooks, while sizing is delegated to
 * MeasureHelper.
 */
package com.baidu.nani.corelib.play;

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

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.ISurfaceTextureHolder;
import tv.danmaku.ijk.media.player.ISurfaceTextureHost;

public class TextureRenderView extends TextureView implements RenderView {
    private MeasureHelper measureHelper;
    private SurfaceTextureHost surfaceListener;

    private int videoWidth;
    private int videoHeight;

    public TextureRenderView(Context context) {
        super(context);
        initView(context);
    }

    public TextureRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TextureRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TextureRenderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Every constructor runs this, so the listener is in place before the view is attached and its
     * texture can become available; a listener set later would miss the first
     * onSurfaceTextureAvailable.
     */
    private void initView(Context context) {
        measureHelper = new MeasureHelper(this);
        surfaceListener = new SurfaceTextureHost(this);
        setSurfaceTextureListener(surfaceListener);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean shouldWaitForResize() {
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Mark detaching before the super call, because the texture may be destroyed inside it and
        // releaseSurfaceTexture must see that state; detached is set only once the super call
        // returns.
        surfaceListener.onDetachStart();
        super.onDetachedFromWindow();
        surfaceListener.onDetachEnd();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-attaching clears both flags, so releaseSurfaceTexture goes back to its attached
        // branch.
        surfaceListener.detaching = false;
        surfaceListener.detached = false;
    }

    //--------------------
    // Layout & Measure
    //--------------------
    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        // Sizes are stored as given, but only positive pairs reach the helper; for example, (0,
        // 720) triggers no layout.
        if (this.videoWidth > 0 && this.videoHeight > 0) {
            // A repeated size such as 1280x720 twice skips the second requestLayout.
            if (measureHelper.getVideoWidth() != this.videoWidth ||
                    measureHelper.getVideoHeight() != this.videoHeight) {
                measureHelper.setVideoSize(videoWidth, videoHeight);
                requestLayout();
            }
        }
    }

    @Override
    public boolean isRenderable() {
        return !measureHelper.isRenderBlocked();
    }

    @Override
    public void setVideoRotation(int degree) {
        measureHelper.reset();
        measureHelper.setVideoRotation(degree);
        // The view itself is rotated by the same degree the helper uses for measuring.
        setRotation(degree);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measured size comes entirely from the helper; the super implementation is never
        // consulted.
        measureHelper.doMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureHelper.getMeasuredWidth(), measureHelper.getMeasuredHeight());
    }

    //-------------------------
    // TextureViewHolder
    //-------------------------

    public RenderHolder getSurfaceHolder() {
        // Builds a new holder around the current texture, which is null before the first
        // onSurfaceTextureAvailable; in that case createSurface returns null.
        return new RenderMediaSurface(this, surfaceListener.surfaceTexture, surfaceListener);
    }

    //-------------------------
    // Listener
    //-------------------------

    @Override
    public void addRenderCallback(RenderCallback callback) {
        surfaceListener.addCallback(callback);
    }

    @Override
    public void removeRenderCallback(RenderCallback callback) {
        surfaceListener.removeCallback(callback);
    }

    private static final class SurfaceTextureHost implements TextureView.SurfaceTextureListener , ISurfaceTextureHost {

        /**
         * Returned from onSurfaceTextureDestroyed. bindToPlayer sets it to false when a player
         * shares the texture, and releaseSurfaceTexture sets it back to true.
         */
        private boolean ownSurfaceTexture = true;
        private boolean detaching = false;
        private boolean detached = false;
        /**
         * Used as a set, with each callback mapped to itself; iterating keySet while another
         * thread adds or removes does not throw, and a null callback is rejected by put.
         */
        private Map<RenderCallback, Object> callbacks = new ConcurrentHashMap<>();
        /**
         * Holders are built from whatever get() returns at event time.
         */
        private WeakReference<TextureRenderView> renderViewRef;
        private SurfaceTexture surfaceTexture;

        private boolean hasSizeChanged;
        private int surfaceWidth;
        private int surfaceHeight;

        public SurfaceTextureHost(TextureRenderView renderView) {
            renderViewRef = new WeakReference<TextureRenderView>(renderView);
        }

        public void setOwnSurfaceTexture(boolean ownSurfaceTexture) {
            this.ownSurfaceTexture = ownSurfaceTexture;
        }

        /**
         * Replays the current state to the new callback. For example, after the texture becomes
         * available and is resized to 1080x1920, a late callback gets onSurfaceCreated(holder,
         * 1080, 1920) and then onSurfaceChanged(holder, 0, 1080, 1920); before any resize it gets
         * onSurfaceCreated with 0x0 only.
         */
        public void addCallback(RenderCallback callback) {
            callbacks.put(callback, callback);
            RenderHolder renderHolder = null;

            if (surfaceTexture != null) {
                if (renderHolder == null) {
                    renderHolder = new RenderMediaSurface(renderViewRef.get(), surfaceTexture, this);
                }
                callback.onSurfaceCreated(renderHolder, surfaceWidth, surfaceHeight);
            }

            if (hasSizeChanged) {
                if (renderHolder == null) {
                    renderHolder = new RenderMediaSurface(renderViewRef.get(), surfaceTexture, this);
                }
                callback.onSurfaceChanged(renderHolder, 0, surfaceWidth, surfaceHeight);
            }
        }

        public void removeCallback(RenderCallback callback) {
            callbacks.remove(callback);
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // Creation always reports 0x0 and clears the recorded size; only a later size change
            // sets hasSizeChanged.
            this.surfaceTexture = surface;
            this.hasSizeChanged = false;
            this.surfaceWidth = 0;
            this.surfaceHeight = 0;

            RenderHolder renderHolder = new RenderMediaSurface(renderViewRef.get(), surface, this);
            for (RenderCallback renderCallback: callbacks.keySet()) {
                renderCallback.onSurfaceCreated(renderHolder, 0, 0);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            this.surfaceTexture = surface;
            this.hasSizeChanged = true;
            this.surfaceWidth = width;
            this.surfaceHeight = height;

            RenderHolder renderHolder = new RenderMediaSurface(renderViewRef.get(), surface, this);
            for (RenderCallback renderCallback: callbacks.keySet()) {
                renderCallback.onSurfaceChanged(renderHolder, 0, width, height);
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // The size is reset so that callbacks added after destruction receive no
            // onSurfaceChanged.
            this.surfaceTexture = surface;
            this.hasSizeChanged = false;
            this.surfaceWidth = 0;
            this.surfaceHeight = 0;

            RenderHolder renderHolder = new RenderMediaSurface(renderViewRef.get(), surface, this);
            for (RenderCallback renderCallback: callbacks.keySet()) {
                renderCallback.onSurfaceDestroyed(renderHolder);
            }

            // 返回 true 时表示需要系统自动 release, 返回 false 表示不需要系统自动 release ，
            // 之后对 SurfaceTexture 的释放的动作由开发者的代码去控制
            return ownSurfaceTexture;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }

        //-------------------------
        // ISurfaceTextureHost
        //-------------------------

        @Override
        public void releaseSurfaceTexture(SurfaceTexture surfaceTexture1) {
            // A texture other than the current one is released in every state. For the current
            // texture: once fully detached, a texture not owned by the view is released at once.
            // While attached or detaching, ownership returns to the view, so the next
            // onSurfaceTextureDestroyed returns true and the view releases it. The detached branch
            // is tested first, because detaching is also still true then.
            if (surfaceTexture1 == null) {
                //NO-OP
            } else if (detached) {
                if (surfaceTexture1 != this.surfaceTexture) {
                    surfaceTexture1.release();
                } else if (!ownSurfaceTexture) {
                    surfaceTexture1.release();
                }
            } else if (detaching) {
                if (surfaceTexture1 != this.surfaceTexture) {
                    surfaceTexture1.release();
                } else if (!ownSurfaceTexture) {
                    setOwnSurfaceTexture(true);
                }
            } else {
                if (surfaceTexture1 != this.surfaceTexture) {
                    surfaceTexture1.release();
                } else if (!ownSurfaceTexture) {
                    setOwnSurfaceTexture(true);
                }
            }
        }

        public void onDetachStart() {
            this.detaching = true;
        }

        public void onDetachEnd() {
            this.detached = true;
        }
    }

    /**
     * Snapshot of the view, texture and host taken at the moment of one surface event.
     */
    private static final class RenderMediaSurface implements RenderHolder {
        private TextureRenderView renderView;
        private SurfaceTexture surfaceTexture;
        private ISurfaceTextureHost surfaceTextureHost;

        public RenderMediaSurface(TextureRenderView renderView, SurfaceTexture surfaceTexture, ISurfaceTextureHost surfaceTextureHost) {
            this.renderView = renderView;
            this.surfaceTexture = surfaceTexture;
            this.surfaceTextureHost = surfaceTextureHost;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void bindToPlayer(IMediaPlayer mp) {
            if (mp == null) {
                return;
            }

            // The check on SDK level and on ISurfaceTextureHolder guards the setSurfaceTexture
            // path, which needs Jelly Bean. Other players get a fresh Surface, or null when there
            // is no texture.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN || !(mp instanceof ISurfaceTextureHolder)) {
                mp.setSurface(createSurface());
                return;
            }

            ISurfaceTextureHolder textureHolder = (ISurfaceTextureHolder) mp;
            // The view gives up ownership, so destroying the view does not release a texture the
            // player still holds.
            renderView.surfaceListener.setOwnSurfaceTexture(false);

            SurfaceTexture surfaceTexture = textureHolder.getSurfaceTexture();
            // A player that already holds a texture keeps it, and the view switches to it so
            // frames continue. Otherwise the player adopts this texture, with the listener as its
            // host for handing it back through releaseSurfaceTexture.
            if (surfaceTexture != null) {
                renderView.setSurfaceTexture(surfaceTexture);
            } else {
                textureHolder.setSurfaceTexture(this.surfaceTexture);
                textureHolder.setSurfaceTextureHost(renderView.surfaceListener);
            }
        }

        @Override
        public RenderView getRenderView() {
            return renderView;
        }

        public Surface createSurface() {
            if (surfaceTexture == null) {
                return null;
            }
            // Each call creates a new Surface, which the caller then holds.
            return new Surface(surfaceTexture);
        }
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
}
