/*
 * Plain serializable holder for one cover's UI settings: text content, a type code, font type, an
 * Android Point for the text position, a display time and a drawable resource id, each behind a
 * getter and setter with no checks.
 */
package com.kwai.videoeditor.mvpModel.entity;

import android.graphics.Point;

import java.io.Serializable;

public class EntityCoverUI implements Serializable {
    /**
     * Type codes 0 to 7; setType accepts any int, so nothing ties a stored type to these values.
     */
    public static final int COVERER_TYPE_0       = 0;
    public static final int COVERER_TYPE_1       = 1;


    public static final int COVERER_TYPE_2       = 2;
    public static final int COVERER_TYPE_3       = 3;
    public static final int COVERER_TYPE_4       = 4;
    public static final int COVERER_TYPE_5       = 5;
    public static final int COVERER_TYPE_6       = 6;
    public static final int COVERER_TYPE_7       = 7;
    private String Content;
    private int mType;//封面类型
    private int mFontType;//字体类型
    private Point mPoint;//字体的位置
    private long mCoverTime;//封面的出现时间
    private int resTypeDrawID;

    public int getType() {
        return mType;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public int getFontType() {
        return mFontType;
    }

    public void setFontType(int mFontType) {
        this.mFontType = mFontType;
    }

    public Point getPoint() {
        return mPoint;
    }

    /**
     * Stores the caller's Point by reference, so moving that Point later changes this cover's
     * position too.
     */
    public void setPoint(Point mPoint) {
        this.mPoint = mPoint;
    }

    public long getCoverTime() {
        return mCoverTime;
    }

    public void setCoverTime(long mCoverTime) {
        this.mCoverTime = mCoverTime;
    }

    public int getResTypeDrawID() {
        return resTypeDrawID;
    }

    public void setResTypeDrawID(int resTypeDrawID) {
        this.resTypeDrawID = resTypeDrawID;
    }
}
