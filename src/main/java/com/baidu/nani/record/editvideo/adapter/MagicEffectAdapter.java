/*
 * Shows magic effects with at most one selected. Binding draws the selected item full size on its
 * effect colour, and the others at 95% on a transparent background. Every item view shares this
 * adapter as its click listener. onClick finds the tapped position through the bound RecyclerView,
 * toggles selectedType, tells the listener and rebinds all items. Until bindRecyclerView is
 * called, and after release, taps are ignored.
 */
package com.baidu.nani.record.editvideo.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.TbVImageView;
import com.baidu.nani.record.editvideo.data.EffectEntry;
import com.baidu.nani.record.editvideo.view.SelectMagicEffectView;
import com.baidu.nani.record.magicmusic.EffectColorUtil;
import com.baidu.nani.record.magicmusic.EffectType;
import com.baidu.nani.record.magicmusic.effect.BaseEffect;

import java.util.List;

/**
 * Magic effect list with single selection. A tap selects an effect and sends it to the listener;
 * a tap on the selected one clears it.
 */
public class MagicEffectAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private List<EffectEntry> effects;
    private RecyclerView recyclerView;
    private SelectMagicEffectView.EffectListener listener;
    /**
     * NO_MATCH means nothing is selected. Binding compares each entry's type with this value, so
     * entries that share a type would all show as selected.
     */
    private EffectType selectedType = EffectType.NO_MATCH;

    public MagicEffectAdapter(List<EffectEntry> effects) {
        this.effects = effects;
    }

    /**
     * The bound list tells which item a tap hit.
     */
    public void bindRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is inflated with a null parent, so the layout params set on the XML root are
        // not applied.
        return new MagicEffectViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_video_effect, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MagicEffectViewHolder h = (MagicEffectViewHolder) holder;
        EffectEntry data = effects.get(position);
        h.effectImage.setImageResource(data.imgRes);
        boolean selected = selectedType == data.effectType;
        h.effectImage.setScaleX(selected ? 1.0f : 0.95f);
        h.effectImage.setScaleY(selected ? 1.0f : 0.95f);
        // Only a GradientDrawable background is tinted, and any other background is left as drawn.
        // An alpha of 128 is about half opacity.
        if (h.effectImage.getBackground() instanceof GradientDrawable) {
            ((GradientDrawable) h.effectImage.getBackground()).setColor(selected ? EffectColorUtil.getEffectColor(data.effectType) : Color.TRANSPARENT);
            ((GradientDrawable) h.effectImage.getBackground()).setAlpha(128);
        }
        h.nameText.setText(data.name);
    }

    @Override
    public int getItemCount() {
        return effects.size();
    }

    @Override
    public void onClick(View v) {
        // A view that is no longer attached to the list gives NO_POSITION, as does any tap when no
        // list is bound. Such taps do nothing.
        int position = recyclerView == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(v);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        EffectType effectType = effects.get(position).effectType;
        // A tap on the selected effect clears it. For example, tapping item 2 twice calls
        // onEffectSelected and then onEffectCleared.
        if (effectType == selectedType) {
            selectedType = EffectType.NO_MATCH;
            if (listener != null) {
                listener.onEffectCleared();
            }
        } else {
            selectedType = effectType;
            // Each selection builds a new effect object through FilterEffectAdapter, and that
            // object gets baseType 1.
            BaseEffect effect = FilterEffectAdapter.createEffect(effectType);
            effect.baseType = 1;
            if (listener != null) {
                listener.onEffectSelected(effect);
            }
        }
        // The whole list is rebound because both the old and the new selected item change their
        // look, and the old position is not kept.
        notifyDataSetChanged();
    }

    public void setListener(SelectMagicEffectView.EffectListener listener) {
        this.listener = listener;
    }

    /**
     * Lets go of the list and the listener; taps after this do nothing.
     */
    public void release() {
        listener = null;
        recyclerView = null;
    }

    class MagicEffectViewHolder extends RecyclerView.ViewHolder {
        TbVImageView effectImage;
        TextView nameText;

        public MagicEffectViewHolder(View itemView) {
            super(itemView);
            effectImage = (TbVImageView) itemView.findViewById(R.id.iv_effect);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            // All holders share one listener. The position is looked up from the view at tap time,
            // so it stays right after items move.
            itemView.setOnClickListener(MagicEffectAdapter.this);
        }
    }
}
