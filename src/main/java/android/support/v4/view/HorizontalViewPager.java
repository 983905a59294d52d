package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The app's pager: a ViewPager that, when a drag is let go, tells which page it will settle on
 * before it moves there, and that takes page-change-aware adapters as page listeners.
 */
public class HorizontalViewPager extends ViewPager {

    public interface OnDeterminePageListener {
        /**
         * The page a released drag settles on; getCurrentItem() still gives the page left.
         */
        void onDeterminePage(int position);
    }

    private OnDeterminePageListener determinePageListener;

    public HorizontalViewPager(Context context) {
        super(context);
    }

    public HorizontalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDeterminePageListener(OnDeterminePageListener listener) {
        this.determinePageListener = listener;
    }

    /**
     * Registers an adapter that follows the pager's page changes as a page listener.
     */
    public void addAdapter(PagerAdapter adapter) {
        if (adapter instanceof OnPageChangeListener) {
            addOnPageChangeListener((OnPageChangeListener) adapter);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (determinePageListener != null && getAdapter() != null && getWidth() > 0
                && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            determinePageListener.onDeterminePage(
                    action == MotionEvent.ACTION_CANCEL ? getCurrentItem() : targetPage());
        }
        return super.onTouchEvent(ev);
    }

    /**
     * The page whose greater part shows: the neighbour once the drag moved past half a page.
     */
    private int targetPage() {
        float pageWidth = getWidth() + getPageMargin();
        float offset = getScrollX() / pageWidth - getCurrentItem();
        int target = getCurrentItem();
        if (offset > 0.5f) {
            target++;
        } else if (offset < -0.5f) {
            target--;
        }
        return Math.max(0, Math.min(target, getAdapter().getCount() - 1));
    }
}
