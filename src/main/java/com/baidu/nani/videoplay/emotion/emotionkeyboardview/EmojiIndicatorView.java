/*
 * Draws a row of page dots for a pager, sized from dimension resources read once at construction.
 * setDotCount rebuilds every dot with the first one marked selected, and selectDot moves the
 * selected background from one dot to another. selectDot reads the dot list that setDotCount
 * creates, so setDotCount must run first.
 */
package com.baidu.nani.videoplay.emotion.emotionkeyboardview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.nani.R;

import java.util.ArrayList;

/**
 * 导航圆点View
 * 
 */
public class EmojiIndicatorView extends LinearLayout {

	private Context context;

	// 圆点尺寸
	private int dotSize;
	// 圆点间的margin
	private int dotMargin;

	// 最大的可见圆点数目
	private int maxVisibleDots = 6;

	private ArrayList<View> dots;


	public EmojiIndicatorView(Context context) {
		this(context, null);
	}

	public EmojiIndicatorView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The other two constructors delegate here, so every construction path reads the dot size and
	 * margin in pixels.
	 */
	public EmojiIndicatorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		dotSize = getResources().getDimensionPixelSize(R.dimen.ds16);
		dotMargin = getResources().getDimensionPixelSize(R.dimen.ds20);
	}

	private int pageSize = 15;

	// 设置圆点个数
	public void setDotCount(int count) {
		// Both the list and the child views are discarded, so a second call replaces the dots
		// rather than appending; a count of zero leaves an empty row.
		dots = new ArrayList<View>();
		removeAllViews();

		for (int i = 0; i < count; i++) {
			// 每个圆点使用独立的LayoutParams，避免第一个圆点也带上margin
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize,
					dotSize);
			View v = new View(context);
			// Only dots after the first get the left margin, so three dots take 3 * dotSize + 2 *
			// dotMargin pixels of width.
			if (i != 0) {
				lp.leftMargin = dotMargin;
			}
			if (i == 0) {
				v.setBackgroundResource(R.drawable.shape_bg_indicator_point_select);	
			} else {
				v.setBackgroundResource(R.drawable.shape_bg_indicator_point_nomal);
			}
			dots.add(v);
			addView(v, lp);
		}
	}

	// 选择一个圆点
	public void selectDot(int startPosition, int nextPosition) {

		// A negative index, or the same index for both, makes both indices fall back to 0.
		if (startPosition < 0 || nextPosition < 0
				|| nextPosition == startPosition) {
			startPosition = nextPosition = 0;
		}
		
		// The caller supplies the previously selected index; this view does not remember which dot
		// is lit.
		View ViewStrat = dots.get(startPosition);
		View nExView = dots.get(nextPosition);

		nExView.setBackgroundResource(R.drawable.shape_bg_indicator_point_select);

		ViewStrat.setBackgroundResource(R.drawable.shape_bg_indicator_point_nomal);
	}

}
