/*
 * Binding class for SearchClubCardView: the constructor looks up each annotated view by id under
 * the source view, including the search_type_name label, and assigns it to the card's fields, and
 * unbind sets all of them back to null. A binding can be unbound only once, and a second call
 * throws.
 */
package com.baidu.nani.search.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.HeadImageView;

public class SearchClubCardView_ViewBinding implements Unbinder {
    private SearchClubCardView target;

    public SearchClubCardView_ViewBinding(SearchClubCardView target, View source) {
        this.target = target;

        // Each lookup is required and typed, and the field description is passed for the failure
        // message when the id is missing or the view has the wrong class.
        target.mUserAvatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'mUserAvatar'",
                HeadImageView.class);
        target.mUserName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserName'", TextView.class);
        target.mUserIdAndFansNum = Utils.findRequiredViewAsType(source, R.id.user_id_and_fans_num,
                "field 'mUserIdAndFansNum'", TextView.class);
        target.mUserIntro = Utils.findRequiredViewAsType(source, R.id.user_intro, "field 'mUserIntro'",
                TextView.class);
        target.mUserVideoNum = Utils.findRequiredViewAsType(source, R.id.user_video_num, "field 'mUserVideoNum'",
                TextView.class);
        target.mUserVideoNumLayout = Utils.findRequiredViewAsType(source, R.id.user_video_num_layout,
                "field 'mUserVideoNumLayout'", LinearLayout.class);
        // The view behind mPersonNum is found by the search_type_name id.
        target.mPersonNum = Utils.findRequiredViewAsType(source, R.id.search_type_name, "field 'mPersonNum'",
                TextView.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local first so the fields can be cleared after the target
        // reference is dropped.
        SearchClubCardView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the target before the fields makes any repeat call hit the check above.
        this.target = null;

        target.mUserAvatar = null;
        target.mUserName = null;
        target.mUserIdAndFansNum = null;
        target.mUserIntro = null;
        target.mUserVideoNum = null;
        target.mUserVideoNumLayout = null;
        target.mPersonNum = null;
    }
}
