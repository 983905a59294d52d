/*
 * Groups the particle layers of one effect type and forwards each lifecycle and rendering call to
 * every layer in list order. The constructor builds one layer per resource entry returned for the
 * type. Callers then lay out, start, update, draw, stop and release the whole group through single
 * calls.
 */
package com.baidu.nani.record.editvideo.particle;

import android.content.Context;

import com.baidu.nani.record.magicmusic.EffectType;

import java.util.ArrayList;
import java.util.List;

public class ParticleEffect2 {
    /**
     * Stays null when the type has no resource entries, which is why every method checks it before
     * iterating.
     */
    public List<ParticleLayer> layers;

    public ParticleEffect2(Context context, EffectType type) {
        List<ParticleResources.ResourceEntry> mResData = ParticleResources.getEffectResources(type);
        if (mResData != null) {
            for (ParticleResources.ResourceEntry e : mResData) {
                // Created lazily, so an empty or null resource list leaves layers null rather than
                // empty.
                if (layers == null) {
                    layers = new ArrayList<ParticleLayer>();
                }
                layers.add(new ParticleLayer(context, e.resourceId, e.layerType));
            }
        }
    }

    public void start() {
        if (layers != null && layers.size() > 0) {
            for (ParticleLayer layer : layers) {
                layer.start();
            }
        }
    }

    public void stop() {
        if (layers != null && layers.size() > 0) {
            for (ParticleLayer layer : layers) {
                layer.stop();
            }
        }
    }

    public void layout(float left, float top, int width, int height) {
        if (layers != null && layers.size() > 0) {
            for (ParticleLayer layer : layers) {
                layer.layout(left, top, width, height);
            }
        }
    }

    /**
     * 检查所有特效层级是否有激活，只要有一层级启动即返回true
     */
    public boolean hasActiveLayers() {
        if (layers != null && layers.size() > 0) {
            for (ParticleLayer layer : layers) {
                // Stops at the first active layer; with no layers the effect reports false.
                if (layer.isActive()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The same dt goes unchanged to every layer.
     */
    public void update(float dt) {
        if (layers != null && layers.size() > 0) {
            for (ParticleLayer layer : layers) {
                layer.update(dt);
            }
        }
    }

    public void release() {
        if (layers != null && layers.size() > 0) {
            for (ParticleLayer layer : layers) {
                layer.release();
            }
        }
    }


    /**
     * Every layer receives the same stMat and is drawn in list order, so later layers are drawn
     * after earlier ones.
     */
    public void draw(float[] stMat) {
        if (layers != null && layers.size() > 0) {
            for (ParticleLayer layer : layers) {
                layer.draw(stMat);
            }
        }
    }
}
