/*
 * Binds ClubDetailBannerHeader's banner view into its mBanner field, throwing if the view is
 * missing or of another type. unbind clears the field and may run only once.
 */
package com.baidu.nani.community.detail.header;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.scrollbanner.AutoScrollViewBanner;

public class ClubDetailBannerHeader_ViewBinding implements Unbinder {

    private ClubDetailBannerHeader target;

    public ClubDetailBannerHeader_ViewBinding(ClubDetailBannerHeader target, View source) {
        this.target = target;

        target.mBanner = Utils.findRequiredViewAsType(source, R.id.discover_banner, "field 'mBanner'", AutoScrollViewBanner.class);
    }

    @Override
    public void unbind() {
        ClubDetailBannerHeader target = this.target;
        if (target == null) {
            // A second unbind throws.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            target.mBanner = null;
        }
    }
}
