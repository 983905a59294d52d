/*
 * Draws each video frame through a magic effect and records when effects are applied. With no live
 * effect, drawFrame looks up a stored effect covering the playback position and draws it, or draws
 * the plain frame. onEffectSelected starts a live effect and adds it to the list with an empty
 * time range. While the effect stays live, drawFrame extends its end to the playback position, and
 * onEffectCleared closes it. shiftEffects mirrors all stored ranges for reversed playback.
 */
package com.baidu.nani.record.record.renderer;

import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.record.editvideo.view.SelectFilterEffectView;
import com.baidu.nani.record.faceunity.gles.FullScreenDrawer;
import com.baidu.nani.record.magicmusic.MagicEffectUtil;
import com.baidu.nani.record.magicmusic.effect.BaseEffect;
import com.baidu.nani.record.magicmusic.opengl.MagicEffectDrawer;
import com.baidu.nani.record.magicmusic.opengl.filter.FlashWhiteFilter;
import com.baidu.nani.record.magicmusic.opengl.filter.GlitchFilter;
import com.baidu.nani.record.magicmusic.opengl.filter.HallucinationFilter;
import com.baidu.nani.record.magicmusic.opengl.filter.MirrorFilter;
import com.baidu.nani.record.magicmusic.opengl.filter.ScaleFilter;
import com.baidu.nani.record.magicmusic.opengl.filter.ShakeFilter;
import com.baidu.nani.record.magicmusic.opengl.filter.SoulOutFilter;
import com.baidu.nani.record.record.presenter2.RecordContract;
import com.baidu.nani.record.record.data.RectBounds;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * 魔法特效渲染
 */
public class MagicEffectRenderer implements SelectFilterEffectView.EffectListener, GlRenderer {
    private RecordContract.VideoPlayerContract dataSource;

    private FullScreenDrawer fullScreenDrawer;

    /**
     * Briefly holds a playback position in onEffectSelected, then the wall-clock time a live
     * effect began, which drives its animation phase.
     */
    private long startTimeMs;
    /**
     * Volatile so values written by the selection callbacks are seen by drawFrame if they run on
     * different threads.
     */
    private volatile BaseEffect currentEffect;
    private List<BaseEffect> effects;//魔法特效
    private SelectFilterEffectView.EffectListener effectListener;

    public MagicEffectRenderer(RecordContract.VideoPlayerContract dataSource) {
        this.dataSource = dataSource;
        // A copy-on-write list can be iterated while effects are added to it; setEffects replaces
        // it with the caller's list.
        this.effects = new CopyOnWriteArrayList<>();
    }

    public void setEffectListener(SelectFilterEffectView.EffectListener listener) {
        this.effectListener = listener;
    }

    public List<BaseEffect> getEffects() {
        return this.effects;
    }

    public void setEffects(List<BaseEffect> effects) {
        this.effects = effects;
    }

