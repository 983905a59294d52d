package com.baidu.nani.record.magicmusic;

import com.baidu.nani.record.magicmusic.effect.BaseEffect;

import java.util.List;

/**
 * Timeline rules for magic effects: a later effect covers the earlier ones where they overlap.
 */
public final class MagicEffectUtil {

    private MagicEffectUtil() {
    }

    /**
     * The effect showing at position, the latest added one winning; null when none covers it.
     */
    public static BaseEffect findEffectAt(int position, List<BaseEffect> effects) {
        if (effects == null) {
            return null;
        }
        for (int i = effects.size() - 1; i >= 0; i--) {
            BaseEffect effect = effects.get(i);
            if (effect != null && effect.startTime <= position && position <= effect.endTime) {
                return effect;
            }
        }
        return null;
    }

    /**
     * Adds effect to list, cutting the parts of earlier effects that it covers, so that the list
     * ends up with ranges that do not overlap. An earlier effect that spans the new one is split in
     * two.
     */
    public static void appendEffect(BaseEffect effect, List<BaseEffect> list) {
        if (effect == null || list == null) {
            return;
        }
        for (int i = list.size() - 1; i >= 0; i--) {
            BaseEffect old = list.get(i);
            if (old.endTime <= effect.startTime || old.startTime >= effect.endTime) {
                continue;
            }
            if (old.startTime >= effect.startTime && old.endTime <= effect.endTime) {
                list.remove(i);
            } else if (old.startTime < effect.startTime && old.endTime > effect.endTime) {
                BaseEffect tail = (BaseEffect) old.clone();
                tail.startTime = effect.endTime;
                old.endTime = effect.startTime;
                list.add(i + 1, tail);
            } else if (old.startTime < effect.startTime) {
                old.endTime = effect.startTime;
            } else {
                old.startTime = effect.endTime;
            }
        }
        list.add(effect);
    }
}
