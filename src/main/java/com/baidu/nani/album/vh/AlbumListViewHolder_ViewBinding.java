/*
 * Connects an AlbumListViewHolder to its row layout. The constructor looks up the three display
 * views and the clickable row layout by id and stores them in the holder, then forwards debounced
 * taps on the row layout to onLayoutClick; unbind undoes each of these steps.
 */
package com.baidu.nani.album.vh;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.TbVImageView;

public class AlbumListViewHolder_ViewBinding implements Unbinder {
    private AlbumListViewHolder target;
    private View layoutView;

    /**
     * The required lookups throw if an id is missing from source or the view has another type, so
     * a layout without any of these ids fails at bind time rather than later with a null field.
     */
    public AlbumListViewHolder_ViewBinding(final AlbumListViewHolder target, View source) {
        this.target = target;
        target.mImageView = Utils.findRequiredViewAsType(source, R.id.img_item_album_list, "field 'mImageView'", TbVImageView.class);
        target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.txt_item_album_list_name, "field 'mNameTextView'", TextView.class);
        target.mNumberTextView = Utils.findRequiredViewAsType(source, R.id.txt_item_album_list_number, "field 'mNumberTextView'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.layout_item_album_list, "method 'onLayoutClick'");
        this.layoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onLayoutClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        AlbumListViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes a second unbind call hit the exception above.
        this.target = null;
        target.mImageView = null;
        target.mNameTextView = null;
        target.mNumberTextView = null;
        this.layoutView.setOnClickListener(null);
        this.layoutView = null;
    }
}