    public void shiftEffects() {
        //魔法特效，视频反转后，特效要平移
        List<BaseEffect> magicEffectList = getEffects();
        if (!ListUtils.isListEmpty(magicEffectList)) {
            for (BaseEffect effect : magicEffectList) {
                int oldStart = effect.startTime;
                // Each range is mirrored around the duration: with a 10000 ms video, 2000 to 3000
                // becomes 7000 to 8000. The old start is saved first because the new end depends
                // on it.
                effect.startTime = (int) (dataSource.getDuration() - effect.endTime);
                effect.endTime = (int) (dataSource.getDuration() - oldStart);
            }
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {
        releaseGl();
    }

    @Override
    public void onStop() {
        releaseGl();
    }

    @Override
    public void initPrograms(FullScreenDrawer fullScreenEXT, FullScreenDrawer fullScreen2D) {
        // Only the 2D drawer is kept, for frames drawn with no effect.
        this.fullScreenDrawer = fullScreen2D;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void drawFrame(int textureId, float[] transformMatrix) {
        if (dataSource == null) {
            return;
        }
        try {
            int curProgress = (int) dataSource.getCurrentPosition();
            if (currentEffect == null) {
                BaseEffect effect = MagicEffectUtil.findEffectAt(curProgress, effects);
                if (effect != null) {
                    float percent = 0;
                    // Phase within the effect's cycle, taken from playback position. Example:
                    // start 1000, duration 400, position 1900 gives 900 % 400 = 100, so percent is
                    // 0.25. A zero duration leaves percent at 0.
                    if (effect.duration != 0) {
                        long spendTime = curProgress - effect.startTime;
                        long magicPointTime = spendTime % effect.duration;
                        percent =  magicPointTime/ (1.0f * effect.duration);
                    }
                    MagicEffectDrawer.drawEffect(textureId, MagicEffectDrawer.vertexCoords, MagicEffectDrawer.textureCoords, transformMatrix, effect, percent);

                } else {
                    fullScreenDrawer.drawFrame(textureId, transformMatrix);
                }
            } else {
                float percent = 0;
                // A live effect's phase comes from the wall clock since selection, not from
                // playback position.
                if (currentEffect.duration != 0) {
                    long   currentTime = System. currentTimeMillis();
                    long spendTime = currentTime - startTimeMs;
                    long magicPointTime = spendTime % currentEffect.duration;
                    percent = (float) magicPointTime / (1.0f * currentEffect.duration);
                }



                // Playing forward past the end stretches the live range, for example from 2000 to
                // 2500. If playback is now before the start, as after looping back, the earlier
                // range is kept and a clone begins a new range at the current position.
                if (curProgress >= currentEffect.endTime) {
                    currentEffect.endTime = curProgress;
                } else if (curProgress < currentEffect.startTime) {
                    currentEffect = (BaseEffect) currentEffect.clone();
                    currentEffect.startTime = curProgress;
                    currentEffect.endTime = curProgress;
                    effects.add(currentEffect);
                }
                MagicEffectDrawer.drawEffect(textureId, MagicEffectDrawer.vertexCoords, MagicEffectDrawer.textureCoords, transformMatrix, currentEffect, percent);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    @Override
    public void setMode(int mode) {

    }

    @Override
    public void setViewport(RectBounds glViewPortLocation) {

    }

    @Override
    public void onEffectSelected(BaseEffect baseEffect) {
        if (baseEffect != null) {
            if (dataSource == null) {
                return;
            }
            dataSource.setMuted(false);
            // Nothing starts once playback has completed; the data source is unmuted either way.
            if (!dataSource.isCompleted()) {
                // The effect starts 100 ms before the current position, clamped to 0, and its
                // range starts empty.
                startTimeMs = dataSource.getCurrentPosition() - 100L;
                if (startTimeMs < 0) {
                    startTimeMs = 0;
                }
                currentEffect = baseEffect;
                currentEffect.startTime = (int) startTimeMs;
                // startTimeMs now switches to wall-clock time for the phase computed in drawFrame.
                startTimeMs = System.currentTimeMillis();
                currentEffect.endTime = currentEffect.startTime;
                effects.add(currentEffect);
                if (effectListener != null) {
                    effectListener.onEffectSelected(baseEffect);
                }

                StatsEvent event = new StatsEvent("c12871")
                        .put("obj_id", baseEffect.effectType.getType());
                StatsReporter.report(event);
            }
        }

    }

    @Override
    public void onEffectCleared() {
        if (currentEffect != null) {
            if (dataSource == null) {
                return;
            }
            // The end is only moved forward, never back, when the effect is cleared.
            if (currentEffect.endTime < dataSource.getCurrentPosition()) {
                currentEffect.endTime = (int) dataSource.getCurrentPosition();
            }
            startTimeMs = 0;
            currentEffect = null;
            if (effectListener != null) {
                effectListener.onEffectCleared();
            }
        }
    }

    private void releaseGl() {
        // Frees the filter classes' resources on pause and stop.
        SoulOutFilter.release();
        ShakeFilter.release();
        GlitchFilter.release();
        FlashWhiteFilter.release();
        MirrorFilter.release();
        ScaleFilter.release();
        HallucinationFilter.release();
    }

}
