package com.baidu.nani.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.nani.R;

/**
 * Binds header, avatar, floating tab, view pager and click view to PersonLinkageAnimation, and
 * adds a page change listener to the pager.
 */
public class PersonLinkageAnimation_ViewBinding implements Unbinder {
    private PersonLinkageAnimation target;
    private View viewPagerView;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public PersonLinkageAnimation_ViewBinding(final PersonLinkageAnimation target, View source) {
        this.target = target;

        target.mHeaderLayout = Utils.findRequiredView(source, R.id.layout_person_header, "field 'mHeaderLayout'");
        target.mNaviAvatarImageView = Utils.findRequiredView(source, R.id.img_person_navi_header, "field 'mNaviAvatarImageView'");
        target.mFloatingTabLayout = Utils.findRequiredView(source, R.id.layout_person_tab_floating, "field 'mFloatingTabLayout'");
        View view;
        view = Utils.findRequiredView(source, R.id.vp_person, "field 'mViewPager' and method 'viewPagerSelected'");
        target.mViewPager = Utils.castView(view, R.id.vp_person, "field 'mViewPager'", HorizontalInterceptViewPager.class);
        viewPagerView = view;
        // The listener is kept in a field so the same instance can be removed in unbind. Only b
        // forwards, passing the position to viewPagerSelected; the other callbacks are empty.
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                target.viewPagerSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        ((ViewPager) view).addOnPageChangeListener(pageChangeListener);
        target.mClickView = Utils.findRequiredView(source, R.id.view_person_click, "field 'mClickView'");
    }

    @Override
    public void unbind() {
        PersonLinkageAnimation target = this.target;
        // A second unbind throws, because target is already null after the first.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mHeaderLayout = null;
        target.mNaviAvatarImageView = null;
        target.mFloatingTabLayout = null;
        target.mViewPager = null;
        target.mClickView = null;

        ((ViewPager) viewPagerView).removeOnPageChangeListener(pageChangeListener);
        pageChangeListener = null;
        viewPagerView = null;
    }
}
