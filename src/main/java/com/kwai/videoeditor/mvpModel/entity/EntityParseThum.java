/*
 * Serializable result holder for thumbnail extraction: a first-frame Bitmap, a list of Bitmaps,
 * frame counts as both int and float, a base time, a first-frame flag and an index, all with plain
 * accessors.
 */
package com.kwai.videoeditor.mvpModel.entity;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;

public class EntityParseThum implements Serializable {
    //第一帧的数据
    private Bitmap firstFrame;
    /**
     * The list is stored and returned by reference, so callers share and can mutate the same
     * ArrayList.
     */
    private ArrayList<Bitmap> arrayListBitmap;
    //有效帧的数量
    private int bitMapcount;
    //时间基准
    private double baseTimeFirstFrame;
    /**
     * Float companion to the int count; the two are set independently and nothing keeps them
     * equal.
     */
    private float realBtimapCount;
    private boolean isFirstFrame;

    public float getRealBtimapCount() {
        return realBtimapCount;
    }

    public void setRealBtimapCount(float realBtimapCount) {
        this.realBtimapCount = realBtimapCount;
    }

    public double getBaseTimeFirstFrame() {
        return baseTimeFirstFrame;
    }

    public void setBaseTimeFirstFrame(double baseTimeFirstFrame) {
        this.baseTimeFirstFrame = baseTimeFirstFrame;
    }

    public Bitmap getFirstFrame() {
        return firstFrame;
    }

    public void setFirstFrame(Bitmap firstFrame) {
        this.firstFrame = firstFrame;
    }

    public ArrayList<Bitmap> getArrayListBitmap() {
        return arrayListBitmap;
    }

    public void setArrayListBitmap(ArrayList<Bitmap> arrayListBitmap) {
        this.arrayListBitmap = arrayListBitmap;
    }

    public int getBitMapcount() {
        return bitMapcount;
    }

    public void setBitMapcount(int bitMapcount) {
        this.bitMapcount = bitMapcount;
    }

    public boolean isFirstFrame() {
        return isFirstFrame;
    }

    /**
     * Overloads setFirstFrame(Bitmap) but writes the boolean flag, not the frame; passing a Bitmap
     * or a boolean picks which field changes.
     */
    public void setFirstFrame(boolean firstFrame) {
        isFirstFrame = firstFrame;
    }

    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
