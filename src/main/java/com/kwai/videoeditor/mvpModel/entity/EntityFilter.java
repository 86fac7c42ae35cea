/*
 * Serializable base record for a filter choice: an SDK type code, a PNG name, an intensity and a
 * resource id, all set and read through plain accessors without validation. EntityUIFilter extends
 * it and fills the first three from a FilterEntity.
 */
package com.kwai.videoeditor.mvpModel.entity;

import java.io.Serializable;

public class EntityFilter implements Serializable {

  /**
   * Filter type codes from 1 to 20, where several names share one value: FILTER_TYPE_YH and
   * FILTER_TYPE_QN are both 5, and three names map to 6. A stored code therefore cannot tell which
   * of those names set it.
   */
  public static final int FILTER_TYPE_MT = 1;
  public static final int FILTER_TYPE_PF = 2;
  public static final int FILTER_TYPE_SFL = 3;
  public static final int FILTER_TYPE_FBB = 4;
  public static final int FILTER_TYPE_YH = 5;
  public static final int FILTER_TYPE_QN = 5;
  public static final int FILTER_TYPE_JT = 6;
  public static final int FILTER_TYPE_MKL = 6;
  public static final int FILTER_TYPE_NT = 6;
  public static final int FILTER_TYPE_NN = 7;
  public static final int FILTER_TYPE_ML = 7;
  public static final int FILTER_TYPE_BQL = 7;
  public static final int FILTER_TYPE_ZS = 8;
  public static final int FILTER_TYPE_BD = 8;
  public static final int FILTER_TYPE_MHT = 8;
  public static final int FILTER_TYPE_MS = 9;
  public static final int FILTER_TYPE_YM = 9;
  public static final int FILTER_TYPE_SMX = 10;
  public static final int FILTER_TYPE_NX = 11;
  public static final int FILTER_TYPE_YUMMY = 12;
  public static final int FILTER_TYPE_TASTY = 13;
  public static final int FILTER_TYPE_YGCL = 14;
  public static final int FILTER_TYPE_QL = 15;
  public static final int FILTER_TYPE_SX = 16;
  public static final int FILTER_TYPE_WG = 17;
  public static final int FILTER_TYPE_HY = 18;
  public static final int FILTER_TYPE_NG = 19;
  public static final int FILTER_TYPE_HB = 20;

  //滤镜的类型
  protected int mFilterSDKType;
  //滤镜的名字
  protected String mFilterTypePNGName;
  //滤镜的程度
  protected float mFilterValue;
  private int resId;

  public int getFilterSDKType() {
    return mFilterSDKType;
  }

  public void setFilterSDKType(int mFilterSDKType) {
    this.mFilterSDKType = mFilterSDKType;
  }

  public String getFilterTypePNGName() {
    return mFilterTypePNGName;
  }

  public void setFilterTypePNGName(String mFilterTypePNGName) {
    this.mFilterTypePNGName = mFilterTypePNGName;
  }

  public float getFilterValue() {
    return mFilterValue;
  }

  /**
   * Intensity is stored as given; no clamping to a range happens here.
   */
  public void setFilterValue(float mFilterValue) {
    this.mFilterValue = mFilterValue;
  }

  public int getResId() {
    return resId;
  }

  public void setResId(int resId) {
    this.resId = resId;
  }

}
