/*
 * Binds the fragment's single paged list view from the inflated layout and clears it on unbind,
 * which may run only once per instance.
 */
package com.baidu.nani.musicdetail;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;

public class MusicDetailFragment_ViewBinding implements Unbinder {
    private MusicDetailFragment target;

    public MusicDetailFragment_ViewBinding(MusicDetailFragment musicDetailFragment, View source) {
        this.target = musicDetailFragment;
        musicDetailFragment.mRecycleView = Utils.findRequiredViewAsType(source, R.id.music_detail_recycle_view, "field 'mRecycleView'", PageRecycleListView.class);
    }

    @Override
    public void unbind() {
        MusicDetailFragment musicDetailFragment = this.target;
        // A second unbind throws; the target is nulled before the field is cleared, so any later
        // call fails this check.
        if (musicDetailFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        musicDetailFragment.mRecycleView = null;
    }
}
