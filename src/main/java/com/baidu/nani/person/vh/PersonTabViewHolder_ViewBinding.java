/*
 * Attaches a PersonTabViewHolder to its layout. The constructor finds the six display views by id,
 * stores them in the holder's fields, and gives the row layout a click listener that calls
 * onClick. unbind, allowed once, nulls those fields and removes the listener.
 */
package com.baidu.nani.person.vh;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.TbVImageView;

public class PersonTabViewHolder_ViewBinding implements Unbinder {
    private PersonTabViewHolder target;
    private View itemLayoutView;

    public PersonTabViewHolder_ViewBinding(final PersonTabViewHolder target, View source) {
        this.target = target;
        target.mTbVImageView = Utils.findRequiredViewAsType(source, R.id.img_item_person_tab, "field 'mTbVImageView'", TbVImageView.class);
        target.mTvPlayOrLikeCountView = Utils.findRequiredViewAsType(source, R.id.txt_item_play_or_like_count, "field 'mTvPlayOrLikeCountView'", TextView.class);
        // mSecretView is declared as a plain View, so it is looked up without a type check.
        target.mSecretView = Utils.findRequiredView(source, R.id.img_item_person_secret, "field 'mSecretView'");
        target.mPlayOrLikeView = Utils.findRequiredViewAsType(source, R.id.img_item_person_play_or_like, "field 'mPlayOrLikeView'", ImageView.class);
        target.mDraftImageView = Utils.findRequiredViewAsType(source, R.id.img_item_person_draft, "field 'mDraftImageView'", ImageView.class);
        target.mTvDraft = Utils.findRequiredViewAsType(source, R.id.txt_item_person_draft, "field 'mTvDraft'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.layout_item_person, "method 'onClick'");
        this.itemLayoutView = view;
        // A debounced listener ignores a second tap that comes before the re-enable it posted has
        // run.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        PersonTabViewHolder target = this.target;
        // A second unbind finds target already null and throws rather than clearing twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mTbVImageView = null;
        target.mTvPlayOrLikeCountView = null;
        target.mSecretView = null;
        target.mPlayOrLikeView = null;
        target.mDraftImageView = null;
        target.mTvDraft = null;
        // Detaching the listener releases the anonymous class's reference to the holder.
        this.itemLayoutView.setOnClickListener(null);
        this.itemLayoutView = null;
    }
}
