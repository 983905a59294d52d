/*
 * Horizontal strip of magic video effects. On construction it inflates its layout, binds the list
 * view through ButterKnife and fills a MagicEffectAdapter with entries picked by feature switches.
 * Callers then hand an EffectListener to setListener and call release when done. Both calls are
 * passed on to the adapter only when it exists.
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
import com.baidu.nani.record.editvideo.adapter.MagicEffectAdapter;
import com.baidu.nani.record.editvideo.data.EffectEntry;
import com.baidu.nani.record.magicmusic.EffectType;
import com.baidu.nani.record.magicmusic.effect.BaseEffect;

import java.util.ArrayList;
import java.util.List;

/**
 * 魔法特效选择
 */
public class SelectMagicEffectView extends LinearLayout {

    /**
     * Filled by ButterKnife.bind in init from the inflated layout, so it is null before that call.
     */
    @BindView(R.id.listview)
    protected RecyclerView mListView;
    protected MagicEffectAdapter adapter;

    public SelectMagicEffectView(Context context) {
        super(context);
        init();
    }

    public SelectMagicEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SelectMagicEffectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflation must come before ButterKnife.bind, because binding looks up R.id.listview among
     * the inflated children. The adapter is built from getEffectList only once here, so a switch
     * changed after construction does not change the strip.
     */
    public void init() {
        inflate(getContext(), R.layout.layout_edit_effect, this);

        ButterKnife.bind(this);
        mListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new MagicEffectAdapter(getEffectList());
        adapter.bindRecyclerView(mListView);
        mListView.setAdapter(adapter);
    }

    /**
     * Builds entries in a fixed order: black-and-white, scale-up, soul-out, then the multipic
     * switch's scale-down entry. Each entry is added only when its switch is enabled, so with
     * every switch off the list is empty. Every entry passes 1 as its second argument.
     */
    private List<EffectEntry> getEffectList() {
        List<EffectEntry> list = new ArrayList<>();
        if (FeatureSwitchManager.getInstance().isEnabled("special_effect_filter_black_white")) {
            list.add(new EffectEntry(R.drawable.icon_record_blackwhite, 1, getContext().getString(R.string.effect_black_white), EffectType.WHITE_BLACK));
        }

        if (FeatureSwitchManager.getInstance().isEnabled("special_effect_filter_scale")) {
            list.add(new EffectEntry(R.drawable.icon_record_enlarge, 1, getContext().getString(R.string.effect_scale_big), EffectType.SCALE_BIG));
        }

        if (FeatureSwitchManager.getInstance().isEnabled("special_effect_filter_soul")) {
            list.add(new EffectEntry(R.drawable.icon_record_soul, 1, getContext().getString(R.string.effect_soul_out), EffectType.SOUL_OUT));
        }

        if (FeatureSwitchManager.getInstance().isEnabled("special_effect_filter_multipic")) {
            list.add(new EffectEntry(R.drawable.icon_record_more, 1, getContext().getString(R.string.effect_scale_small), EffectType.SCALE_SMALL));
        }
        return list;
    }

    public void release() {
        if (adapter != null) {
            adapter.release();
        }
    }

    public void setListener(EffectListener listener) {
        if (adapter != null) {
            adapter.setListener(listener);
        }
    }

    /**
     * Implemented by the caller and handed to the adapter through setListener; the view itself
     * never calls these methods.
     */
    public interface EffectListener {
        public void onEffectSelected(BaseEffect effect);

        public void onEffectCleared();
    }
}
