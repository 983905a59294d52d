/*
 * Binds an AlbumViewHolder to its layout and undoes this in unbind. A single view, the cell image,
 * is both the holder's image field and the click target that forwards debounced taps to
 * onItemClick.
 */
package com.baidu.nani.album.vh;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.TbVImageView;

public class AlbumViewHolder_ViewBinding implements Unbinder {
    private AlbumViewHolder target;
    private View imageView;

    public AlbumViewHolder_ViewBinding(final AlbumViewHolder target, View source) {
        this.target = target;
        // The view is found once as a plain View and kept for unbind, then cast to TbVImageView,
        // which throws if the layout uses another type.
        View view = Utils.findRequiredView(source, R.id.img_album_item, "field 'mTbVImageView' and method 'onItemClick'");
        target.mTbVImageView = Utils.castView(view, R.id.img_album_item, "field 'mTbVImageView'", TbVImageView.class);
        this.imageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onItemClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        AlbumViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mTbVImageView = null;
        this.imageView.setOnClickListener(null);
        this.imageView = null;
    }
}
