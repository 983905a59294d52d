/*
 * A horizontal list of filter effects. Each constructor inflates the shared effect layout into
 * this view, binds mListView with ButterKnife, and builds the entries, each gated by a feature
 * switch. The entries go to a FilterEffectAdapter, which also gets the RecyclerView. markSelected
 * flags the entries whose type matches earlier choices, refresh asks the adapter to redraw, and
 * setListener passes the selection callbacks on to the adapter.
 */
package com.baidu.nani.record.editvideo.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.nani.R;
import com.baidu.nani.corelib.featureSwitch.FeatureSwitchManager;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.record.editvideo.adapter.FilterEffectAdapter;
import com.baidu.nani.record.editvideo.data.EffectEntry;
import com.baidu.nani.record.magicmusic.EffectType;
import com.baidu.nani.record.magicmusic.effect.BaseEffect;

import java.util.ArrayList;
import java.util.List;

public class SelectFilterEffectView extends LinearLayout{

    @BindView(R.id.listview)
    protected RecyclerView mListView;

    protected FilterEffectAdapter effectAdapter;

    /**
     * The empty list is replaced in initView, which runs after field initializers because it is
     * called from the constructor body.
     */
    private List<EffectEntry> effectList = new ArrayList<>();

    public SelectFilterEffectView(Context context) {
        super(context);
        initView();
    }

    public SelectFilterEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SelectFilterEffectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Order matters: inflate creates the list view, bind assigns mListView, and only then can the
     * layout manager and adapter be set.
     */
    public void initView() {
        inflate(getContext(), R.layout.layout_edit_effect, this);
        ButterKnife.bind(this);

        // Horizontal and not reversed, so entries run left to right in the order getEffectList
        // adds them.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mListView.setLayoutManager(linearLayoutManager);

        effectList = getEffectList();
        effectAdapter = new FilterEffectAdapter(effectList);
        effectAdapter.setRecyclerView(mListView);
        mListView.setAdapter(effectAdapter);

    }

    /**
     * 标记之前选择过的效果
     */
    public void markSelected(List<String> sameFilterEffectTypes) {
        // Nothing is marked when either list is empty as ListUtils judges it.
        if (ListUtils.isListEmpty(sameFilterEffectTypes) || ListUtils.isListEmpty(effectList)) {
            return;
        }
        for (EffectEntry effectEntry : effectList) {
            // The entry's numeric type is compared as a decimal string, so type 5 matches "5".
            // Entries are only ever set to selected here, never cleared.
            if (sameFilterEffectTypes.contains(String.valueOf(effectEntry.effectType.getType()))) {
                effectEntry.selected = true;
            }
        }
    }

    /**
     * Each effect is added only if its switch is enabled, so the list can be empty. The order of
     * the checks is the display order. Every entry passes 1 as its second argument.
     */
    private List<EffectEntry> getEffectList() {
        List<EffectEntry> list = new ArrayList<>();
        if (FeatureSwitchManager.getInstance().isEnabled("special_effect_filter_black_white")) {
            list.add(new EffectEntry(R.drawable.icon_record_blackwhite,
                    1, getContext().getString(R.string.effect_black_white), EffectType.WHITE_BLACK));
        }
        if (FeatureSwitchManager.getInstance().isEnabled("special_effect_filter_scale")) {
            list.add(new EffectEntry(R.drawable.icon_record_enlarge,
                    1, getContext().getString(R.string.effect_scale_big), EffectType.SCALE_BIG));
        }
        if (FeatureSwitchManager.getInstance().isEnabled("special_effect_filter_soul")) {
            list.add(new EffectEntry(R.drawable.icon_record_soul,
                    1, getContext().getString(R.string.effect_soul_out), EffectType.SOUL_OUT));
        }
        if (FeatureSwitchManager.getInstance().isEnabled("special_effect_filter_multipic")) {
            list.add(new EffectEntry(R.drawable.icon_record_more,
                    1, getContext().getString(R.string.effect_scale_small), EffectType.SCALE_SMALL));
        }
        return list;
    }

    /**
     * Redraws from the adapter's data, for example after markSelected.
     */
    public void refresh() {
        if (effectAdapter != null) {
            effectAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The adapter is created in every constructor, so the null check only matters if initView
     * fails part way.
     */
    public void setListener(EffectListener listener) {
        if (effectAdapter != null) {
            effectAdapter.setOnEffectSelectedListener(listener);
        }
    }

    /**
     * Callbacks the adapter uses for picking an effect and for clearing it.
     */
    public interface EffectListener {

        void onEffectSelected(BaseEffect effect);

        void onEffectCleared();
    }
}
