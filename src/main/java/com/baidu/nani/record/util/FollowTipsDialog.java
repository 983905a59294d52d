/*
 * Shows a centered dialog that plays a video bundled as an app resource on a TextureView and then
 * offers a dismiss button. The constructor inflates the layout, hides the button and sizes the
 * texture view to the video's aspect ratio. Playback starts only once the view's surface is ready,
 * and a delayed task reveals the button 300 ms after playback is scheduled. The dialog closes on
 * the button, at the end of playback or through dismiss, which also cancels a pending reveal.
 * Destroying the surface stops and releases the player.
 */
package com.baidu.nani.record.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.nani.R;
import com.baidu.nani.corelib.interactdialog.dialog.DialogController;
import com.baidu.nani.corelib.util.DeviceUtil;
import com.baidu.nani.corelib.util.DialogUtils;
import com.baidu.nani.corelib.util.MainHandler;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.record.local.data.LocalVideoInfo;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.IOException;

/**
 * @description: 跟拍替换指引弹窗
 **/

public class FollowTipsDialog implements DialogController {
    protected Context context;
    private AlertDialog dialog;
    /**
     * Reported through isCancelable; nothing here changes it from true.
     */
    private boolean cancelable = true;
    private TextureView textureView;
    private MediaPlayer player;
    /**
     * Kept so the Surface wrapping the texture can be released when the texture is destroyed.
     */
    private Surface playerSurface;
    private Uri videoUri;
    private View contentView;
    private TextView knownTextView;

    public FollowTipsDialog(Context context) {
        this.context = context;

        // Points at a resource in this app's package by numeric id; the same Uri feeds both the
        // size probe below and the player.
        String uri = "android.resource://" + context.getPackageName() + "/2131165222";
        videoUri = Uri.parse(uri);

        contentView = LayoutInflater.from(context).inflate(R.layout.followtips_replication_edit_dialog, null);
        textureView = (TextureView) contentView.findViewById(R.id.surface_follow_tip);
        knownTextView = (TextView) contentView.findViewById(R.id.tv_known);
        // Hidden until showTipsTask runs, so the button appears only after playback has begun.
        knownTextView.setVisibility(View.GONE);

        LocalVideoInfo info = LocalMediaUtils.getVideoInfo(videoUri);

        if (info != null) {
            int videoH = info.getHeight();
            int videoW = info.getWidth();
            // Both sides must be positive, which also keeps the division below from dividing by
            // zero; otherwise the view keeps its layout size.
            if (videoH > 0 && videoW > 0) {
                int dialogWidth = ScreenUtils.getScreenWidth() - DeviceUtil.getDimenPixelSize(R.dimen.ds120);
                // Height follows the video's aspect ratio at the dialog width, multiplying before
                // dividing to keep integer precision; e.g. a 1080 px screen minus a 120 px ds120
                // gives 960, and a 720x1280 video gives 960 * 1280 / 720 = 1706.
                int dialogHeight = (ScreenUtils.getScreenWidth() - DeviceUtil.getDimenPixelSize(R.dimen.ds120))
                        * videoH / videoW;
                textureView.getLayoutParams().width = dialogWidth;
                textureView.getLayoutParams().height = dialogHeight;
            }
        }

        knownTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // Playback waits for the texture: the wrapping Surface is stored for later
                // release, the player is built on it and rewound to the start, and an IOException
                // from loading or preparing is only printed.
                Surface s = null;
                try {
                    s = new Surface(surface);
                    playerSurface = s;
                    startPlayback(s);
                    player.seekTo(0);
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Releases the player before the wrapping Surface, then returns true so the
                // TextureView treats the texture as finished with.
                surface.release();
                releasePlayer();
                if (playerSurface != null) {
                    playerSurface.release();
                    playerSurface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
    }

    private void startPlayback(Surface s) throws IOException {
        // A new player is created for each available surface; prepare is synchronous and throws
        // IOException if the resource cannot be loaded, which the surface callback logs.
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setDataSource(context, videoUri);
        player.setSurface(s);
        player.prepare();

        // The reveal is posted on the shared main handler so that dismiss can remove it before it
        // fires.
        MainHandler.getInstance().postDelayed(showTipsTask, 300);
        player.start();
        // Reaching the end of the clip closes the dialog.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
            dismiss();
            }
        });
    }

    private Runnable showTipsTask = new Runnable() {
        @Override
        public void run() {
            // Does nothing until show has created the dialog.
            if (dialog != null && knownTextView != null) {
                knownTextView.setVisibility(View.VISIBLE);
            }
        }
    };

    private void releasePlayer() {
        if (player != null) {
            player.stop();
            player.release();
        }
    }

    public void show() {
        // Later calls re-show the already configured dialog; only the first call builds and styles
        // it.
        if (null != dialog) {
            DialogUtils.showDialog(dialog, context);
        } else {
            dialog = new AlertDialog.Builder(context).create();
            dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());
            dialog.setCancelable(isCancelable());
            DialogUtils.showDialog(dialog, context);

            // Window setup runs only when showing has attached the decor view, and the content
            // view is set after the dialog is shown.
            if (dialog.getWindow().getDecorView().getParent() != null) {
                Window window = dialog.getWindow();
                window.setGravity(Gravity.CENTER);
                window.setBackgroundDrawableResource(R.drawable.transparent_bg);

                WindowManager.LayoutParams lp = window.getAttributes();
                // Dims the screen behind at 0.4; the width starts at full width and is then
                // narrowed by the margins below.
                lp.dimAmount = 0.4f;
                lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                // 横向适配
                DisplayMetrics displayMetrics = ScreenUtils.getDisplayMetrics((Activity) context);
                // The context is cast to Activity just above, so this dialog needs an Activity
                // context; landscape uses heightPixels in place of widthPixels, and with getMargin
                // returning 0 a 1080 px wide portrait screen yields a 1080 px window.
                if (null != displayMetrics) {
                    int margin = getMargin();
                    if (ScreenUtils.getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE) {
                        lp.width = displayMetrics.heightPixels - margin * 2;
                    } else {
                        lp.width = displayMetrics.widthPixels - margin * 2;
                    }
                }
                lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
                window.setContentView(contentView);
            }
        }
    }

    @Override
    public boolean isCanceledOnTouchOutside() {
        return false;
    }

    @Override
    public boolean isCancelable() {
        return cancelable;
    }

    @Override
    public int getMargin() {
        return 0;
    }

    @Override
    public void dismiss() {
        // Also works before show: the dialog call is skipped, the button is hidden again for the
        // next showing, and a pending reveal is removed so the button cannot appear after closing.
        if (null != dialog) {
            DialogUtils.dismissDialog(dialog, context);
        }

        if (knownTextView != null) {
            knownTextView.setVisibility(View.GONE);
        }

        MainHandler.getInstance().removeCallbacks(showTipsTask);
    }
}
