/*
 * A menu row that shows one MenuData entry as an icon and a label, and keeps that entry so a click
 * handler can read it back from the view.
 */
package com.baidu.nani.videoplay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.baidu.nani.R;

/**
 * 视频播放界面，更多按钮菜单的列表item项的view
 */
public class VideoMoreMenuItemView extends RelativeLayout {
    @BindView(R.id.item_icon)
    ImageView mItemIcon;
    @BindView(R.id.item_text)
    TextView mItemText;

    public VideoMoreMenuView.MenuData mMenuData;

    public void setItem(VideoMoreMenuView.MenuData menuData) {
        // If the views were never bound or the data is null, the call does nothing and any
        // previously stored mMenuData stays.
        if (null == mItemIcon || null == mItemText || null == menuData) {
            return;
        }
        mMenuData = menuData;
        mItemIcon.setImageResource(menuData.iconRes);
        mItemText.setText(menuData.text);
    }

    protected VideoMoreMenuItemView() {
        super(null);
    }

    public VideoMoreMenuItemView(Context context) {
        super(context);
    }

    public VideoMoreMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
