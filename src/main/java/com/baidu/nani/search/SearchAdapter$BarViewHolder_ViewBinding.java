/*
 * Fills a BarViewHolder's header title, more link and separator line from the inflated header row,
 * and releases them on unbind.
 */
package com.baidu.nani.search;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.nani.R;

public class SearchAdapter$BarViewHolder_ViewBinding implements Unbinder {
    private SearchAdapter.BarViewHolder holder;

    /**
     * All three ids must exist in the header layout; the line is bound as a plain View because
     * only its visibility is changed.
     */
    public SearchAdapter$BarViewHolder_ViewBinding(SearchAdapter.BarViewHolder holder, View target) {
        this.holder = holder;
        holder.mTextView = Utils.findRequiredViewAsType(target, R.id.type_name, "field 'mTextView'", TextView.class);
        holder.mTypeMoreTView = Utils.findRequiredViewAsType(target, R.id.type_more, "field 'mTypeMoreTView'", TextView.class);
        holder.mLine = Utils.findRequiredView(target, R.id.line, "field 'mLine'");
    }

    @Override
    public void unbind() {
        SearchAdapter.BarViewHolder holder = this.holder;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.holder = null;
            holder.mTextView = null;
            holder.mTypeMoreTView = null;
            holder.mLine = null;
        }
    }
}
