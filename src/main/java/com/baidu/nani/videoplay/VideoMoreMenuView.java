/*
 * Builds the bottom popup view: one row of equally wide menu cells plus a cancel button, both
 * reporting through a single OnItemClickListener. The caller constructs it, calls setMenuData with
 * the entries and listener, then places getView() somewhere. Item clicks pass the cell's MenuData,
 * and cancel passes a fresh MenuData whose type marks the cancel action.
 */
package com.baidu.nani.videoplay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.util.ListUtils;

import java.util.List;

/**
 * 弹框 包括菜单
 */
public class VideoMoreMenuView {

    private Context context;
    private View rootView;
    private VideoMoreMenuView.OnItemClickListener listener;

    @BindView(R.id.btn_container)
    LinearLayout mBtnContainer;
    @BindView(R.id.cancel_btn)
    TextView mCancelBtn;

    public VideoMoreMenuView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.video_show_more_window, null);
        this.context = context;
        // Binds the container and cancel fields and routes cancel clicks to onCancelClick.
        ButterKnife.bind(this, rootView);
    }

    @OnClick(R.id.cancel_btn)
    public void onCancelClick(View view) {
        if (listener != null) {
            // Only type is set; text and iconResId keep their defaults.
            MenuData data = new MenuData();
            // type 5 marks the cancel action
            data.type = 5;
            listener.onItemClick(data);
        }
    }

    public void setMenuData(List<MenuData> data, VideoMoreMenuView.OnItemClickListener listener) {
        // The listener is stored before rendering so the click handlers created in renderItems see
        // it.
        this.listener = listener;
        renderItems(data);
    }


    public void renderItems(List<MenuData> btnDatas) {
        // Clearing first makes repeated calls replace the row instead of appending; an empty or
        // null list leaves the row empty.
        mBtnContainer.removeAllViews();
        if (ListUtils.isListEmpty(btnDatas)) {
            return;
        }
        for (MenuData data : btnDatas) {
            VideoMoreMenuItemView buttonContainer = new VideoMoreMenuItemView(context);
            buttonContainer.setItem(data);
            // Zero width with weight 1 splits the row evenly, e.g. four entries each take a
            // quarter of the width.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;
            mBtnContainer.addView(buttonContainer, layoutParams);
            /*
                itemView OnClick
             */
            buttonContainer.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view == null) {
                        return;
                    }

                    // The data is read from the clicked container's parent cell at click time;
                    // nothing is reported when that parent is not a VideoMoreMenuItemView or no
                    // listener is set.
                    if (view.getParent() instanceof VideoMoreMenuItemView && listener != null) {
                        listener.onItemClick(((VideoMoreMenuItemView) view.getParent()).menuData);
                    }

                }
            });
        }
    }


    public static interface OnItemClickListener {
        void onItemClick(MenuData data);
    }

    public static class MenuData {
        public String text;
        public int iconResId;
        public int type;

    }


    public View getView() {
        return rootView;
    }


}
