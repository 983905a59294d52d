/*
 * Frame layout that inflates the edit dashboard and exposes its three child panels. The music clip
 * panel is returned as a MusicPlayContract view, and the listener setters pass straight through to
 * the volume and filter panels. All of these rely on the fields bound in the constructor, so they
 * cannot be used before construction finishes.
 */
package com.baidu.nani.record.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.nani.R;
import com.baidu.nani.record.music.MusicDragClipLayout;
import com.baidu.nani.record.record.contract.MusicPlayContract;

public class VideoEditDashBoardLayout extends FrameLayout {
    @BindView(R.id.layout_clip_music)
    MusicDragClipLayout mMusicDragClipLayout;
    @BindView(R.id.layout_volume_modify)
    VolumeModifyLayout mVolumeModifyLayout;
    @BindView(R.id.layout_filter)
    FilterLayout mFilterLayout;

    public VideoEditDashBoardLayout(Context context) {
        this(context, null);
    }

    public VideoEditDashBoardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoEditDashBoardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = inflate(context, R.layout.layout_edit_dashboard, this);
        ButterKnife.bind(view);
    }

    /**
     * Returns the bound music layout typed as the contract interface, so callers see only that
     * view's contract methods.
     */
    public MusicPlayContract.MusicDragClipView getClipMusicContractView() {
        return mMusicDragClipLayout;
    }


    public void setOnVolumeModifyListener(
            VolumeModifyLayout.OnVolumeModifyListener onVolumeModifyListener) {
        // The listener is stored by the child panel; this layout keeps no reference to it.
        mVolumeModifyLayout.setOnVolumeModifyListener(onVolumeModifyListener);
    }

    public void setOnFilterEditListener(FilterLayout.OnFilterEditListener onFilterEditListener) {
        mFilterLayout.setOnFilterEditListener(onFilterEditListener);
    }
}
