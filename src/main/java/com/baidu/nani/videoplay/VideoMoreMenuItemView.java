/*
 * One cell of the more-menu popup: it inflates its item layout into itself, binds the icon and
 * label, and shows whatever MenuData it is given. VideoMoreMenuView creates one per entry and
 * reads menuData back when the cell's container is clicked.
 */
package com.baidu.nani.videoplay;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.nani.R;

public class VideoMoreMenuItemView extends RelativeLayout {

    @BindView(R.id.item_icon)
    ImageView mItemIcon;
    @BindView(R.id.item_text)
    TextView mItemText;

    public View container;
    public VideoMoreMenuView.MenuData menuData;

    public VideoMoreMenuItemView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.video_show_more_item, this);
        // Kept public so VideoMoreMenuView can attach the click listener to this inner view rather
        // than to the whole cell.
        container = findViewById(R.id.item_contanier);
        ButterKnife.bind(this, container);
        setGravity(Gravity.CENTER);
    }

    public void setItem(VideoMoreMenuView.MenuData menuData) {
        // Skips null data, so a cell built from a null entry keeps menuData null and hands null to
        // the click listener.
        if (mItemIcon != null && mItemText != null && menuData != null) {
            this.menuData = menuData;
            mItemIcon.setImageResource(menuData.iconResId);
            mItemText.setText(menuData.text);
        }
    }
}
