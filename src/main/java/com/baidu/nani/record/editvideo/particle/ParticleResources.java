/*
 * Maps each particle effect type to the ordered layers it is drawn with. Every call builds a new
 * list, so a caller may change the result without affecting later calls. A null result means the
 * type has no particle layers, and ParticleManager.applyEffectType rejects such a type on exactly
 * that check.
 */
package com.baidu.nani.record.editvideo.particle;

import com.baidu.nani.R;
import com.baidu.nani.record.magicmusic.EffectType;

import java.util.ArrayList;
import java.util.List;

/**
 * The layers each particle effect is drawn with: a sprite drawable and how its particles move
 * (ParticleLayer.LAYER_*).
 */
public class ParticleResources {

    /**
     * One layer of an effect: a drawable resource id and one of the ParticleLayer.LAYER_* motion
     * constants. The fields are final, and the constructor is package-private, so only this
     * package creates entries.
     */
    public static class ResourceEntry {
        public final int resourceId;
        public final int layerType;

        ResourceEntry(int resourceId, int layerType) {
            this.resourceId = resourceId;
            this.layerType = layerType;
        }
    }

    /**
     * Null for a type that is no particle effect.
     */
    public static List<ResourceEntry> getEffectResources(EffectType type) {
        // Checked before the switch because switching on a null enum throws NullPointerException.
        if (type == null) {
            return null;
        }
        // The result is never an empty list: each particle case adds at least one entry, and every
        // other type returns null from the default branch.
        List<ResourceEntry> entries = new ArrayList<>();
        switch (type) {
            case PARTICLE_HEART:
                entries.add(new ResourceEntry(R.drawable.heart_bg_particle, ParticleLayer.LAYER_SPRAY));
                break;
            case PARTICLE_FLAME:
                entries.add(new ResourceEntry(R.drawable.par_anim_little_flame, ParticleLayer.LAYER_RISE));
                break;
            // PINKSTAR and BOMB are the only types with two layers, so one touch drives two
            // sprites at once; BOMB reuses FLAME's sprite with the same rising motion.
            case PARTICLE_PINKSTAR:
                entries.add(new ResourceEntry(R.drawable.par_anim_swirl, ParticleLayer.LAYER_SPRAY));
                entries.add(new ResourceEntry(R.drawable.sakula_n_bg, ParticleLayer.LAYER_SPRAY));
                break;
            case PARTICLE_MAGICSTICK:
                entries.add(new ResourceEntry(R.drawable.par_anim_oblivion, ParticleLayer.LAYER_SPRAY));
                break;
            case PARTICLE_FLASH:
                entries.add(new ResourceEntry(R.drawable.par_anim_flash, ParticleLayer.LAYER_SPRAY));
                break;
            case PARTICLE_BOMB:
                entries.add(new ResourceEntry(R.drawable.par_anim_bomb, ParticleLayer.LAYER_SPRAY));
                entries.add(new ResourceEntry(R.drawable.par_anim_little_flame, ParticleLayer.LAYER_RISE));
                break;
            case PARTICLE_SAKULA:
                entries.add(new ResourceEntry(R.drawable.sakula_n_bg, ParticleLayer.LAYER_FALL));
                break;
            case PARTICLE_SNOWFLAKE:
                entries.add(new ResourceEntry(R.drawable.snowflake_bg_particle, ParticleLayer.LAYER_FALL));
                break;
            case PARTICLE_SNOW:
                entries.add(new ResourceEntry(R.drawable.snows_n_bg, ParticleLayer.LAYER_FALL));
                break;
            case PARTICLE_BANANA:
                entries.add(new ResourceEntry(R.drawable.banana_bg_paritcle, ParticleLayer.LAYER_SPRAY));
                break;
            // Any EffectType without a case above, including every non-particle type, lands here.
            default:
                return null;
        }
        return entries;
    }
}
