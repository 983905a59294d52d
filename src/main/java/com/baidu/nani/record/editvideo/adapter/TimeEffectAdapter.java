/*
 * Binds effect entries to RecyclerView rows as a single-choice list whose choice is held in
 * selectedType. It starts at NO and can be set from outside through setSelectedType. A click on a
 * row sends a new BaseEffect of the row's type to the listener, makes that type the selection and
 * rebinds every row. The selected row is drawn at full scale on its effect colour at alpha 128,
 * and the others at 0.95 scale on a transparent background.
 */
package com.baidu.nani.record.editvideo.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.TbVImageView;
import com.baidu.nani.record.editvideo.data.EffectEntry;
import com.baidu.nani.record.editvideo.view.SelectTimeEffectView;
import com.baidu.nani.record.magicmusic.EffectColorUtil;
import com.baidu.nani.record.magicmusic.EffectType;
import com.baidu.nani.record.magicmusic.effect.BaseEffect;

import java.util.List;

public class TimeEffectAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * Must not be null, since getItemCount reads its size directly.
     */
    private List<EffectEntry> effects;
    private SelectTimeEffectView.TimeEffectListener listener;
    private EffectType selectedType = EffectType.NO;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only ever makes TimeEffectViewHolder.
        bindViewHolder((TimeEffectViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public TimeEffectAdapter(List<EffectEntry> effects) {
        this.effects = effects;
    }

    public TimeEffectViewHolder createHolder(ViewGroup parent, int viewType) {
        return new TimeEffectViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_video_effect, null));
    }

    /**
     * Only stores the type; rows show the change after the next rebind, which this method does not
     * trigger.
     */
    public void setSelectedType(EffectType currentEffectType) {
        this.selectedType = currentEffectType;
    }

    /**
     * Positions outside the list and null entries leave the holder untouched.
     */
    public void bindViewHolder(TimeEffectViewHolder holder, int position) {
        if (effects != null) {
            if (position >= 0 && position <= effects.size() - 1) {
                EffectEntry data = effects.get(position);
                if (data != null) {
                    holder.effectImage.setImageResource(data.imgRes);
                    // Compared by identity, which for enum constants is the same as equality.
                    if (selectedType == data.effectType){
                        holder.effectImage.setScaleX(1.0f);
                        holder.effectImage.setScaleY(1.0f);
                        if (holder.effectImage.getBackground() instanceof GradientDrawable){
                            int color = EffectColorUtil.getEffectColor(data.effectType);
                            ((GradientDrawable) holder.effectImage.getBackground()).setColor(color);
                            ((GradientDrawable) holder.effectImage.getBackground()).setAlpha(128);
                        }
                    }else{
                        // Unselected rows are reset in full, because holders are reused across
                        // positions.
                        holder.effectImage.setScaleX(0.95f);
                        holder.effectImage.setScaleY(0.95f);
                        if (holder.effectImage.getBackground() instanceof GradientDrawable){
                            ((GradientDrawable) holder.effectImage.getBackground()).setColor(Color.TRANSPARENT);
                        }
                    }
                    holder.nameText.setText(data.name);

                    // onClick reads this tag back.
                    holder.itemView.setTag(R.id.iv_effect, data.effectType);
                    if (data.selected) {
                        holder.sameIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.sameIcon.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return effects.size();
    }

    /**
     * Only the type is set; every other BaseEffect field keeps its default.
     */
    private BaseEffect createEffect(EffectType effectType) {
        BaseEffect effect = new BaseEffect();
        effect.effectType = effectType;
        return effect;
    }

    public void setOnEffectSelectedListener(SelectTimeEffectView.TimeEffectListener listener) {
        this.listener = listener;
    }

    /**
     * Views without an EffectType tag are ignored. The listener hears of the choice before
     * selectedType changes, and notifyDataSetChanged then redraws every row.
     */
    @Override
    public void onClick(View v) {
        if (v.getTag(R.id.iv_effect) instanceof EffectType) {
            EffectType effectType = (EffectType) v.getTag(R.id.iv_effect);
            if (listener != null) {
                listener.onEffectSelected(createEffect(effectType));
            }
            selectedType = effectType;
            notifyDataSetChanged();
        }
    }

    class TimeEffectViewHolder extends RecyclerView.ViewHolder {
        TbVImageView effectImage;
        TextView nameText;
        ImageView sameIcon;

        /**
         * Every row shares the adapter itself as its click listener.
         */
        public TimeEffectViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(itemView);
            effectImage = (TbVImageView) itemView.findViewById(R.id.iv_effect);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            sameIcon = (ImageView) itemView.findViewById(R.id.iv_same);
            itemView.setOnClickListener(TimeEffectAdapter.this);
        }
    }

}
