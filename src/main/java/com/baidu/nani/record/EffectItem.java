/*
 * A serializable holder for one recording effect choice: a display name, a value of any type, a
 * cover resource id, a type code meant to match one of the TYPE_ constants, and a same flag.
 * Fields are set through the four-argument constructor or the setters; nothing here checks the
 * type code or the flag.
 */
package com.baidu.nani.record;

import java.io.Serializable;

/**
 * Serializing an item succeeds only if its value of type T is itself serializable, since mValue is
 * a non-transient field.
 */
public class EffectItem<T> implements Serializable {
    public static final int TYPE_BEAUTY = 1;
    public static final int TYPE_FILTER = 2;
    public static final int TYPE_MUSIC = 3;

    /**
     * 特效名称
     */
    private String mName;
    /**
     * 特效值
     */
    private T mValue;
    /**
     * 缩略图
     */
    private int mCoverId;
    /***特效类型*/
    private int mType;
    /**
     * Set only through setSame and read through isSame; no other method here uses it.
     */
    private boolean mIsSame;

    /**
     * Leaves name and value null, cover id and type 0, and the flag false until the setters are
     * called. A type of 0 matches none of the TYPE_ constants.
     */
    public EffectItem() {

    }

    public EffectItem(int type, String name, T value, int coverId) {
        this.mType = type;
        this.mName = name;
        this.mValue = value;
        this.mCoverId = coverId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public int getCoverId() {
        return mCoverId;
    }

    public void setCoverId(int coverId) {
        this.mCoverId = coverId;
    }

    public T getValue() {
        return mValue;
    }

    public void setValue(T value) {
        this.mValue = value;
    }

    public int getType() {
        return mType;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    public boolean isSame() {
        return mIsSame;
    }

    public void setSame(boolean isuse) {
        mIsSame = isuse;
    }
}
