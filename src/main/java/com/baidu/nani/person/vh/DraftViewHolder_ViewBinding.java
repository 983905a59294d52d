/*
 * Connects a DraftViewHolder to the views of its row. The constructor looks up the image and two
 * text views by id and stores them in the holder's fields, then attaches click listeners that
 * forward to onPublishClick, onDeleteClick and onItemClick. It keeps the three clickable views so
 * unbind can detach their listeners later. unbind may run once; a second call throws.
 */
package com.baidu.nani.person.vh;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.TbVImageView;

public class DraftViewHolder_ViewBinding implements Unbinder {
    private DraftViewHolder target;
    private View publishView;
    private View deleteView;
    private View itemLayoutView;

    public DraftViewHolder_ViewBinding(final DraftViewHolder target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is absent or the view has another type, and the
        // quoted text names the field in that error.
        target.mTbVImageView = Utils.findRequiredViewAsType(source, R.id.img_item_draft, "field 'mTbVImageView'", TbVImageView.class);
        target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.txt_item_draft_title, "field 'mTitleTextView'", TextView.class);
        target.mContentTextView = Utils.findRequiredViewAsType(source, R.id.txt_item_draft_content, "field 'mContentTextView'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.txt_item_draft_publish, "method 'onPublishClick'");
        this.publishView = view;
        // A debouncing listener ignores a quick second tap that arrives before the re-enable it
        // posted has run, so a double tap calls onPublishClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPublishClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_item_draft_delete, "method 'onDeleteClick'");
        this.deleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDeleteClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_item_draft, "method 'onItemClick'");
        this.itemLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // The null target marks bindings already released. Reading it into a local lets the check
        // and the clearing below use one reference.
        DraftViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mTbVImageView = null;
        target.mTitleTextView = null;
        target.mContentTextView = null;
        // Removing each listener drops the anonymous class's reference to the holder, so the row
        // views no longer keep it reachable.
        this.publishView.setOnClickListener(null);
        this.publishView = null;
        this.deleteView.setOnClickListener(null);
        this.deleteView = null;
        this.itemLayoutView.setOnClickListener(null);
        this.itemLayoutView = null;
    }
}
