/*
 * Holds the four groups of effects placed on one video. Any group may be null, and every reader
 * checks for that. Deep copying, equality and hashing all go through a full Java serialization of
 * the object, so every effect object it holds must be serializable. The static checks take a
 * possibly null instance.
 */
package com.baidu.nani.record.magicmusic;

import com.baidu.nani.record.editvideo.particle.ParticleEffect;
import com.baidu.nani.record.magicmusic.effect.BaseEffect;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * All effects placed on a video: magic filters, particles, one time effect and transitions. It
 * travels between the screens as the "video_effect_data" extra.
 */
public class VideoEffectData implements Serializable, Cloneable {
    /**
     * Magic filter effects; null or empty means none are placed.
     */
    private List<BaseEffect> magicEffectList;
    private List<ParticleEffect> particleEffect;
    private BaseEffect timeEffect;
    private List<BaseEffect> transitionEffectList;

    public List<BaseEffect> getMagicEffectList() {
        return magicEffectList;
    }

    public void setMagicEffectList(List<BaseEffect> magicEffectList) {
        this.magicEffectList = magicEffectList;
    }

    public List<ParticleEffect> getParticleEffect() {
        return particleEffect;
    }

    public void setParticleEffect(List<ParticleEffect> particleEffect) {
        this.particleEffect = particleEffect;
    }

    public BaseEffect getTimeEffect() {
        return timeEffect;
    }

    public void setTimeEffect(BaseEffect timeEffect) {
        this.timeEffect = timeEffect;
    }

    public List<BaseEffect> getTransitionEffectList() {
        return transitionEffectList;
    }

    public void setTransitionEffectList(List<BaseEffect> transitionEffectList) {
        this.transitionEffectList = transitionEffectList;
    }

    /**
     * True when at least one particle effect has a touch.
     */
    public boolean hasParticleEffect() {
        // Null entries are skipped, and an effect counts only once isNullData is false.
        if (particleEffect != null) {
            for (ParticleEffect effect : particleEffect) {
                if (effect != null && !effect.isNullData()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Drops particle effects that were chosen but never drawn.
     */
    public void cleanNullParticleData() {
        if (particleEffect != null) {
            // Removal goes through the iterator, so the list must support removal; a fixed-size
            // list would throw UnsupportedOperationException here.
            Iterator<ParticleEffect> it = particleEffect.iterator();
            while (it.hasNext()) {
                ParticleEffect effect = it.next();
                if (effect == null || effect.isNullData()) {
                    it.remove();
                }
            }
        }
    }

    public static boolean hasReverseTimeEffect(VideoEffectData data) {
        return data != null && data.timeEffect != null && data.timeEffect.effectType == EffectType.TIME_REVERSE;
    }

    public static boolean hasRepeatTimeEffect(VideoEffectData data) {
        return data != null && data.timeEffect != null && data.timeEffect.effectType == EffectType.TIME_REPEAT;
    }

    /**
     * True when any effect is placed.
     */
    public static boolean hasEffect(VideoEffectData data) {
        // A time effect counts unless its type is NO. A particle list counts only when some entry
        // holds data.
        return data != null && ((data.magicEffectList != null && !data.magicEffectList.isEmpty())
                || data.hasParticleEffect()
                || (data.timeEffect != null && data.timeEffect.effectType != EffectType.NO)
                || (data.transitionEffectList != null && !data.transitionEffectList.isEmpty()));
    }

    /**
     * A deep copy: changing the copy's effects leaves these alone.
     */
    @Override
    public Object clone() {
        // Serializing and then reading back builds a new object graph, so no effect object is
        // shared with the original. A serialization failure surfaces as IllegalStateException.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(toBytes()))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Equal when both hold the same effects with the same values.
     */
    @Override
    public boolean equals(Object o) {
        // Compares the serialized bytes, so the result follows the field values and the list
        // classes as serialization writes them. Each call serializes both objects in full.
        return o instanceof VideoEffectData && Arrays.equals(toBytes(), ((VideoEffectData) o).toBytes());
    }

    @Override
    public int hashCode() {
        // Hashes the same bytes that equals compares, which keeps the two consistent.
        return Arrays.hashCode(toBytes());
    }

    private byte[] toBytes() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            // Writes this whole object graph, including every list and effect it holds.
            out.writeObject(this);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }
}
