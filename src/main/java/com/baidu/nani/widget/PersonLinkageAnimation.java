package com.baidu.nani.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnPageChange;

import com.baidu.nani.R;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;
import com.baidu.nani.corelib.widget.recyclerview.refresh.PullRefreshHeader;
import com.baidu.nani.person.callback.PageListener;
import com.baidu.nani.person.callback.ScrollListener;
import com.baidu.nani.person.contract.PersonTabView;

/**
 * Keeps the header, the navigation avatar and the floating tab in step with the two tab lists,
 * square and like. A scroll on one list moves the header and the other list; the syncing flags
 * stop that code-driven scroll from firing the other list's listener back.
 */
public class PersonLinkageAnimation implements Animator.AnimatorListener,
        PullRefreshHeader.OnPullRefreshOffsetListener, PageListener {
    @BindView(R.id.layout_person_header)
    View mHeaderLayout;
    @BindView(R.id.img_person_navi_header)
    View mNaviAvatarImageView;
    @BindView(R.id.layout_person_tab_floating)
    View mFloatingTabLayout;
    @BindView(R.id.vp_person)
    HorizontalInterceptViewPager mViewPager;
    @BindView(R.id.view_person_click)
    View mClickView;
    private float headerMaxOffset;
    private float avatarShowThreshold;
    private float floatingTabHeight;
    /**
     * True while code scrolls the like list, so the like listener ignores that scroll and the two
     * lists don't drive each other in a loop.
     */
    private boolean likeListSyncing = false;
    private boolean squareListSyncing = false;
    //浮动 tab 的显示状态
    private boolean floatingTabShown = false;
    //页面切换/重置动画中
    private boolean pageAnimating = false;
    //列表回滚到顶部的动画中
    private boolean restoringScroll = false;
    private PersonTabView job;
    private Handler handler;
    private float scrollSpacing;

    /**
     * Registers both scroll listeners and this page listener on the tab view before any scroll can
     * arrive.
     */
    public PersonLinkageAnimation(View view, PersonTabView personTabView) {
        ButterKnife.bind(this, view);
        this.job = personTabView;
        job.setScrollListeners(squareScrollListener, likeScrollListener);
        job.setInitFinishedListener(this);
        // Offsets are stored negative so they compare directly with the header's translationY,
        // which goes negative as it moves up.
        headerMaxOffset = -ScreenUtils.getDimensionPixelSize(R.dimen.ds560);
        avatarShowThreshold = -ScreenUtils.getDimensionPixelSize(R.dimen.ds200);
        floatingTabHeight = ScreenUtils.getDimensionPixelSize(R.dimen.ds88);
        scrollSpacing = ScreenUtils.getDimensionPixelSize(R.dimen.ds3);
        handler = new Handler();
    }

    /**
     * Header translation is the negated list scroll, clamped to [headerMaxOffset, 0]. With
     * headerMaxOffset -560, a scroll of 700 gives -560 and a scroll of -20 gives 0. The clamped
     * value is returned so the other list can follow it.
     */
    private float translateHeader(int dy) {
        if (mHeaderLayout == null) {
            return 0;
        }
        float moveY = -dy;
        // 限制滑动范围 [headerMaxOffset 到 0]
        if (moveY <= headerMaxOffset) {
            moveY = headerMaxOffset;
        } else if (moveY > 0) {
            moveY = 0;
        }
        mHeaderLayout.setTranslationY(moveY);
        updateAvatarVisibility(moveY);
        return moveY;
    }

    private void setListTranslation(RecyclerView listView, float moveY) {
        if (listView != null) {
            listView.setTranslationY(moveY);
        }
    }

    private void updateAvatarVisibility(float moveY) {
        // Header 上移超过阈值时显示导航栏头像
        if (moveY <= avatarShowThreshold) {
            setAvatarVisible(View.VISIBLE);
        } else {
            setAvatarVisible(View.GONE);
        }
    }

    private void setAvatarVisible(int visible) {
        // Acts only on a real change, so the fade-in plays once per show rather than on every
        // scroll event.
        if (mNaviAvatarImageView != null && mNaviAvatarImageView.getVisibility() != visible) {
            mNaviAvatarImageView.setVisibility(visible);
            // 显示时添加淡入动画
            if (visible == View.VISIBLE) {
                PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
                ObjectAnimator.ofPropertyValuesHolder(mNaviAvatarImageView, pvhAlpha)
                        .setDuration(300).start();
            }
        }
    }

    private void resetHeaderTranslation() {
        // 将 Header 固定在最大上移位置
        if (mHeaderLayout != null && mHeaderLayout.getTranslationY() != headerMaxOffset) {
            mHeaderLayout.setTranslationY(headerMaxOffset);
        }
    }

    /**
     * Both syncing flags are set so neither listener reacts to these two scrollBy calls. The list
     * is scrolled back by its computed offset, then down by the header's full travel plus
     * scrollSpacing, so it lines up under a fully collapsed header.
     */
    private void adjustListScroll(RecyclerView toAdjustList) {
        // 列表首项可见时，按 Header 最大上移量校正列表滚动位置
        if (toAdjustList != null && findFirstVisiblePosition(toAdjustList) == 0) {
            squareListSyncing = true;
            likeListSyncing = true;
            toAdjustList.scrollBy(0, -computeScrollOffset(toAdjustList));
            int offset = (int) (-headerMaxOffset + scrollSpacing);
            toAdjustList.scrollBy(0, offset);
            squareListSyncing = false;
            likeListSyncing = false;
        }
    }

    private int findFirstVisiblePosition(RecyclerView listView) {
        if (listView == null) {
            return -1;
        }
        // The cast requires a GridLayoutManager; any other layout manager throws
        // ClassCastException.
        GridLayoutManager layoutManager = (GridLayoutManager) listView.getLayoutManager();
        return layoutManager.findFirstVisibleItemPosition();
    }

    /**
     * Deltas within ±3 px are ignored so small jitters don't toggle the floating tab.
     */
    private void updateFloatingTabByScroll(int dy) {
        if (dy > 3) {  // 向上滑动
            animateFloatingTab(View.GONE);
        } else if (dy < -3) { // 向下滑动
            animateFloatingTab(View.VISIBLE);
        }
    }

    /**
     * floatingTabShown, not the view's visibility, decides whether to animate, so repeated calls
     * in one direction start no new animator. Hiding only slides the tab up by its height and
     * leaves it VISIBLE.
     */
    private void animateFloatingTab(int visible) {
        if (mFloatingTabLayout == null) {
            return;
        }
        if (mFloatingTabLayout.getVisibility() != View.VISIBLE && visible == View.VISIBLE) {
            mFloatingTabLayout.setVisibility(View.VISIBLE);
        }
        if (visible == View.VISIBLE && !floatingTabShown) {
            floatingTabShown = true;
            PropertyValuesHolder pvh = PropertyValuesHolder.ofFloat("translationY",
                    -floatingTabHeight, 0);  // 从上方移入
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(mFloatingTabLayout, pvh);
            animator.setDuration(200).start();
        } else if (visible == View.GONE && floatingTabShown) {
            floatingTabShown = false;
            PropertyValuesHolder pvh = PropertyValuesHolder.ofFloat("translationY",
                    0, -floatingTabHeight); // 移出到顶部
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(mFloatingTabLayout, pvh);
            animator.setDuration(200).start();
        }

    }

    private void hideFloatingTabIfCollapsed() {
        if (mFloatingTabLayout == null || mHeaderLayout == null
                || mFloatingTabLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        float headerY = mHeaderLayout.getTranslationY();
        // Header 露出超过浮动栏高度时隐藏浮动栏
        if (Math.abs(headerY) <= Math.abs(headerMaxOffset) - floatingTabHeight) {
            mFloatingTabLayout.setVisibility(View.GONE);
            floatingTabShown = false;
        }
    }

    /**
     * Resets only a list that is translated and has 11 or fewer items. Longer lists scroll instead
     * of translating, so there is nothing to undo.
     */
    @OnPageChange
    public void viewPagerSelected(int position) {
        RecyclerView squareListView = job.getSquareRecyclerView();
        RecyclerView likeListView = job.getLikeRecyclerView();
        if (position == 0) {
            // 列表未平移或条目较多时跳过状态重置
            if (squareListView == null || squareListView.getAdapter() == null
                    || squareListView.getTranslationY() == 0
                    || squareListView.getAdapter().getItemCount() > 11) {
                return;
            }
            // Runs 300 ms later. release() drops it if the owner goes away first. pageAnimating
            // stays true until the reset animator ends.
            handler.postDelayed(
                    () -> {
                        pageAnimating = true;
                        animateListReset(squareListView); // 平滑重置新 tab
                        // 重置 RecyclerView 状态
                        squareListView.scrollToPosition(0);
                        squareListView.scrollBy(0, -squareListView.computeVerticalScrollOffset());
                        if (likeListView != null) {
                            likeListView.scrollToPosition(0);
                            likeListView.scrollBy(0, -likeListView.computeVerticalScrollOffset());
                        }
                    },
                    300
            );
        }

        if (position == 1) {
            // 列表未平移或条目较多时跳过状态重置
            if (likeListView == null || likeListView.getAdapter() == null
                    || likeListView.getTranslationY() == 0
                    || likeListView.getAdapter().getItemCount() > 11) {
                return;
            }

            handler.postDelayed(
                    () -> {
                        // 先重置新 tab
                        pageAnimating = true;
                        animateListReset(likeListView);
                        likeListView.scrollToPosition(0);
                        likeListView.scrollBy(0, -likeListView.computeVerticalScrollOffset());

                        if (squareListView != null) {
                            squareListView.scrollToPosition(0);
                            squareListView.scrollBy(0, -squareListView.computeVerticalScrollOffset());
                        }
                    },
                    300
            );
        }
    }

    /**
     * Header and list return to 0 together over 300 ms. This class is the listener, so
     * onAnimationEnd clears pageAnimating and mClickView's clickability.
     */
    private void animateListReset(RecyclerView listView) {
        // 添加重置动画
        if (listView == null || mHeaderLayout == null) {
            return;
        }

        PropertyValuesHolder pvhHeader = PropertyValuesHolder.ofFloat("translationY",
                mHeaderLayout.getTranslationY(), 0);
        PropertyValuesHolder pvhList = PropertyValuesHolder.ofFloat("translationY",
                listView.getTranslationY(), 0);

        ObjectAnimator animHeader = ObjectAnimator.ofPropertyValuesHolder(mHeaderLayout, pvhHeader);
        ObjectAnimator animList = ObjectAnimator.ofPropertyValuesHolder(listView, pvhList);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animHeader, animList);
        animatorSet.addListener(this);
        animatorSet.setDuration(300).start();

        // 同步隐藏浮动 tab
        if (mFloatingTabLayout != null) {
            mFloatingTabLayout.setVisibility(View.GONE);
        }
        // 隐藏导航栏头像
        setAvatarVisible(View.GONE);
    }

    // 移除未执行的延迟任务
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    // 大厅列表滚动时，同步喜欢列表与 Header 的位置
    private ScrollListener squareScrollListener = (recyclerView, dx, dy) -> {
        showHeader(dy);
        // 同步滚动或动画进行中时不处理
        if (squareListSyncing || pageAnimating || restoringScroll || mHeaderLayout == null
                || job == null || recyclerView == null || job.getSquareRecyclerView() == null
                || job.getLikeRecyclerView() == null) {
            return;
        }
        RecyclerView toSyncList = job.getLikeRecyclerView();
        int firstVisibleItem = findFirstVisiblePosition(recyclerView);
        // 首项可见时，Header 随列表偏移移动
        if (firstVisibleItem == 0) {
            // 对方列表条目多于 11 个时，滚动对方列表
            if (toSyncList != null && toSyncList.getAdapter() != null && toSyncList.getAdapter().getItemCount()
                    > 11) {
                likeListSyncing = true;
                // A long list is first scrolled back by its computed offset and then down by the
                // header's travel, so its content stays aligned with the header.
                toSyncList.scrollBy(0, -computeScrollOffset(toSyncList));
                float moveY = translateHeader(recyclerView.computeVerticalScrollOffset());
                // 反向补偿 Header 移动量
                toSyncList.scrollBy(0, -(int) moveY);
                likeListSyncing = false;
            } else if (toSyncList != null) {
                // With 11 or fewer items, the other list goes to scroll offset 0 and follows the
                // header by translation instead of scrolling.
                likeListSyncing = true;
                toSyncList.scrollBy(0, -toSyncList.computeVerticalScrollOffset());
                setListTranslation(toSyncList, translateHeader(recyclerView.computeVerticalScrollOffset()));
                likeListSyncing = false;
            }
            hideFloatingTabIfCollapsed();
        } else {
            // 首项不可见时，固定 Header 并校正对方列表位置
            resetHeaderTranslation();
            likeListSyncing = true;
            adjustListScroll(toSyncList);
            likeListSyncing = false;
            // 处理浮动 TabLayout 的显示/隐藏
            updateFloatingTabByScroll(dy);
        }
    };

    // 喜欢列表滚动时，同步大厅列表与 Header 的位置
    private ScrollListener likeScrollListener = (recyclerView, dx, dy) -> {
        // Mirror of squareScrollListener with the lists swapped; squareListSyncing shields the
        // square list's own listener here.
        showHeader(dy);
        // 同步滚动或动画进行中时不处理
        if (likeListSyncing || pageAnimating || restoringScroll || mHeaderLayout == null || job == null
                || recyclerView == null || job.getSquareRecyclerView() == null || job.getLikeRecyclerView() == null) {
            return;
        }
        RecyclerView toSyncList = job.getSquareRecyclerView();
        int firstVisibleItem = findFirstVisiblePosition(recyclerView);
        // 首项可见时，Header 随列表偏移移动
        if (firstVisibleItem == 0) {
            // 对方列表条目多于 11 个时，滚动对方列表
            if (toSyncList != null && toSyncList.getAdapter() != null && toSyncList.getAdapter().getItemCount()
                    > 11) {
                squareListSyncing = true;
                toSyncList.scrollBy(0, -computeScrollOffset(toSyncList));
                // 取 Header 实际移动量
                float moveY = translateHeader(recyclerView.computeVerticalScrollOffset());
                // 反向补偿 Header 移动量
                toSyncList.scrollBy(0, -(int) moveY);
                squareListSyncing = false;
            } else if (toSyncList != null) {
                squareListSyncing = true;
                toSyncList.scrollBy(0, -toSyncList.computeVerticalScrollOffset());
                setListTranslation(toSyncList, translateHeader(recyclerView.computeVerticalScrollOffset()));
                squareListSyncing = false;
            }
            hideFloatingTabIfCollapsed();
        } else {
            // 首项不可见时，固定 Header 并校正对方列表位置
            resetHeaderTranslation();
            squareListSyncing = true;
            adjustListScroll(toSyncList);
            squareListSyncing = false;
            // 处理浮动 TabLayout 的显示/隐藏
            updateFloatingTabByScroll(dy);
        }
    };

    @Override
    public void onTabInitFinished(PageRecycleListView recycleListView, int tabType) {
        // 为页面列表设置下拉刷新偏移回调
        recycleListView.setOnPullRefreshOffsetListener(this);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // mClickView is clickable only while an animator registered on this class runs.
        mClickView.setClickable(true);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Clearing pageAnimating lets the scroll listeners resume.
        pageAnimating = false;
        mClickView.setClickable(false);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    /**
     * pageAnimating is set before the header animator starts, so scroll events from this reset are
     * ignored until that animator ends.
     */
    public void resetLinkage() {
        if (job.getSquareRecyclerView() == null || job.getLikeRecyclerView() == null) {
            return;
        }
        // 复位列表平移
        resetListTranslation(job.getSquareRecyclerView());
        resetListTranslation(job.getLikeRecyclerView());
        pageAnimating = true;
        resetHeaderAnimated();
        smoothScrollListToTop(job.getSquareRecyclerView());
        smoothScrollListToTop(job.getLikeRecyclerView());
        // 隐藏浮动 tab 和导航栏头像
        if (mFloatingTabLayout != null) {
            mFloatingTabLayout.setVisibility(View.GONE);
        }
        // The avatar is forced VISIBLE first, so the following call always sees a change and ends
        // at GONE.
        if (mNaviAvatarImageView != null) {
            mNaviAvatarImageView.setVisibility(View.VISIBLE);
        }
        setAvatarVisible(View.GONE);
    }

    /**
     * A 1 ms duration makes the reset effectively immediate while still going through an animator.
     */
    private void resetListTranslation(RecyclerView listView) {
        if (listView == null || listView.getTranslationY() == 0) {
            return;
        }
        PropertyValuesHolder pvh = PropertyValuesHolder.ofFloat("translationY",
                listView.getTranslationY(), 0);
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(listView, pvh);
        anim.setDuration(1).start();
    }

    private void resetHeaderAnimated() {
        if (mHeaderLayout == null) {
            return;
        }
        PropertyValuesHolder pvh = PropertyValuesHolder.ofFloat("translationY",
                mHeaderLayout.getTranslationY(), 0);
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(mHeaderLayout, pvh);
        // This listener makes the header reset clear pageAnimating when it ends.
        anim.addListener(this);
        anim.setDuration(1).start();
    }

    private void smoothScrollListToTop(RecyclerView listView) {
        if (listView == null || listView.computeVerticalScrollOffset() == 0) {
            return;
        }
        // The "/ 1" has no effect. An offset of 150 gives 3000 px per update, far past the top,
        // and ResetScrollListener settles any remainder.
        int speed = listView.computeVerticalScrollOffset() * 20 / 1;
        speed = speed == 0 ? 1 : speed;
        // Blocks both scroll listeners until ResetScrollListener clears it.
        restoringScroll = true;

        ValueAnimator animator = ValueAnimator.ofInt(0, 1);
        animator.addUpdateListener(new OffsetAnimatorUpdateListener(listView, speed));
        animator.addListener(new ResetScrollListener(listView));
        animator.setDuration(1).start();
    }

    @Override
    public void setHeaderOffset(int offset) {
        if (mHeaderLayout != null) {
            // Called from the pull-refresh header; this skips the clamp and the avatar update that
            // translateHeader applies.
            mHeaderLayout.setTranslationY(offset);
        }
    }

    // 确保 Header 可见
    private void showHeader(int dy) {
        if (mHeaderLayout.getVisibility() != View.VISIBLE) {
            mHeaderLayout.setVisibility(View.VISIBLE);
        }
    }

    // 根据首个可见 item 计算列表的滚动偏移量
    private int computeScrollOffset(RecyclerView listView) {
        if (listView == null) {
            return 0;
        }

        int scroll = 0;
        int firstVisible = findFirstVisiblePosition(listView);
        if (firstVisible == -1) {
            return scroll;
        }
        // 获取第一个可见item视图
        GridLayoutManager layoutManager = (GridLayoutManager) listView.getLayoutManager();
        View view = layoutManager.findViewByPosition(firstVisible);
        // A null view yields offset 0.
        if (view == null) {
            return 0;
        }
        if (firstVisible == 0) {
            // 首项的顶部偏移量即为滚动偏移量
            scroll = -view.getTop();
        } else {
            // Example: firstVisible 7, 3 columns, item height 100, top -40 and headerMaxOffset
            // -560 give rows 2, rowsTop 200 and scroll 200 + 40 + 560 = 800.
            int height = view.getHeight();
            int columns = layoutManager.getSpanCount();
            int rows = (firstVisible - 1) / columns;
            int rowsTop = rows * height;
            scroll = (int) (rowsTop - view.getTop() - headerMaxOffset);
        }
        return scroll;
    }

    /**
     * On each animator update, scrolls the list up by mOffset; once the list's scroll offset is
     * negative, it calls a(0) instead.
     */
    private class OffsetAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        private int mOffset;
        private RecyclerView listView;

        public OffsetAnimatorUpdateListener(RecyclerView listView, int offset) {
            this.listView = listView;
            mOffset = offset;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (listView != null) {
                if (listView.computeVerticalScrollOffset() < 0) {
                    listView.scrollToPosition(0);
                } else {
                    listView.scrollBy(0, -mOffset);
                }
            }
        }

    }


    /**
     * When the scroll-to-top animator ends, clears restoringScroll so the scroll listeners resume.
     */
    private class ResetScrollListener extends AnimatorListenerAdapter {

        private RecyclerView listView;

        public ResetScrollListener(RecyclerView listView) {
            this.listView = listView;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            restoringScroll = false;
            // 偏移未归零时直接回到顶部
            if (listView != null && listView.computeVerticalScrollOffset() != 0) {
                listView.scrollToPosition(0);
            }
        }
    }
}
