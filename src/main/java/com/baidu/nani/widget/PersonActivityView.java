package com.baidu.nani.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.featureSwitch.PersonActivityItemData;
import com.baidu.nani.corelib.util.router.UriRouter;

/**
 * Row for one activity entry; tapping it opens the entry's url in a web view page, with the
 * entry's title as the page title.
 */
public class PersonActivityView extends FrameLayout {
    @BindView(R.id.txt_item_setting_activity)
    TextView mTextView;
    @BindView(R.id.view_setting_divider_small)
    View mSmallDividerView;
    private PersonActivityItemData itemData;

    public PersonActivityView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_setting_activity, this, true);
        ButterKnife.bind(this, view);
    }

    /**
     * Null data keeps the previous title on screen but turns later clicks into no-ops.
     */
    public void setData(PersonActivityItemData data) {
        itemData = data;
        if (itemData != null) {
            mTextView.setText(itemData.title);
        }
    }

    @OnClick(R.id.layout_item_setting_activity)
    public void onClick(View view) {
        // Without data a click does nothing, so a row is inert until setData gets a value.
        if (itemData != null) {
            Bundle bundle = new Bundle();
            bundle.putString("web_title", itemData.title);
            bundle.putString("web_url", itemData.url);
            UriRouter.open(getContext(), "com.baidu.nani://webview", bundle);
        }
    }

    public void hideDivider() {
        mSmallDividerView.setVisibility(View.GONE);
    }
}
