/*
 * ButterKnife binding for SelectVideoItemView. The constructor finds the three views in the
 * inflated source, assigns them to the target's fields and wires both click handlers through
 * DebouncingOnClickListener; unbind undoes all of it. The two clickable views are kept so that
 * unbind can remove their listeners.
 */
package com.baidu.nani.sociaty.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.TbVImageView;

public class SelectVideoItemView_ViewBinding implements Unbinder {
    private SelectVideoItemView target;

    private View coverView;
    private View selectView;

    public SelectVideoItemView_ViewBinding(final SelectVideoItemView target, View source) {
        this.target = target;

        View view;
        // If the id is missing from the layout, findRequiredView fails with this description, so
        // the layout and this binding must stay in sync.
        view = Utils.findRequiredView(source, R.id.img_video_cover, "field 'mCoverView' and method 'clickCover'");
        target.mCoverView = Utils.castView(view, R.id.img_video_cover, "field 'mCoverView'", TbVImageView.class);
        coverView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickCover(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_select_video, "field 'mSelectView' and method 'selectVideo'");
        target.mSelectView = Utils.castView(view, R.id.img_select_video, "field 'mSelectView'", ImageView.class);
        selectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.selectVideo(view);
            }
        });
        target.mGoodView = Utils.findRequiredViewAsType(source, R.id.img_good_video, "field 'mGoodView'", ImageView.class);
    }

    @Override
    public void unbind() {
        SelectVideoItemView target = this.target;
        // A second unbind throws because the first one cleared target. After unbind, the view's
        // fields and the click listeners are all null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCoverView = null;
        target.mSelectView = null;
        target.mGoodView = null;

        coverView.setOnClickListener(null);
        coverView = null;
        selectView.setOnClickListener(null);
        selectView = null;
    }
}
