/*
 * Builds fixed sets of face-beauty parameters for recording and copies them into a JSON object for
 * monitoring. getBeautyLevel picks one preset in a switch and passes its twelve floats to
 * createBeautyLevel, which assigns them by position to a fresh instance. logMonitor later reads
 * every field back out under its own key. Each valid level gives a new object, so callers never
 * share a preset.
 */
package com.baidu.nani.record.filter;

import com.baidu.nani.corelib.util.LogUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Preset beauty parameters for the recording filter. Only levels 0 to 5 exist.
 */
public class BeautyLevel implements Serializable {

    /**
     * Holds the index the preset was built from, 0 to 5 for objects made by getBeautyLevel, and is
     * logged as beautyLevel_level.
     */
    public int level;
    public float beautyColorLevel;
    /**
     * Blur uses a larger scale than the other fields: presets run from 0.0 at level 0 up to 4.8,
     * while the rest stay between 0 and 1.
     */
    public float beautyBlurLevel;
    /**
     * logMonitor writes this under a literal key with the same spelling, so renaming the field
     * alone does not change the logged key.
     */
    public float beautyCheeckThin;
    public float beautyEnlargeEye;
    public float beautyRedLevel;
    /**
     * Every preset sets face shape to 1, level 0 included.
     */
    public float beautyFaceShapeLevel;
    public float brightEyesLevel;
    public float beautyTeethLevel;
    public float chinLevel; /* 下巴     0.5为初始值 */
    public float foreheadLevel;  /* 额头     0.5为初始值 */
    public float thinNoseLevel;  /* 鼻子     0.5为初始值 */
    public float mouthShape;  /* 嘴形     0.5为初始值 */

    /**
     * Any level outside 0 to 5 returns null.
     */
    public static BeautyLevel getBeautyLevel(int currentLevel) {
        // Starting at null lets the default branch fall through to the return with no extra code.
        BeautyLevel beautyLevel = null;
        switch (currentLevel) {
            // Level 0 zeroes color, blur, cheek, eye, red, bright-eye, teeth and nose, but keeps
            // face shape at 1 and chin, forehead and mouth at 0.5.
            case 0:
                // 恢复美颜
                beautyLevel = createBeautyLevel(currentLevel, 0f, 0.0f, 0f, 0f, 0f, 1f, 0.0f, 0.0f,
                        0.5f, 0.5f, 0.0f, 0.5f);
                break;
            case 1:
                // Arguments follow createBeautyLevel's parameter order. Here level 1 sets color
                // 0.2 and blur 1.8000001.
                beautyLevel = createBeautyLevel(currentLevel, 0.2f, 1.8000001f, 0.2f, 0.2f, 0.3f, 1f, 0.2f, 0.7f,
                        0.5f, 0.5f, 0.1f, 0.5f);
                break;
            case 2:
                // Color grows by 0.15 a level, giving 0.2, 0.35, 0.5, 0.65 and 0.8 for levels 1 to
                // 5, and blur grows by 1.2, from 1.8 to 3.0 to 4.2 at level 3.
                beautyLevel = createBeautyLevel(currentLevel, 0.35f, 3.0f, 0.25f, 0.3f, 0.4f, 1f, 0.3f, 0.7f,
                        0.5f, 0.5f, 0.1f, 0.5f);
                break;
            case 3:
                beautyLevel = createBeautyLevel(currentLevel, 0.5f, 4.2f, 0.3f, 0.4f, 0.5f, 1f, 0.4f, 0.7f,
                        0.5f, 0.5f, 0.2f, 0.5f);
                break;
            case 4:
                // Levels 4 and 5 share blur 4.8, so level 5 gets its extra strength from other
                // fields, for example nose 0.4 rising to 0.6.
                beautyLevel = createBeautyLevel(currentLevel, 0.65f, 4.8f, 0.4f, 0.5f, 0.5f, 1f, 0.5f, 0.8f,
                        0.5f, 0.5f, 0.4f, 0.5f);
                break;
            case 5:
                // Level 5 is the only preset with mouthShape 0.4; every other level uses 0.5.
                beautyLevel = createBeautyLevel(currentLevel, 0.8f, 4.8f, 0.5f, 0.6f, 0.6f, 1f, 0.6f, 1f,
                        0.5f, 0.5f, 0.6f, 0.4f);
                break;
            // Out-of-range levels leave beautyLevel null, and callers must check for it.
            default:
                break;
        }
        return beautyLevel;
    }

    /**
     * Fields are assigned strictly by position, so reordering parameters silently shifts every
     * preset.
     */
    private static BeautyLevel createBeautyLevel(int level, float beautyColorLevel, float beautyBlurLevel, float beautyCheekThin,
                                                 float beautyEnlargeEye, float beautyRedLevel, float beautyFaceShapeLevel, float brightEyesLevel,
                                                 float beautyTeethLevel, float chinLevel, float foreheadLevel, float thinNoseLevel, float mouthShape) {
        // A new instance per call means a caller changing the public fields cannot alter later
        // presets.
        BeautyLevel beautyLevel = new BeautyLevel();
        beautyLevel.level = level;
        beautyLevel.beautyColorLevel = beautyColorLevel;
        beautyLevel.beautyBlurLevel = beautyBlurLevel;
        beautyLevel.beautyCheeckThin = beautyCheekThin;
        beautyLevel.beautyEnlargeEye = beautyEnlargeEye;
        beautyLevel.beautyRedLevel = beautyRedLevel;
        beautyLevel.beautyFaceShapeLevel = beautyFaceShapeLevel;
        beautyLevel.brightEyesLevel = brightEyesLevel;
        beautyLevel.beautyTeethLevel = beautyTeethLevel;
        beautyLevel.chinLevel = chinLevel;
        beautyLevel.foreheadLevel = foreheadLevel;
        beautyLevel.thinNoseLevel = thinNoseLevel;
        beautyLevel.mouthShape = mouthShape;
        return beautyLevel;
    }

    /**
     * A null target is ignored. Each field goes under a key made of "beautyLevel_" plus the field
     * name. A failing put is logged, and keys already written stay.
     */
    public void logMonitor(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        try {
            jsonObject.put("beautyLevel_level", level);
            // Floats widen to double here, and JSONObject.put throws JSONException for NaN or
            // infinite values, which the catch below logs.
            jsonObject.put("beautyLevel_beautyColorLevel", beautyColorLevel);
            jsonObject.put("beautyLevel_beautyBlurLevel", beautyBlurLevel);
            jsonObject.put("beautyLevel_beautyCheeckThin", beautyCheeckThin);
            jsonObject.put("beautyLevel_beautyEnlargeEye", beautyEnlargeEye);
            jsonObject.put("beautyLevel_beautyRedLevel", beautyRedLevel);
            jsonObject.put("beautyLevel_beautyFaceShapeLevel", beautyFaceShapeLevel);
            jsonObject.put("beautyLevel_brightEyesLevel", brightEyesLevel);
            jsonObject.put("beautyLevel_beautyTeethLevel", beautyTeethLevel);
            jsonObject.put("beautyLevel_chinLevel", chinLevel);
            jsonObject.put("beautyLevel_foreheadLevel", foreheadLevel);
            jsonObject.put("beautyLevel_thinNoseLevel", thinNoseLevel);
            jsonObject.put("beautyLevel_mouthShape", mouthShape);
        } catch (Exception e) {
            LogUtil.log(e);
        }
    }
}
