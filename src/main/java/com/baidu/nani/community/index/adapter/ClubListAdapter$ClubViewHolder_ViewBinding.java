/*
 * Looks up the eight views of a club row by id and stores each one in the matching ClubViewHolder
 * field, typed as the widget that field declares. unbind later nulls every field and the holder
 * reference so the views can be released. The constructor must run before the holder's fields are
 * read, and unbind may be called only once.
 */
package com.baidu.nani.community.index.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.HeadImageView;
import com.baidu.nani.corelib.widget.TbVImageView;

public class ClubListAdapter$ClubViewHolder_ViewBinding implements Unbinder {
    private ClubListAdapter.ClubViewHolder target;

    public ClubListAdapter$ClubViewHolder_ViewBinding(ClubListAdapter.ClubViewHolder target, View source) {
        this.target = target;

        // The root container is kept as a plain View because ClubListAdapter only sets the row's
        // click listener on it.
        target.rootView = Utils.findRequiredView(source, R.id.container, "field 'rootView'");
        // findRequiredViewAsType fails on a missing id and also casts the view to the given class,
        // so a layout widget of another type is reported together with the field name.
        target.clubCoverIv = Utils.findRequiredViewAsType(source, R.id.club_cover_iv, "field 'clubCoverIv'", TbVImageView.class);
        target.clubRankIv = Utils.findRequiredViewAsType(source, R.id.club_rank_iv, "field 'clubRankIv'", ImageView.class);
        target.clubRankTv = Utils.findRequiredViewAsType(source, R.id.rank_tv, "field 'clubRankTv'", TextView.class);
        target.clubLogoHiv = Utils.findRequiredViewAsType(source, R.id.club_logo_hiv, "field 'clubLogoHiv'", HeadImageView.class);
        target.clubAdminIv = Utils.findRequiredViewAsType(source, R.id.admin_iv, "field 'clubAdminIv'", ImageView.class);
        target.clubNameTv = Utils.findRequiredViewAsType(source, R.id.club_name_tv, "field 'clubNameTv'", TextView.class);
        target.numTv = Utils.findRequiredViewAsType(source, R.id.num_tv, "field 'numTv'", TextView.class);
    }

    @Override
    public void unbind() {
        ClubListAdapter.ClubViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fields so that any later unbind hits the guard above.
        this.target = null;

        target.rootView = null;
        target.clubCoverIv = null;
        target.clubRankIv = null;
        target.clubRankTv = null;
        target.clubLogoHiv = null;
        target.clubAdminIv = null;
        target.clubNameTv = null;
        target.numTv = null;
    }
}
