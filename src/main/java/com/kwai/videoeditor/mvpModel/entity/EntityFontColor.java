/*
 * Serializable wrapper around a single int font color, set at construction and changeable later
 * through its setter.
 */
package com.kwai.videoeditor.mvpModel.entity;

import java.io.Serializable;

/**
 * 字体的颜色
 */

public class EntityFontColor implements Serializable {
    //字体的颜色
    private int mFontColor;

    public EntityFontColor(int mFontColor) {
        this.mFontColor = mFontColor;
    }

    public int getFontColor() {
        return mFontColor;
    }

    public void setFontColor(int mFontColor) {
        this.mFontColor = mFontColor;
    }
}
