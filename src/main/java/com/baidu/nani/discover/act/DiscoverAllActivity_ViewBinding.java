/*
 * Connects a DiscoverAllActivity to the views of its layout. The constructor finds each view under
 * source by id and stores it in a field of the activity. It also gives four clickable views
 * debounced listeners that forward clicks to the activity's handler methods. Those four views are
 * also kept here so that unbind can detach their listeners later. The binding is single-use:
 * construct it once and unbind it once, because a second unbind throws.
 */
package com.baidu.nani.discover.act;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.springactivity.view.LuckyBagView;
import com.baidu.nani.corelib.view.PagerSlidingTabStrip;
import com.baidu.nani.discover.view.TopicHeaderView;
import com.baidu.nani.widget.scrollablelayout.ScrollableLayout;

public class DiscoverAllActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null means the bindings have already been
     * released.
     */
    private DiscoverAllActivity target;

    /**
     * Held only so unbind can remove the listener; the activity's own field for the same view is
     * nulled separately.
     */
    private View shareView;
    private View envelopeHelpView;
    private View publishView;
    /**
     * The back button has no field on the activity, so this is the only reference to it kept here.
     */
    private View backView;

    public DiscoverAllActivity_ViewBinding(final DiscoverAllActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws, with the quoted field or method in its message, if the id
        // is missing under source. A layout that drops one of these ids therefore fails at
        // construction rather than later.
        target.mStatusBar = Utils.findRequiredView(source, R.id.view_status_bar, "field 'mStatusBar'");
        target.mCenterTextView = Utils.findRequiredViewAsType(source, R.id.txt_navi_center, "field 'mCenterTextView'", TextView.class);
        // Found as a plain View first because the one instance has two uses: it is cast to
        // ImageView for the field and also receives the click listener.
        view = Utils.findRequiredView(source, R.id.img_navi_right_0, "field 'mShareTextView' and method 'onShareClick'");
        target.mShareTextView = Utils.castView(view, R.id.img_navi_right_0, "field 'mShareTextView'", ImageView.class);
        shareView = view;
        // The debouncing listener ignores clicks that arrive in rapid succession and passes the
        // clicked view to the activity's handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onShareClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_navi_right_1, "field 'mImgEnvelopeHelp' and method 'onEnvelopeHelpClick'");
        target.mImgEnvelopeHelp = Utils.castView(view, R.id.img_navi_right_1, "field 'mImgEnvelopeHelp'", ImageView.class);
        envelopeHelpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onEnvelopeHelpClick(clickedView);
            }
        });
        target.mLayoutNaviCenter = Utils.findRequiredViewAsType(source, R.id.layout_navi_center, "field 'mLayoutNaviCenter'", FrameLayout.class);
        target.mScrollableLayout = Utils.findRequiredViewAsType(source, R.id.acitivity_scroll_layout, "field 'mScrollableLayout'", ScrollableLayout.class);
        target.mPagerSlidingTabStrip = Utils.findRequiredViewAsType(source, R.id.pager_sliding_tab_strip, "field 'mPagerSlidingTabStrip'", PagerSlidingTabStrip.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
        view = Utils.findRequiredView(source, R.id.discover_activity_publish, "field 'mPublishView' and method 'onPublishClick'");
        target.mPublishView = Utils.castView(view, R.id.discover_activity_publish, "field 'mPublishView'", TextView.class);
        publishView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onPublishClick(clickedView);
            }
        });
        target.mNavBottomLine = Utils.findRequiredView(source, R.id.view_navi_divider, "field 'mNavBottomLine'");
        target.mFirstHeadLayout = Utils.findRequiredViewAsType(source, R.id.first_head_layout, "field 'mFirstHeadLayout'", TopicHeaderView.class);
        target.mLuckyBagView = Utils.findRequiredViewAsType(source, R.id.lucky_bag_layout, "field 'mLuckyBagView'", LuckyBagView.class);
        target.mPublishEnvelopeTips = Utils.findRequiredViewAsType(source, R.id.publish_envelope_tips, "field 'mPublishEnvelopeTips'", TextView.class);
        target.mPublishLayout = Utils.findRequiredViewAsType(source, R.id.discover_publish_layout, "field 'mPublishLayout'", RelativeLayout.class);
        // Only the click handler is bound for this id; the view itself is not stored on the
        // activity.
        view = Utils.findRequiredView(source, R.id.img_navi_left, "method 'onBackClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onBackClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        DiscoverAllActivity target = this.target;
        // Stops a second unbind, which would otherwise call methods on the listener views already
        // set to null below.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first so that the binding holds no reference to the activity after this call.
        this.target = null;

        target.mStatusBar = null;
        target.mCenterTextView = null;
        target.mShareTextView = null;
        target.mImgEnvelopeHelp = null;
        target.mLayoutNaviCenter = null;
        target.mScrollableLayout = null;
        target.mPagerSlidingTabStrip = null;
        target.mViewPager = null;
        target.mPublishView = null;
        target.mNavBottomLine = null;
        target.mFirstHeadLayout = null;
        target.mLuckyBagView = null;
        target.mPublishEnvelopeTips = null;
        target.mPublishLayout = null;

        // Removing the listeners drops the anonymous listener objects, each of which captures the
        // activity.
        shareView.setOnClickListener(null);
        shareView = null;
        envelopeHelpView.setOnClickListener(null);
        envelopeHelpView = null;
        publishView.setOnClickListener(null);
        publishView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
