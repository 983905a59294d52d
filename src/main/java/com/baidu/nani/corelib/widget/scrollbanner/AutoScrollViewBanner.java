/*
 * Shows a list of BannerItem images in a BannerViewPager that turns pages by itself, with one dot
 * indicator per real item and callbacks for clicks and page changes. setImages or
 * setImagesWithAdapter installs an adapter, rebuilds the dots and starts the timer. BannerAdapter
 * reports a count 1000 times the data size, so pages loop by taking positions modulo the item
 * count, and the pager starts near the middle. A BannerHandler posts a delayed message that calls
 * scrollToNextPage and reposts itself while the banner is not paused. Attaching, detaching and the
 * pager's scroll-state changes start and stop that loop, and the timer, the page listener and the
 * public scroll methods share currentPosition and the paused flag.
 */
package com.baidu.nani.corelib.widget.scrollbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.nani.corelib.R;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.corelib.widget.TbVImageView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * ### 自动滚动的Banner
 * 1、动画效果为平移滚动
 */
public class AutoScrollViewBanner extends RelativeLayout {

    /**
     * autoScroll decides whether attach, detach and resetAutoScroll touch the timer at all;
     * canScroll is checked on every tick and by scrollToNextPage.
     */
    private boolean autoScroll = true;
    private boolean canScroll = true;
    private List<? extends BannerItem> dataList; // 当前用到的数据列表


    private int indicatorImgRes;//指示器图标背景
    private int indicatorBgRes;//指示器layout背景

    /**
     * Count of real items, not pages; it comes from the list size or the caller's count and is the
     * modulus that maps pager positions to indicator dots.
     */
    private int imageCount = 0;// 图片个数和indicator个数


    /**
     * Starts true so the first startAutoScroll posts a message; true means no tick is scheduled to
     * repost itself.
     */
    private boolean paused = true;
    private OnItemClickListener onItemClickListener;
    public OnChangeListener onChangeListener;

    public interface OnItemClickListener {
        void onItemClick(int itemPos, String jumpUri);
    }

    public interface OnChangeListener {
        /**
         * Banner页面切换
         */
        void onPageChanged(int currentItemPos, int lastItemPos, String jumpUri);
    }


    public void setOnChangeListener(OnChangeListener listener) {
        this.onChangeListener = listener;
    }


    public OnChangeListener getOnChangeListener() {
        return onChangeListener;
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public BannerViewPager getViewFlipper() {
        return viewPager;
    }


    private Handler handler;
    public BannerViewPager viewPager;
    ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    PagerAdapter adapter;
    private LinearLayout indicatorLayout;
    private List<ImageView> indicatorViews;
    /**
     * Raw pager position, which can run up to the adapter's count; it is reduced modulo imageCount
     * only where dots are picked.
     */
    public int currentPosition;// 当前ViewPager位置

    public AutoScrollViewBanner(Context ctx) {
        this(ctx, null);
    }

    public AutoScrollViewBanner(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        initView(ctx);
    }

    /**
     * The int is the pager's height in pixels, while its width fills the parent.
     */
    public AutoScrollViewBanner(Context ctx, int hegith) {
        this(ctx);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, hegith);
        viewPager.setLayoutParams(lp);

    }

    /**
     * 创建一个指定高宽比的Banner
     *
     * @param ctx
     * @param width
     * @param height ### 注意：比例控制的是ViewPager的高度
     */
    public AutoScrollViewBanner(Context ctx, int width, int height) {
        this(ctx);
        setAspectRatio(width, height);
    }

    private void initView(Context ctx) {
        currentPosition = 0;
        LayoutInflater mInflater = LayoutInflater.from(ctx);
        mInflater.inflate(R.layout.view_autoscroll_banner, this, true);
        viewPager = (BannerViewPager) findViewById(R.id.auto_scroll_banner);
        indicatorLayout = (LinearLayout) findViewById(R.id.auto_scroll_view_indicator);
        indicatorViews = new ArrayList<ImageView>();
        indicatorImgRes = R.drawable.banner_selector_indicator;

        // The scroller is replaced at construction, so page turns use it from then on; if the
        // reflection fails, the stock scroller stays.
        replaceScroller(viewPager);

    }

    /**
     * 指定Banner的高宽比，注意：
     * viewPager.LayoutParams：MATCH_PARENT * height / width
     *
     * @param width
     * @param height
     */
    public void setAspectRatio(int width, int height) {
        // Height is the screen width scaled by height/width in float, then truncated: a 1080-pixel
        // screen with 16:9 gives 1080 * 9 / 16 = 607.5, so 607. width must be non-zero.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ((float) ScreenUtils.getScreenWidth() * height / width));
        viewPager.setLayoutParams(lp);
    }


    public void setAuto(boolean isAuto) {
        autoScroll = isAuto;
    }

    /**
     * 设置ViewPager预加载的页面范围数
     *
     * @param limit 页面范围数
     */
    public void setViewPagerOffscreenPageLimit(int limit) {
        viewPager.setOffscreenPageLimit(limit);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setBannerScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (autoScroll) {
            stopAutoScroll();
        }
    }

