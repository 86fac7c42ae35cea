/*
 * Serializable font record holding a type id, a download URL and a display name; the int
 * constructor sets only the type, the others come from setters.
 */
package com.kwai.videoeditor.mvpModel.entity;

import java.io.Serializable;

/**
 * 字体数据类
 */
public class EntityFontType implements Serializable {

  private int mFontType;
  //字体存储路径
  private String mPath;
  //字体的下载路径
  private String mUrl;
  //字体的名字
  private String mName;


  public EntityFontType(int mFontType) {
    this.mFontType = mFontType;
  }

  /**
   * Leaves every field at its default: type 0 and null strings.
   */
  public EntityFontType() {

  }

  public int getFontType() {
    return mFontType;
  }

  public void setFontType(int mFontType) {
    this.mFontType = mFontType;
  }

  public void setUrl(String url) {
    this.mUrl = url;
  }

  public String getUrl() {
    return this.mUrl;
  }

  public void setName(String name) {
    this.mName = name;
  }

  public String getName() {
    return this.mName;
  }
}
