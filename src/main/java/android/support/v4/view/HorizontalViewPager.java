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
    private boolean released;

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
                && action == MotionEvent.ACTION_CANCEL) {
            determinePageListener.onDeterminePage(getCurrentItem());
        }
        released = action == MotionEvent.ACTION_UP;
        try {
            return super.onTouchEvent(ev);
        } finally {
            released = false;
        }
    }

    /**
     * A released drag goes to the page that ViewPager picks from its distance and speed, so a
     * quick flick moves on however little it was dragged.
     */
    @Override
    void setCurrentItemInternal(int item, boolean smoothScroll, boolean always, int velocity) {
        if (released && determinePageListener != null) {
            determinePageListener.onDeterminePage(item);
        }
        super.setCurrentItemInternal(item, smoothScroll, always, velocity);
    }
}
