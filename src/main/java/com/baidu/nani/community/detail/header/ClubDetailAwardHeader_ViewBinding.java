/*
 * Binds ClubDetailAwardHeader's award text view into its field and routes its clicks to onAwardTV
 * through a debouncing listener. unbind clears both the field and the listener.
 */
package com.baidu.nani.community.detail.header;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;

public class ClubDetailAwardHeader_ViewBinding implements Unbinder {

    private ClubDetailAwardHeader target;

    private View clubAwardView;

    public ClubDetailAwardHeader_ViewBinding(final ClubDetailAwardHeader target, View source) {
        this.target = target;

        // One lookup serves both the field and the click target, so the view is found and cast
        // separately.
        View view = Utils.findRequiredView(source, R.id.club_award_tv, "field 'mClubAwardTV' and method 'onAwardTV'");
        target.mClubAwardTV = Utils.castView(view, R.id.club_award_tv, "field 'mClubAwardTV'", TextView.class);
        clubAwardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAwardTV(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ClubDetailAwardHeader target = this.target;
        if (target == null) {
            // A second unbind throws instead of passing silently.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            target.mClubAwardTV = null;

            clubAwardView.setOnClickListener(null);
            clubAwardView = null;
        }
    }
}
