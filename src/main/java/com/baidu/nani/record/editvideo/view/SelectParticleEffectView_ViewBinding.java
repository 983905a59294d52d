/*
 * Uses ButterKnife to bind SelectParticleEffectView: the constructor finds the RecyclerView with
 * id listview under the given view and assigns it to the target's mListView, and unbind clears
 * both the target and that field.
 */
package com.baidu.nani.record.editvideo.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.nani.R;

public class SelectParticleEffectView_ViewBinding implements Unbinder {
    private SelectParticleEffectView target;

    public SelectParticleEffectView_ViewBinding(SelectParticleEffectView selectParticleEffectView, View view) {
        this.target = selectParticleEffectView;
        // ButterKnife's required lookup throws if the id is absent or the view is not a
        // RecyclerView.
        selectParticleEffectView.mListView = Utils.findRequiredViewAsType(view, R.id.listview, "field 'mListView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SelectParticleEffectView selectParticleEffectView = this.target;
        if (selectParticleEffectView == null) {
            // Guards against a second unbind: after the first, target is null and this throws.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        selectParticleEffectView.mListView = null;
    }
}
