/*
 * Supplies one page of emoji cells to a GridView. The page always has 21 cells: the names passed
 * in fill the leading cells and the last cell is a delete button. Each cell is a square ImageView
 * whose image EmotionRegistry resolves from the emotion type and name. Click handlers use
 * getEmotionName to map a position back to the name to insert.
 */
package com.baidu.nani.videoplay.emotion.emotionkeyboardview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.baidu.nani.R;
import com.baidu.nani.videoplay.emotion.util.EmotionRegistry;

import java.util.List;

/**
 * 表情GridView的适配器
 * 
 */
public class EmotionGridAdapter extends BaseAdapter {
	private Context context;
	private int itemWidth;
	private List<String> emotionNames;
	
	private int emotionType;
	
	public EmotionGridAdapter(Context context, List<String> emotionNames, int itemWidth, int emotionType) {
		super();
		this.context = context;
		this.emotionNames = emotionNames;
		this.itemWidth = itemWidth;
		this.emotionType = emotionType;
	}

	/**
	 * The count stays fixed whatever the list size, so a page holding 5 names still shows 21
	 * cells, with 15 of them blank.
	 */
	@Override
	public int getCount() {
		//每页最多只能有20个表情，加上一个删除按钮，21个
		return 21;
	}

	@Override
	public Object getItem(int position) {
		return getEmotionName(position);
	}
	
	// 根据位置获取表情名字
	public String getEmotionName(int position) {
		// Any position past the list returns an empty string instead of throwing, including the
		// delete cell when the list has fewer than 21 names.
		return position < emotionNames.size() ? emotionNames.get(position) : ""; 
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so each call builds a fresh cell.
		ImageView iv_emotion = new ImageView(context);
		// Padding is one eighth of itemWidth on every side: an itemWidth of 96 leaves a 72 px
		// image area inside 12 px padding.
		iv_emotion.setPadding(itemWidth / 8, itemWidth / 8, itemWidth / 8,
				itemWidth / 8);

		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				itemWidth, itemWidth);
		iv_emotion.setLayoutParams(params);
		
		//设置删除按钮为最后一个
		if (position == getCount() - 1) {
			iv_emotion.setImageResource(R.drawable.btn_expression_del);
		} else if (position < emotionNames.size()) {		
			// 删除按钮之前的所有位置
			// 取出图片资源名
			String emotionName = emotionNames.get(position);
			// 根据资源名取出对应的图片id
			int iconId = EmotionRegistry.getEmotionResId(emotionType, emotionName);
			// 设置图片给iv_emotion
			iv_emotion.setImageResource(iconId);
		}

		return iv_emotion;
	}
}
