package com.baidu.nani.record.magicmusic;

/**
 * Every video effect the editor offers: magic filters (base type 1), time effects (2), particles
 * (3) and transitions (4). The type code goes into stats and saved effect lists.
 */
public enum EffectType {
    NO_MATCH(-1),
    NO(0),
    WHITE_BLACK(1),
    SCALE_BIG(2),
    SOUL_OUT(3),
    SCALE_SMALL(4),
    TIME_REPEAT(5),
    TIME_REVERSE(6),
    PARTICLE_HEART(7),
    PARTICLE_FLAME(8),
    PARTICLE_PINKSTAR(9),
    PARTICLE_MAGICSTICK(10),
    PARTICLE_FLASH(11),
    PARTICLE_BOMB(12),
    PARTICLE_SAKULA(13),
    PARTICLE_SNOWFLAKE(14),
    PARTICLE_SNOW(15),
    PARTICLE_BANANA(16),
    TRANSITION_BOTH_SCREEN(17),
    TRANSITION_TRAN_LEFT(18),
    TRANSITION_TRAN_RIGHT(19),
    TRANSITION_TRAN_REPEAT(20),
    TRANSITION_ALPHA_ONE(21),
    TRANSITION_ALPHA_TWO(22),
    TRANSITION_ALPHA_REPEAT(23),
    TRANSITION_TWO(24),
    TRANSITION_ONE(25),
    TRANSITION_SHADOW(26);

    private final int type;

    EffectType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * An unknown code gives NO_MATCH.
     */
    public static EffectType findType(int type) {
        for (EffectType effectType : values()) {
            if (effectType.type == type) {
                return effectType;
            }
        }
        return NO_MATCH;
    }
}
