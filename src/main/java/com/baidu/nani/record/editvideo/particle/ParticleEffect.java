/*
 * Holds one particle effect: its type and an ordered list of touch position containers. Effects
 * can be copied with clone and compared with equals.
 */
package com.baidu.nani.record.editvideo.particle;

import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.record.magicmusic.EffectType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ParticleEffect implements Serializable, Cloneable {
    public EffectType mType;
    /**
     * Null after the no-argument constructor, and an empty list after the typed one.
     */
    public List<PositionContainer> mTouchList;

    public ParticleEffect() {
    }

    public ParticleEffect(EffectType type) {
        mType = type;
        mTouchList = new ArrayList<>();
    }

    public boolean isNullData() {
        return ListUtils.isListEmpty(mTouchList);
    }

    /**
     * Copies the type and clones each container into a new list. A null or empty source list
     * leaves the copy's list null. If an exception occurs it is logged and the partly filled copy
     * is returned.
     */
    @Override
    public Object clone() {
        ParticleEffect effect = new ParticleEffect();
        try {
            effect.mType = mType;
            if (!ListUtils.isListEmpty(mTouchList)) {
                List<PositionContainer> list = new ArrayList<PositionContainer>();
                for (PositionContainer c : mTouchList) {
                    list.add((PositionContainer) c.clone());
                }
                effect.mTouchList = list;
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return effect;
    }

    /**
     * This overloads rather than overrides Object.equals, so collections and Object-typed calls
     * won't use it. Both lists null counts as equal, but a null list and an empty one differ.
     * Elements are compared in order, and a null element matches only null.
     */
    public boolean equals(ParticleEffect effect) {
        if (effect == null || effect.mType != mType) {
            return false;
        }
        if (effect.mTouchList == null && mTouchList == null) {
            return true;
        }
        if (effect.mTouchList == null || mTouchList == null || effect.mTouchList.size() != mTouchList.size()) {
            return false;
        }
        int size = mTouchList.size();
        for (int i = 0; i < size; i++) {
            PositionContainer left = mTouchList.get(i);
            PositionContainer right = effect.mTouchList.get(i);
            if (left == null && right == null) {
                continue;
            }
            if (left == null || right == null) {
                return false;
            }

            if (!left.equals(right)) {
                return false;
            }

        }
        return true;
    }
}
