/*
 * Finds each required view of the base grid card by id, casts it to its field type and stores it
 * on the holder. The play/pause icon's click goes through a debouncing listener to doPauseOrStart.
 * unbind nulls those fields and detaches that click listener; a second unbind throws.
 */
package com.baidu.nani.grid.vh;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.foundation.QuickVideoView;

import master.flame.danmaku.ui.widget.DanmakuView;

public class BaseGridCardViewHolder_ViewBinding implements Unbinder {
    private BaseGridCardViewHolder target;

    private View imgPlayOrPauseView;

    /**
     * findRequiredView fails with the given description when a layout lacks the id, so every card
     * layout must contain all four views.
     */
    public BaseGridCardViewHolder_ViewBinding(final BaseGridCardViewHolder target, View source) {
        this.target = target;
        View view = Utils.findRequiredView(source, R.id.img_play_or_pause, "field 'imgPlayOrPause' and method 'doPauseOrStart'");
        target.imgPlayOrPause = Utils.castView(view, R.id.img_play_or_pause, "field 'imgPlayOrPause'", ImageView.class);
        imgPlayOrPauseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doPauseOrStart();
            }
        });
        target.videoPraiseNumTv = Utils.findRequiredViewAsType(source, R.id.video_praise_num_tv, "field 'videoPraiseNumTv'", TextView.class);
        target.quickVideo = Utils.findRequiredViewAsType(source, R.id.quick_video, "field 'quickVideo'", QuickVideoView.class);
        target.mDanmakuView = Utils.findRequiredViewAsType(source, R.id.danmaku_view, "field 'mDanmakuView'", DanmakuView.class);
    }

    @Override
    public void unbind() {
        BaseGridCardViewHolder target = this.target;
        // The target is cleared before the fields, so calling unbind twice fails at this check
        // rather than touching released views.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.imgPlayOrPause = null;
        target.videoPraiseNumTv = null;
        target.quickVideo = null;
        target.mDanmakuView = null;

        imgPlayOrPauseView.setOnClickListener(null);
        imgPlayOrPauseView = null;
    }
}
