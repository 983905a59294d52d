/*
 * A horizontal list of particle effects, built the same way as the other effect pickers. Each
 * constructor inflates the shared effect layout, binds mListView with ButterKnife, builds a fixed
 * list of ten entries and hands it to a ParticleEffectAdapter together with the RecyclerView.
 * markSelected flags the entries whose type matches earlier choices.
 * setChooseParticleEffectListener passes selection callbacks to the adapter. The file also
 * declares a drag callback interface that carries an effect id and coordinates.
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
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.record.editvideo.adapter.ParticleEffectAdapter;
import com.baidu.nani.record.editvideo.data.EffectEntry;
import com.baidu.nani.record.magicmusic.EffectType;
import com.baidu.nani.record.magicmusic.effect.BaseEffect;

import java.util.ArrayList;
import java.util.List;

public class SelectParticleEffectView extends LinearLayout{

    @BindView(R.id.listview)
    protected RecyclerView mListView;

    protected ParticleEffectAdapter effectAdapter;

    /**
     * Replaced in initView by the fixed list; the empty initial list is never shown.
     */
    private List<EffectEntry> effectList = new ArrayList<>();

    public SelectParticleEffectView(Context context) {
        super(context);
        initView();
    }

    public SelectParticleEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SelectParticleEffectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflate, then bind, then configure: mListView is null until ButterKnife.bind has run on the
     * inflated layout.
     */
    public void initView() {
        inflate(getContext(), R.layout.layout_edit_effect, this);
        ButterKnife.bind(this);

        // Horizontal and not reversed, so entries appear in the order listed in getEffectList.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mListView.setLayoutManager(linearLayoutManager);

        effectList = getEffectList();
        effectAdapter = new ParticleEffectAdapter(effectList);
        effectAdapter.setRecyclerView(mListView);
        mListView.setAdapter(effectAdapter);

    }

    /**
     * 标记之前选择过的效果
     */
    public void markSelected(List<String> sameParticleEffectTypes) {
        // Returns early when either list is empty as ListUtils judges it, so nothing is flagged.
        if (ListUtils.isListEmpty(sameParticleEffectTypes) || ListUtils.isListEmpty(effectList)) {
            return;
        }
        for (EffectEntry effectEntry : effectList) {
            // Matches on the decimal string of the type number, such as "12" for type 12. Matching
            // entries are set to selected and others are left unchanged.
            if (sameParticleEffectTypes.contains(String.valueOf(effectEntry.effectType.getType()))) {
                effectEntry.selected = true;
            }
        }
    }

    /**
     * No feature switches apply here, so all ten entries always appear. Each passes 3 as its
     * second argument. The fifth argument is either a background drawable or -1; five entries use
     * -1.
     */
    private List<EffectEntry> getEffectList() {
        List<EffectEntry> list = new ArrayList<>();
        list.add(new EffectEntry(R.drawable.par_anim_heart,
                3, getContext().getString(R.string.particle_effect_aa), EffectType.PARTICLE_HEART, R.drawable.heart_bg_particle));
        list.add(new EffectEntry(R.drawable.par_anim_little_flame,
                3, getContext().getString(R.string.particle_effect_bb), EffectType.PARTICLE_FLAME, -1));
        list.add(new EffectEntry(R.drawable.par_anim_swirl,
                3, getContext().getString(R.string.particle_effect_cc), EffectType.PARTICLE_PINKSTAR, -1));
        list.add(new EffectEntry(R.drawable.par_anim_oblivion,
                3, getContext().getString(R.string.particle_effect_dd), EffectType.PARTICLE_MAGICSTICK, -1));
        list.add(new EffectEntry(R.drawable.par_anim_flash,
                3, getContext().getString(R.string.particle_effect_ee), EffectType.PARTICLE_FLASH, -1));
        list.add(new EffectEntry(R.drawable.par_anim_bomb,
                3, getContext().getString(R.string.particle_effect_ff), EffectType.PARTICLE_BOMB, -1));
        list.add(new EffectEntry(R.drawable.par_anim_sakula,
                3, getContext().getString(R.string.particle_effect_gg), EffectType.PARTICLE_SAKULA, R.drawable.sakula_n_bg));
        list.add(new EffectEntry(R.drawable.par_anim_snowflake,
                3, getContext().getString(R.string.particle_effect_hh), EffectType.PARTICLE_SNOWFLAKE, R.drawable.snowflake_bg_particle));
        list.add(new EffectEntry(R.drawable.par_anim_snow,
                3, getContext().getString(R.string.particle_effect_ii), EffectType.PARTICLE_SNOW, R.drawable.snows_n_bg));
        list.add(new EffectEntry(R.drawable.par_anim_banana,
                3, getContext().getString(R.string.particle_effect_jj), EffectType.PARTICLE_BANANA, R.drawable.banana_bg_paritcle));
        return list;
    }

    /**
     * The adapter exists once construction finishes, so the null check only guards against a
     * failed initView.
     */
    public void setChooseParticleEffectListener(ParticleEffectListener listener) {
        if (effectAdapter != null) {
            effectAdapter.setOnEffectSelectedListener(listener);
        }
    }

    /**
     * Single callback for a chosen particle effect; unlike the filter picker's interface, it has
     * no clear callback.
     */
    public interface ParticleEffectListener {

        void onEffectSelected(BaseEffect effect);

    }

    /**
     * Drag callbacks carrying the effect id and an x, y position, reported in start, change and
     * end order.
     */
    public interface ParticleDragListener {
        void onDragStart(int effectId, float x, float y);

        void onDragChange(int effectId, float x, float y);

        void onDragEnd(int effectId, float x, float y);
    }
}
