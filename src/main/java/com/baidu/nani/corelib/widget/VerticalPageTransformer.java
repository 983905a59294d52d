package com.baidu.nani.corelib.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Lays the pages of a horizontal pager out top to bottom: each page is moved back across by its
 * horizontal offset and down by the same share of its height.
 */
class VerticalPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            page.setAlpha(0f);
            return;
        }
        page.setAlpha(1f);
        page.setTranslationX(page.getWidth() * -position);
        page.setTranslationY(position * page.getHeight());
    }
}