    public void setIndicatorImg(int id) {
        indicatorImgRes = id;
    }

    public void setIndicatorLyBg(int id) {
        indicatorBgRes = id;
    }

    public int getImageCount() {
        return imageCount;
    }

    /**
     * Uses the built-in looping BannerAdapter.
     */
    public void setImages(List<? extends BannerItem> listImg) {
        setImagesWithAdapter(listImg, null, 0);
    }

    public void setImagesWithAdapter(List<? extends BannerItem> listImg, PagerAdapter mAdapter, int count) {
        // Returns only when both sources are null; a null list with an adapter uses that adapter
        // and the caller's count, and a given list makes the adapter and count arguments unused.
        if (listImg == null) {
            if (mAdapter == null) {
                return;
            }
        }
        // Old pages and dots are dropped before the new adapter is set, so nothing from the
        // previous data remains.
        viewPager.removeAllViews();
        indicatorLayout.removeAllViews();
        indicatorViews.clear();

        imageCount = listImg != null ? listImg.size() : count;

        adapter = listImg != null ? new BannerAdapter(listImg) : mAdapter;
        dataList = listImg;

        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(pageChangeListener);

        // Must run after adapter is assigned, because buildIndicators reads adapter.getCount() to
        // pick the starting page.
        buildIndicators(imageCount);
        resetAutoScroll();
    }

    /**
     * Rebuilds one dot ImageView per item, hides the row for zero or one item, moves the pager to
     * page count * 500 when that lies below the adapter's count, and selects dot 0. With three
     * items the adapter has 3000 pages, so the pager starts at 1500; 1500 % 3 = 0 matches the
     * first dot and leaves about 1500 pages to swipe either way.
     */
    public void buildIndicators(int count) {
        imageCount = count;
        indicatorViews.clear();
        indicatorLayout.removeAllViews();


        for (int i = 0; i < count; i++) //new多少个ImageView
        {
            ImageView imageView = new ImageView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                    (ScreenUtils.getDimensionPixelSize(R.dimen.ds12), ScreenUtils.getDimensionPixelSize(R.dimen.ds12));
            layoutParams.rightMargin = ScreenUtils.getDimensionPixelSize(R.dimen.ds4);
            layoutParams.leftMargin = ScreenUtils.getDimensionPixelSize(R.dimen.ds4);
            layoutParams.gravity = Gravity.CENTER;
            imageView.setImageResource(indicatorImgRes);

            indicatorLayout.addView(imageView, layoutParams);//将这些设置加到小圆点单元中
            indicatorViews.add(imageView);//将小圆点加入到一个集合
        }

        indicatorLayout.setBackgroundResource(indicatorBgRes);// 指示器layout背景

        if (imageCount <= 1) {
            indicatorLayout.setVisibility(GONE);
        } else {
            indicatorLayout.setVisibility(VISIBLE);
        }
        if (imageCount != 1)//当只有一张图片的时候，不用移动位置
        {
            boolean flag = true;
            try {
                // If getCount throws, flag keeps its true default and the jump is still tried; a
                // custom adapter with no more than count * 500 pages stays on its current page.
                if (imageCount * 500 < adapter.getCount())
                    flag = true;
                else
                    flag = false;
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            if (flag)
            {
                viewPager.setCurrentItem(imageCount * 500, false);
            }
        }
        selectIndicator(0, 0);

    }


    /**
     * Does nothing unless paused, so calling it while the timer runs neither restarts nor doubles
     * the delay. The handler is made lazily, and any pending tick is removed before a single new
     * tick is posted scrollDelay later.
     */
    public void startAutoScroll() {
        if (paused) {
            paused = false;
            if (handler == null) {
                handler = new BannerHandler(AutoScrollViewBanner.this);
            }
            handler.removeMessages(10001);

            handler.sendMessageDelayed(handler.obtainMessage(
                    10001), scrollDelay);
        }
    }

    /**
     * Sets paused and removes the pending tick; the handler also checks paused after each page, so
     * it stops reposting.
     */
    public void stopAutoScroll() {
        if (!paused) {
            paused = true;
            if (handler != null) {
                handler.removeMessages(10001);
            }
        }
    }

    /**
     * Only starts a paused timer, and only when autoScroll is on; a running timer keeps its
     * current delay.
     */
    public void resetAutoScroll() {
        if (autoScroll) {
            startAutoScroll();
        }
    }

    /**
     * Advances one page with animation, wrapping modulo the adapter's count: with 3000 pages, 2999
     * goes to 0. It updates the dots itself, and onPageSelected then sees the same position.
     */
    public void scrollToNextPage() {
        if ((imageCount > 0) && canScroll) {
            int p = currentPosition;
            currentPosition = (currentPosition + 1) % adapter.getCount();
            viewPager.setCurrentItem(currentPosition, true);
            selectIndicator(p, currentPosition);
        }
    }

    /**
     * Both positions are reduced modulo imageCount before indexing, so raw pager positions work:
     * with three items, page 1501 lights dot 1. indicatorViews must already hold imageCount dots.
     */
    private void selectIndicator(int lastPostion, int position) {
        if (imageCount == 0) {
            return;
        }
        lastPostion = lastPostion % imageCount;
        position = position % imageCount;
        ImageView lastImg = indicatorViews.get(lastPostion);
        ImageView currentImg = indicatorViews.get(position);
        lastImg.setSelected(false);
        currentImg.setSelected(true);
    }

    public int getTotal() {
        return imageCount;
    }

    /**
     * Keeps currentPosition in step with user swipes as well as timed pages.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            int p = currentPosition;
            currentPosition = position;
            selectIndicator(p, position);
            resetAutoScroll();
            if (getOnChangeListener() != null && adapter instanceof BannerAdapter) {
                List<? extends BannerItem> items = ((BannerAdapter) adapter).items;
                if (items != null && items.size() > 0) {
                    // Reports item indices, not pager positions, and the previous index comes from
                    // the old currentPosition. It fires only for the built-in adapter with a
                    // non-empty list.
                    int realPos = position % items.size();
                    String jumpUri = items.get(realPos).getJumpUri();
                    getOnChangeListener().onPageChanged(realPos, p % items.size(), jumpUri);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // While the user drags or the pager settles, the timer is stopped; it resumes once the
            // pager is idle again.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                resetAutoScroll();
            } else {
                stopAutoScroll();
            }
        }
    };

    /**
     * Banner适配器
     */
    class BannerAdapter extends PagerAdapter {

        private List<? extends BannerItem> items;

        public BannerAdapter(List<? extends BannerItem> listImage) {
            this.items = listImage;
        }

        // 无限轮播，数量设为数据的1000倍
        @Override
        public int getCount() {
            // A null list gives no pages and a single item gives one page, so a single image is
            // not looped.
            if (items == null) {
                return 0;
            } else if (items.size() == 1) {
                return 1;
            }
            return items.size() * 1000;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view itself is the key object returned by instantiateItem, so an identity
            // comparison matches it.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Maps the virtual page to a real item: with three items, page 3001 shows item 1.
            int index = position % items.size();
            TbVImageView image = new TbVImageView(getContext());
            container.addView(image, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // The click reports the real index and that item's jump URI, not the pager position.
            final int finalIndex = index;
            image.setOnClickListener(new OnClickListener()
            {
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        String jumpUri = items.get(finalIndex).getJumpUri();
                        onItemClickListener.onItemClick(finalIndex, jumpUri);
                    }
                }
            });
            // Without an image URL nothing is loaded, and FIT_XY is used instead of the configured
            // scale type.
            if (!TextUtils.isEmpty(items.get(index).getImageUrl())) {
                image.loadImage(items.get(index).getImageUrl());
                image.setScaleType(scaleType);
            } else {
                image.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object != null) {
                // Removes the view that instantiateItem added for this page.
                container.removeView((View) object);
            }
        }
    }

