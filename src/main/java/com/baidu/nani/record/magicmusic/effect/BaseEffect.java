package com.baidu.nani.record.magicmusic.effect;

import com.baidu.nani.record.magicmusic.EffectType;

import java.io.Serializable;

/**
 * One effect placed on the video timeline, in milliseconds of playback.
 */
public class BaseEffect implements Serializable, Cloneable {
    public EffectType effectType = EffectType.NO_MATCH;
    /**
     * 1 magic filter, 2 time effect, 3 particle, 4 transition.
     */
    public int baseType;
    public int startTime;
    public int endTime;
    /**
     * Length of one animation cycle; 0 means the effect does not animate.
     */
    public int duration;
    /**
     * Part of each cycle, in percent, over which the animation runs.
     */
    public double startPercentage;
    public double endPercentage = 100.0d;

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
