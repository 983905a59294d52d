/*
 * A horizontal list of time effects. Each constructor inflates the shared effect layout, binds
 * mListView with ButterKnife and fills a TimeEffectAdapter. The list always begins with a
 * no-effect entry, followed by repeat and reverse when their feature switches are on.
 * setCurrentTimeEffect tells the adapter which type is selected and redraws, markSelected flags
 * entries matching earlier choices, and setListener forwards selection callbacks.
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
import com.baidu.nani.record.editvideo.adapter.TimeEffectAdapter;
import com.baidu.nani.record.editvideo.data.EffectEntry;
import com.baidu.nani.record.magicmusic.EffectType;
import com.baidu.nani.record.magicmusic.effect.BaseEffect;

import java.util.ArrayList;
import java.util.List;

public class SelectTimeEffectView extends LinearLayout{

    @BindView(R.id.listview)
    protected RecyclerView mListView;

    protected TimeEffectAdapter effectAdapter;

    private List<EffectEntry> effectList = new ArrayList<>();

    public SelectTimeEffectView(Context context) {
        super(context);
        initView();
    }

    public SelectTimeEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SelectTimeEffectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Same order as the other pickers: inflate, bind, then configure. Unlike them, the adapter is
     * not given the RecyclerView.
     */
    public void initView() {
        inflate(getContext(), R.layout.layout_edit_effect, this);
        ButterKnife.bind(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mListView.setLayoutManager(linearLayoutManager);

        // The empty initial list is replaced here before the adapter is built.
        effectList = getEffectList();
        effectAdapter = new TimeEffectAdapter(effectList);
        mListView.setAdapter(effectAdapter);

    }

    /**
     * 标记之前选择过的效果
     */
    public void markSelected(List<String> sameTimeEffectTypes) {
        // Returns without marking anything when either list is empty as ListUtils judges it.
        if (ListUtils.isListEmpty(sameTimeEffectTypes) || ListUtils.isListEmpty(effectList)) {
            return;
        }
        for (EffectEntry effectEntry : effectList) {
            // Compares the decimal string of the type number; it only ever sets selected to true.
            if (sameTimeEffectTypes.contains(String.valueOf(effectEntry.effectType.getType()))) {
                effectEntry.selected = true;
            }
        }
    }

    private List<EffectEntry> getEffectList() {
        List<EffectEntry> list = new ArrayList<>();
        // The no-effect entry is unconditional, so the list always has at least one item and at
        // most three. Every entry passes 2 as its second argument.
        list.add(new EffectEntry(R.drawable.icon_record_none,
                2, getContext().getString(R.string.effect_no), EffectType.NO));
        if (FeatureSwitchManager.getInstance().isEnabled("special_effect_time_repeat")) {
            list.add(new EffectEntry(R.drawable.icon_record_repeat,
                    2, getContext().getString(R.string.effect_repeat), EffectType.TIME_REPEAT));
        }
        if (FeatureSwitchManager.getInstance().isEnabled("special_effect_time_reverse")) {
            list.add(new EffectEntry(R.drawable.icon_record_backward,
                    2, getContext().getString(R.string.effect_reverse), EffectType.TIME_REVERSE));
        }
        return list;
    }

    /**
     * Sets the selection and then notifies the adapter, so the highlight changes right away.
     */
    public void setCurrentTimeEffect(EffectType currentTimeEffect) {
        if (effectAdapter != null) {
            effectAdapter.setSelectedType(currentTimeEffect);
            effectAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing if the adapter was not created; after a normal constructor it always exists.
     */
    public void setListener(TimeEffectListener listener) {
        if (effectAdapter != null) {
            effectAdapter.setOnEffectSelectedListener(listener);
        }
    }

    /**
     * A single callback for the chosen time effect.
     */
    public interface TimeEffectListener {

        void onEffectSelected(BaseEffect effect);

    }
}
