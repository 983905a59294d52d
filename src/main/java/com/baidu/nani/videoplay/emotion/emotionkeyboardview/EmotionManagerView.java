/*
 * Builds an emoji keyboard panel. Construction inflates a layout holding a ViewPager and a dot
 * indicator, splits the type-1 emoji names from EmotionRegistry into pages of 20, and shows each
 * page as a 7-column GridView. A page-change listener keeps the indicator in step with the pager.
 * Grid clicks edit the EditText given to setEidtText: the last cell sends a delete key, and other
 * cells insert the emoji name at the cursor and rebuild the text through EmotionSpanUtils.
 * Non-delete clicks read the EditText directly, so setEidtText must be called before the user taps
 * an emoji.
 */
package com.baidu.nani.videoplay.emotion.emotionkeyboardview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.baidu.nani.R;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.videoplay.emotion.adapter.EmotionPagerAdapter;
import com.baidu.nani.videoplay.emotion.util.EmotionRegistry;
import com.baidu.nani.videoplay.emotion.util.EmotionSpanUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EmotionManagerView extends RelativeLayout {

	
	private ViewPager viewPager;
	private EmojiIndicatorView indicatorView;
	private EmotionPagerAdapter emotionAdapter;
	private EditText inputEditText;
	private int emotionType;

	public EmotionManagerView(Context context) {
		super(context);
		initView();
	}

	public EmotionManagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public EmotionManagerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public void initView() {
		inflate(getContext(), R.layout.emotion_view_layout, this);
		// 绑定控件
		viewPager = (ViewPager) findViewById(R.id.vp_complate_emotion_layout);
		indicatorView = (EmojiIndicatorView) findViewById(R.id.ll_point_group);

		// The type is set before the pages are built because both the registry lookup and every
		// grid adapter read it; changing it later does not rebuild the pages.
		emotionType = 1;
		// 准备数据
		initEmotionPages();
		initPageListener();
	}

	public void setEidtText(EditText editText) {
		inputEditText = editText;
	}

	protected void initPageListener() {
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Starts at 0 to match setDotCount, which marks the first dot selected.
			int lastPosition = 0;

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			// 页面选中时切换圆点
			@Override
			public void onPageSelected(int position) {
				// Passing both the old and the new page lets the indicator clear one dot and light
				// the other.
				indicatorView.selectDot(lastPosition, position);
				lastPosition = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	private void initEmotionPages() {
		// 1:分配底部的gridView
		// 2:添加到list<view>
		int gvWidth = ScreenUtils.getScreenWidth();

		int spac = ScreenUtils.getDimens(R.dimen.ds20);

		// Seven columns share the width left after eight gaps: two side paddings and six column
		// spacings. With a width of 1080 and a spacing of 40, the result is (1080 - 320) / 7 =
		// 108, after integer division.
		int itemWidth = (gvWidth - spac * 8) / 7;
		// Three rows plus four spacings: top and bottom padding and two row gaps. With itemWidth
		// 108 and spacing 40, the height is 324 + 160 = 484.
		int gvHeight = itemWidth * 3 + spac * 6 - spac * 2;
		List<GridView> emotionViews = new ArrayList<GridView>();
		List<String> emotionNames = new ArrayList<String>();
		// Pages follow the map's iteration order; each time 20 names are collected, a page is
		// built and the list is replaced, so each adapter keeps its own list.
		for (Map.Entry<String, Integer> entry : EmotionRegistry.getEmotionMap(emotionType).entrySet()) {
			String emojiName = entry.getKey();
			emotionNames.add(emojiName);

			// 每20个表情作为一组,同时添加到ViewPager对应的view集合中
			if (emotionNames.size() == 20) {
				GridView gv = createEmotionGrid(emotionNames, gvWidth, spac,
						itemWidth, gvHeight);
				emotionViews.add(gv);
				// 添加完一组表情,重新创建一个表情名字集合
				emotionNames = new ArrayList<String>();
			}
		}

		// 判断最后是否有不足20个表情的剩余情况
		if (emotionNames.size() > 0) {
			// The leftover names form a last, shorter page: 45 names give pages of 20, 20 and 5.
			// An empty map yields no pages and no dots.
			GridView gv = createEmotionGrid(emotionNames, gvWidth, spac,
					itemWidth, gvHeight);
			emotionViews.add(gv);
		}

		//设置圆点指示器
		indicatorView.setDotCount(emotionViews.size());

		emotionAdapter = new EmotionPagerAdapter(emotionViews);

		// 将数据交给viewpager
		viewPager.setAdapter(emotionAdapter);

		// The pager gets the computed pixel size so its height matches the three-row grid.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				gvWidth, gvHeight);
		viewPager.setLayoutParams(params);
	}

	private GridView createEmotionGrid(List<String> emotionNames, int gvWidth,
			int padding, int itemWidth, int gvHeight) {
		// 创建GridView
		GridView gv = new GridView(getContext());
		// A transparent selector hides the default press highlight on cells.
		gv.setSelector(android.R.color.transparent);
		gv.setNumColumns(7);
		gv.setPadding(padding, padding, padding, padding);
		gv.setHorizontalSpacing(padding);
		gv.setVerticalSpacing(padding);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(gvWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		gv.setLayoutParams(params);

		// 给GridView设置表情图片
		EmotionGridAdapter adapter = new EmotionGridAdapter(getContext(),
				emotionNames, itemWidth, emotionType);
		gv.setAdapter(adapter);

		// 设置GridView的条目点击事件
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Adapter adapter = parent.getAdapter();
				if (adapter instanceof EmotionGridAdapter) {

					EmotionGridAdapter emotionGvAdapter = (EmotionGridAdapter) adapter;
					// The delete cell sends a single DEL key-down to the EditText, so the field
					// deletes as if the key were pressed; the emotion-count and length checks are
					// skipped.
					if (position == emotionGvAdapter.getCount() - 1) {
						if (inputEditText != null) {
							inputEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
						}
						return;
					}

					// Inserting stops once the text already holds 10 emotions, as counted by
					// EmotionSpanUtils.
					if (EmotionSpanUtils.countEmotions(inputEditText.getText().toString()) >= 10) {
						ToastUtil.showShortToast(getContext(),
								ResourceUtil.getString(R.string.too_many_face));
						return;
					}
					String emotionName = emotionGvAdapter.getEmotionName(position);
					int curPosition = inputEditText.getSelectionStart();

					StringBuilder sb = new StringBuilder(inputEditText
							.getText().toString());
					sb.insert(curPosition, emotionName);
					// The limit applies to the raw string, emoji names included; over 200
					// characters, the text is left unchanged.
					if (sb.toString().length() > 200) {
						ToastUtil.showShortToast(getContext(), getContext()
								.getString(R.string.not_more_than_two_hundred));
						return;
					}
					// 特殊文字处理,将表情等转换一下
					if (inputEditText != null) {
						// The whole text is replaced with the span-built version, which resets the
						// cursor.
						inputEditText.setText(EmotionSpanUtils.buildEmotionText(
								emotionType, getContext(), inputEditText, sb.toString()));

						//设置新的光标所在位置
						if (emotionName.length() + curPosition <= 200) {
							// The cursor goes back to just after the inserted name: a 4-character
							// name inserted at position 10 leaves it at 14.
							inputEditText.setSelection(emotionName.length() + curPosition);
						}
					}
				}
			}
		});
		return gv;
	}

}
