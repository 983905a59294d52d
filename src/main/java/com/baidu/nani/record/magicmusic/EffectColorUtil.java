/*
 * Maps an effect's type code onto a fixed palette, wrapping by modulo, and gives transparent for a
 * null or negative type.
 */
package com.baidu.nani.record.magicmusic;

import android.graphics.Color;

/**
 * The colour that marks each effect on the timeline and on its pressed button.
 */
public final class EffectColorUtil {
    private static final int[] COLORS = {
            Color.parseColor("#FF4A6B"), Color.parseColor("#FFB33C"), Color.parseColor("#3CD1FF"),
            Color.parseColor("#7B61FF"), Color.parseColor("#2EDB8C"), Color.parseColor("#FF6FD8"),
    };

    private EffectColorUtil() {
    }

    public static int getEffectColor(EffectType effectType) {
        if (effectType == null || effectType.getType() < 0) {
            return Color.TRANSPARENT;
        }
        // Codes wrap around the palette: code 7 gives 7 % 6 = 1, the second colour.
        return COLORS[effectType.getType() % COLORS.length];
    }

    public static int getColor(EffectType effectType) {
        return getEffectColor(effectType);
    }
}