    //静态内部类通过弱引用持有外部类，避免内存泄漏

    static class BannerHandler extends Handler {
        WeakReference<AutoScrollViewBanner> scrollRef;

        BannerHandler(AutoScrollViewBanner scrollView){
            this.scrollRef = new WeakReference<>(scrollView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick moves one page and reposts itself scrollDelay later unless paused was set
            // meanwhile. With one or no item, or with scrolling turned off, it stops the timer
            // instead and leaves paused true, so a later startAutoScroll can begin again. If the
            // banner has been collected, the chain ends.
            AutoScrollViewBanner scrollView = scrollRef.get();
            if(scrollView != null)
            {
                if ((scrollView.imageCount > 1) && scrollView.canScroll)
                {
                    scrollView.scrollToNextPage();
                    if (!scrollView.paused)
                        sendMessageDelayed(obtainMessage(10001),
                                                                               scrollDelay);
                } else {
                    scrollView.stopAutoScroll();
                }
            }
        }
    }

    // 通过反射替换ViewPager的Scroller，控制翻页动画时长
    private void replaceScroller(ViewPager viewPager) {
        try {
            Class<ViewPager> clazz = ViewPager.class;
            // Reads the private mScroller field of the support ViewPager by name; if it is absent
            // or inaccessible, the exception is printed and the default scroller stays.
            Field mField = clazz.getDeclaredField("mScroller");
            mField.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(viewPager.getContext(),
                    new LinearInterpolator());
            // Page turns use linear interpolation with a duration value of 400 passed to
            // ViewPagerScroller.
            scroller.setScrollDuration(400);
            mField.set(viewPager, scroller);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void setIndicatorLayoutMarginBottom(int marginBottom) {
        if (indicatorLayout != null) {
            // Changes only the bottom margin of the dot row and keeps its other layout params.
            final RelativeLayout.LayoutParams layoutParams = (LayoutParams) indicatorLayout.getLayoutParams();
            layoutParams.bottomMargin = marginBottom;
            indicatorLayout.setLayoutParams(layoutParams);
        }
    }


    /**
     * Delay in milliseconds between ticks, as passed to sendMessageDelayed; being static, it is
     * shared by every banner.
     */
    private static long scrollDelay = 4000L;


}
