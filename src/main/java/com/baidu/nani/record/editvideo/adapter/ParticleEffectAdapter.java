/*
 * Binds effect entries to RecyclerView rows as a single-choice list, with the chosen type held in
 * selectedType, which starts at PARTICLE_HEART. A click on a row reads the EffectType tagged on
 * it, passes a new BaseEffect of that type to the listener, records the choice, reports a stats
 * event and rebinds every row so the selection marks move. Each bind starts the frame animation of
 * the row's image.
 */
package com.baidu.nani.record.editvideo.adapter;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.nani.R;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.widget.TbVImageView;
import com.baidu.nani.record.editvideo.data.EffectEntry;
import com.baidu.nani.record.editvideo.view.SelectParticleEffectView;
import com.baidu.nani.record.magicmusic.EffectColorUtil;
import com.baidu.nani.record.magicmusic.EffectType;
import com.baidu.nani.record.magicmusic.effect.BaseEffect;

import java.util.List;

public class ParticleEffectAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * Must not be null, since getItemCount reads its size directly.
     */
    private List<EffectEntry> effects;
    private RecyclerView recyclerView;
    private SelectParticleEffectView.ParticleEffectListener listener;
    /**
     * Decides which row bindViewHolder draws as selected; in the shown code only onClick changes
     * it.
     */
    private EffectType selectedType = EffectType.PARTICLE_HEART;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only ever makes ParticleEffectViewHolder.
        bindViewHolder((ParticleEffectViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ParticleEffectAdapter(List<EffectEntry> effects) {
        this.effects = effects;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public ParticleEffectViewHolder createHolder(ViewGroup parent, int viewType) {
        return new ParticleEffectViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_video_effect_particle, null));
    }

    /**
     * Positions outside the list and null entries leave the holder untouched.
     */
    public void bindViewHolder(ParticleEffectViewHolder holder, int position) {
        if (effects != null) {
            if (position >= 0 && position <= effects.size() - 1) {
                EffectEntry data = effects.get(position);
                if (data != null) {
                    // A positive imgBgRes sets a mutated copy of the drawable, so recolouring it
                    // below does not change other views that share that resource.
                    if (data.imgBgRes > 0) {
                        holder.effectImage.setBackgroundDrawable(NaniApplication2.getInstance().getResources().getDrawable(data.imgBgRes).mutate());
                    }
                    // Selected row: corner hidden, selection images and dim layer shown, and the
                    // background filled with the effect's colour.
                    if (selectedType == data.effectType) {
                        holder.cornerView.setVisibility(View.INVISIBLE);
                        holder.selectImage.setVisibility(View.VISIBLE);
                        holder.selectImg.setVisibility(View.VISIBLE);
                        holder.dimView.setVisibility(View.VISIBLE);
                        if (holder.effectImage.getBackground() instanceof GradientDrawable){
                            int color;
                            // TIME_REPEAT gets the fixed colour rgb(255,106,76) instead of the
                            // EffectColorUtil lookup.
                            if (data.effectType != EffectType.TIME_REPEAT){
                                color = EffectColorUtil.getEffectColor(data.effectType);
                            }else {
                                color = Color.rgb(255,106,76);
                            }

                            ((GradientDrawable) holder.effectImage.getBackground()).setColor(color);
                        }
                    } else {
                        // Unselected rows are reset in full, because holders are reused across
                        // positions.
                        if (holder.effectImage.getBackground() instanceof GradientDrawable){
                            ((GradientDrawable) holder.effectImage.getBackground()).setColor(Color.TRANSPARENT);
                        }
                        holder.cornerView.setVisibility(View.VISIBLE);
                        holder.selectImage.setVisibility(View.INVISIBLE);
                        holder.selectImg.setVisibility(View.INVISIBLE);
                        holder.dimView.setVisibility(View.INVISIBLE);
                    }
                    holder.effectImage.setImageResource(data.imgRes);

                    // The image resource must be an AnimationDrawable, because it is cast and
                    // started on every bind.
                    AnimationDrawable mAnimationDrawable = (AnimationDrawable) holder.effectImage.getDrawable();
                    mAnimationDrawable.start();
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

    public void setOnEffectSelectedListener(SelectParticleEffectView.ParticleEffectListener listener) {
        this.listener = listener;
    }

    /**
     * Views without an EffectType tag are ignored. The listener hears of the choice before
     * selectedType changes, and notifyDataSetChanged redraws every row rather than only the old
     * and new ones.
     */
    @Override
    public void onClick(View v) {
        if (v.getTag(R.id.iv_effect) instanceof EffectType) {
            EffectType effectType = (EffectType) v.getTag(R.id.iv_effect);
            if (listener != null) {
                listener.onEffectSelected(createEffect(effectType));
            }
            selectedType = effectType;
            // Reports the chosen type's value under obj_id.
            StatsReporter.report(new StatsEvent("c12871")
                    .addParam("obj_id", selectedType.getType()));
            notifyDataSetChanged();
        }

    }

    class ParticleEffectViewHolder extends RecyclerView.ViewHolder {

        TbVImageView effectImage;
        TbVImageView selectImage;

        TextView nameText;
        TbVImageView selectImg;
        View cornerView;
        View dimView;
        ImageView sameIcon;

        /**
         * Each row shows a default image until it is bound, and the adapter itself is set as every
         * row's click listener.
         */
        public ParticleEffectViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(itemView);
            effectImage = (TbVImageView) itemView.findViewById(R.id.iv_effect);
            selectImage = (TbVImageView) itemView.findViewById(R.id.iv_effect_select);

            nameText = (TextView) itemView.findViewById(R.id.tv_name);

            effectImage.setImageResource(R.drawable.par_anim_bomb);

            selectImg = (TbVImageView) itemView.findViewById(R.id.iv_effect_select_img);

            cornerView = itemView.findViewById(R.id.iv_conor_image);
            dimView = itemView.findViewById(R.id.iv_effect_selct_dim);
            sameIcon = (ImageView) itemView.findViewById(R.id.iv_same);
            itemView.setOnClickListener(ParticleEffectAdapter.this);
        }
    }
}
