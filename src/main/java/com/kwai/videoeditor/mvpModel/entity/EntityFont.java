/*
 * Serializable font style made of three ints: type index, color and size, settable at construction
 * or through setters.
 */
package com.kwai.videoeditor.mvpModel.entity;

import java.io.Serializable;

public class EntityFont implements Serializable {

  //字体的类型
  private int mFontType;
  //字体的颜色
  private int mFontColor;
  //字体的大小
  private int mFontSize;

  public EntityFont() {

  }

  public EntityFont(int mFontType, int mFontColor, int mFontSize) {
    this.mFontType = mFontType;
    this.mFontColor = mFontColor;
    this.mFontSize = mFontSize;
  }

  public int getFontType() {
    return mFontType;
  }

  public void setFontType(int mFontType) {
    this.mFontType = mFontType;
  }

  public int getFontColor() {
    return mFontColor;
  }

  public void setFontColor(int mFontColor) {
    this.mFontColor = mFontColor;
  }

  public int getFontSize() {
    return mFontSize;
  }

  public void setFontSize(int mFontSize) {
    this.mFontSize = mFontSize;
  }

  @Override
  public String toString() {
    // Builds a Chinese debug label, e.g. type 2, color 255, size 14 gives 字体类型索引:2; 字体颜色:255;
    // 字体大小14, with no colon before the size.
    return "字体类型索引:" + mFontType + "; 字体颜色:" + mFontColor + "; 字体大小" + mFontSize;
  }
}
