package com.baidu.nani.record.editvideo.particle;

import com.baidu.nani.record.magicmusic.EffectType;

import java.util.Locale;

public class ParticleEffectUtils {

    /**
     * The name a particle effect is reported under when a video is posted: the type's name without
     * the PARTICLE_ prefix, in lower case ("heart" for PARTICLE_HEART). Null gives "".
     */
    public static String getTypeName(EffectType type) {
        if (type == null) {
            return "";
        }
        String name = type.name();
        if (name.startsWith("PARTICLE_")) {
            name = name.substring("PARTICLE_".length());
        }
        return name.toLowerCase(Locale.US);
    }
}
