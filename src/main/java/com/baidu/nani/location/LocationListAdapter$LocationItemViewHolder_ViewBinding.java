/*
 * Binds the four views of a location list row into its view holder fields by id, and clears them
 * again on unbind.
 */
package com.baidu.nani.location;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.nani.R;

public class LocationListAdapter$LocationItemViewHolder_ViewBinding implements Unbinder {
    private LocationListAdapter.LocationItemViewHolder target;

    public LocationListAdapter$LocationItemViewHolder_ViewBinding(LocationListAdapter.LocationItemViewHolder target, View source) {
        this.target = target;
        // Each lookup throws if the row layout lacks the id or the view has another type, so the
        // layout and the holder fields must change together.
        target.searchText = Utils.findRequiredViewAsType(source, R.id.search_item, "field 'searchText'", TextView.class);
        target.normalLocation = Utils.findRequiredViewAsType(source, R.id.address_location, "field 'normalLocation'", TextView.class);
        target.normalAbstract = Utils.findRequiredViewAsType(source, R.id.address_detail, "field 'normalAbstract'", TextView.class);
        target.selectImg = Utils.findRequiredViewAsType(source, R.id.check_image, "field 'selectImg'", ImageView.class);
    }

    @Override
    public void unbind() {
        LocationListAdapter.LocationItemViewHolder target = this.target;
        // A second unbind is an error rather than a no-op. The target is dropped first, so this
        // object does not keep the row views alive.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.searchText = null;
        target.normalLocation = null;
        target.normalAbstract = null;
        target.selectImg = null;
    }
}
