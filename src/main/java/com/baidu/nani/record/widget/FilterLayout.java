/*
 * Filter picker panel. It shows a horizontal list of 21 filter effects, tracks the user's choice
 * and reports it to an OnFilterEditListener. Two fields form a commit and rollback pair.
 * onEffectClicked updates selectedEffect and sends a live preview through onFilterChanged,
 * onCompleteClick copies the choice into originalEffect, and onCloseClick restores selectedEffect
 * from originalEffect. Both fields start as the default filter from EffectFactory, whose name is
 * given to the adapter as the first highlighted entry.
 */
package com.baidu.nani.record.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.corelib.widget.horizonalList.widget.HListView;
import com.baidu.nani.record.EffectItem;
import com.baidu.nani.record.EffectListAdapter;
import com.baidu.nani.record.edit.contract.EffectFactory;
import com.baidu.nani.record.filter.FilterValue;

import java.util.ArrayList;
import java.util.List;

public class FilterLayout extends FrameLayout implements EffectListAdapter.OnEffectClickListener {

    public interface OnFilterEditListener {
        void onFilterCanceled();

        void onFilterCompleted(EffectItem<FilterValue> selectedEffect);

        void onFilterChanged(EffectItem<FilterValue> selectedEffect);
    }


    @BindView(R.id.effect_list_view)
    HListView mListView;

    private EffectListAdapter adapter;

    /**
     * Raw-typed list of the panel's effects, filled once by loadEffects.
     */
    private List<EffectItem> effectItems;

    private OnFilterEditListener editListener;

    /**
     * Last committed filter; selectedEffect returns to it on cancel.
     */
    private EffectItem<FilterValue> originalEffect;
    /**
     * Current choice from the list, which may not be committed yet.
     */
    private EffectItem<FilterValue> selectedEffect;

    public FilterLayout(Context context) {
        this(context, null);
    }

    public FilterLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View root = inflate(context, R.layout.layout_edit_filter, this);
        ButterKnife.bind(root);

        mListView.setDividerWidth(ScreenUtils.dpToPx(R.dimen.ds26));
        mListView.setSelector(getResources().getDrawable(R.drawable.transparent_bg));

        //初始化默认滤镜
        selectedEffect = EffectFactory.createDefaultFilter();
        // Both fields hold the same default item, so cancelling before any change keeps the
        // default.
        originalEffect = selectedEffect;
        //初始化适配器
        adapter = new EffectListAdapter(this);
        loadEffects();
        // When the factory returns null, the adapter gets an empty name rather than a call to
        // getName on null.
        String selectedName = selectedEffect != null ? selectedEffect.getName() : "";
        adapter.setEffects(effectItems, selectedName);
        mListView.setAdapter(adapter);
    }

    @OnClick(R.id.close_page)
    public void onCloseClick() {
        // Rolls back the preview choice; the cancel callback carries no item, only the signal.
        selectedEffect = originalEffect;
        if (editListener != null) {
            editListener.onFilterCanceled();
        }
    }

    @OnClick(R.id.tv_ok)
    public void onCompleteClick() {
        // Committing makes the current choice the new rollback point for later cancels.
        originalEffect = selectedEffect;
        if (editListener != null) {
            editListener.onFilterCompleted(selectedEffect);
        }
    }

    /**
     * Generic builder that sets type, cover drawable, name and value on a fresh EffectItem.
     */
    private <T> EffectItem<T> createEffectItem(int coverId, int type, String name, T value) {
        EffectItem<T> item = new EffectItem<>();
        item.setType(type);
        item.setCoverId(coverId);
        item.setName(name);
        item.setValue(value);
        return item;
    }

    @Override
    public void onEffectClicked(EffectItem item) {
        // The raw item from the adapter goes into the typed field unchecked; every item here
        // carries a FilterValue because addEffect builds them that way.
        selectedEffect = item;
        if (editListener != null) {
            editListener.onFilterChanged(item);
        }
    }

    private void loadEffects() {
        // The null check means the list is built only once, so a repeated call does not add
        // duplicate entries.
        if (effectItems == null) {
            effectItems = new ArrayList<>();
            // The list shows effects in the order of these calls. The third argument is the value
            // wrapped in FilterValue, separate from the localized display name.
            addEffect(R.drawable.filter_icon_avatar_default, ResourceUtil.getString(R.string.filter_nature),"origin");
            addEffect(R.drawable.filter_icon_avatar_danya, ResourceUtil.getString(R.string.filter_danya),"danya");
            addEffect(R.drawable.filter_icon_avatar_qingxin, ResourceUtil.getString(R.string.filter_refreshing),"qingxin");
            addEffect(R.drawable.filter_icon_avatar_hongrun, ResourceUtil.getString(R.string.filter_hongrun),"hongrun");
            addEffect(R.drawable.filter_icon_avatar_refreshing, ResourceUtil.getString(R.string.filter_huaijiu),"refreshing");
            addEffect(R.drawable.filter_icon_avatar_fennen, ResourceUtil.getString(R.string.filter_fennen),"fennen");
            addEffect(R.drawable.filter_icon_avatar_slowlived, ResourceUtil.getString(R.string.filter_wuhou),"slowlived");
            addEffect(R.drawable.filter_icon_avatar_pink, ResourceUtil.getString(R.string.filter_pink),"pink");

            addEffect(R.drawable.filter_icon_avatar_girly, ResourceUtil.getString(R.string.filter_girly),"girly");
            addEffect(R.drawable.filter_icon_avatar_sakura, ResourceUtil.getString(R.string.filter_sakura),"sakura");
            addEffect(R.drawable.filter_icon_avatar_rollei, ResourceUtil.getString(R.string.filter_rollei),"rollei");
            addEffect(R.drawable.filter_icon_avatar_dry, ResourceUtil.getString(R.string.filter_dry),"dry");
            addEffect(R.drawable.filter_icon_avatar_abao, ResourceUtil.getString(R.string.filter_abao),"abao");
            addEffect(R.drawable.filter_icon_avatar_hdr, ResourceUtil.getString(R.string.filter_hdr),"HDR");
            addEffect(R.drawable.filter_icon_avatar_japanese, ResourceUtil.getString(R.string.filter_japanese),"Japanese");
            addEffect(R.drawable.filter_icon_avatar_hongkong, ResourceUtil.getString(R.string.filter_hongkong),"hongkong");

            addEffect(R.drawable.filter_icon_avatar_hongcha, ResourceUtil.getString(R.string.filter_hongcha),"red tea");
            addEffect(R.drawable.filter_icon_avatar_tokyo, ResourceUtil.getString(R.string.filter_tokyo),"tokyo");
            addEffect(R.drawable.filter_icon_avatar_electric, ResourceUtil.getString(R.string.filter_electric),"electric");
            addEffect(R.drawable.filter_icon_avatar_warm, ResourceUtil.getString(R.string.filter_warm),"warm");
            addEffect(R.drawable.filter_icon_avatar_silver, ResourceUtil.getString(R.string.filter_silver),"silver");
        }
    }

    private void addEffect(int coverId, String name, String value) {
        // type 2 marks a filter effect
        effectItems.add(createEffectItem(coverId, 2, name, new FilterValue(value)));
    }

    public void setOnFilterEditListener(OnFilterEditListener onFilterEditListener) {
        this.editListener = onFilterEditListener;
    }
}
