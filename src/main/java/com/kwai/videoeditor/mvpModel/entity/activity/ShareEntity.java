/*
 * Pairs a campaign's info with an icon URL, a platform share entity and a local drawable id, with
 * setters for every field except the icon URL.
 */
package com.kwai.videoeditor.mvpModel.entity.activity;

import com.kwai.videoeditor.mvpModel.entity.share.EntityPlatformShare;

import java.io.Serializable;

public class ShareEntity implements Serializable{

  private String iconUrl;
  private CampaignInfoEntity info;

  //对应需要动态组装到分享的平台字符串entity
  private EntityPlatformShare sharePlatformInfo;
  /**
   * Starts at 0 until setDrawableId assigns a value.
   */
  private int drawableId = 0;
  public void setInfo(CampaignInfoEntity info) {
    this.info = info;
  }

  public CampaignInfoEntity getInfo() {
    return info;
  }


  public EntityPlatformShare getSharePlatformInfo() {
    return sharePlatformInfo;
  }

  public void setSharePlatformInfo(EntityPlatformShare sharePlatformInfo) {
    this.sharePlatformInfo = sharePlatformInfo;
  }

  public String getIconUrl() {
    return iconUrl;
  }

  public int getDrawableId() {
    return drawableId;
  }

  public void setDrawableId(int drawableId) {
    this.drawableId = drawableId;
  }

  @Override
  public String toString() {
    // Calls info.toString() directly, so a null info throws NullPointerException.
    return "iconUrl=" + iconUrl + ", info = " + info.toString();
  }
}
