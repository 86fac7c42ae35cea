/*
 * Holds one topic campaign item: its id, topic and share names, status, icon key, start and end
 * times and a tail flag. Every field has a getter, but only the share name and the tail flag have
 * setters.
 */
package com.kwai.videoeditor.mvpModel.entity.activity;

import java.io.Serializable;

/**
 * 话题互动的Item
 */

public class CampaignInfoEntity implements Serializable {
  //证明起始时间端上无法判断, 需要尾巴
  public static final int JUDGE_TAIL = 1;
  //证明起始时间端上可以判断,不需要尾巴
  public static final int NOT_JUDGE_TAIL = 2;
  private int id;

  private String topicName;

  private String shareName;

  private int status;

  private String iconKey;

  private long startTime;

  private long endTime;

  /**
   * Nothing here restricts this to JUDGE_TAIL or NOT_JUDGE_TAIL, and a fresh instance holds 0,
   * which is neither.
   */
  private int needTail;

  public int getId() {
    return id;
  }

  public String getTopicName() {
    return topicName;
  }

  public void setShareName(String shareName) {
    this.shareName = shareName;
  }

  public String getShareName() {
    return shareName;
  }

  public int getStatus() {
    return status;
  }

  public String getIconKey() {
    return iconKey;
  }

  public long getStartTime() {
    return startTime;
  }

  public long getEndTime() {
    return endTime;
  }

  public int getNeedTail() {
    return needTail;
  }

  public void setNeedTail(int needTail) {
    this.needTail = needTail;
  }

  @Override
  public String toString() {
    // Null string fields print as the text null.
    return "id = " + id + ", topicName = " + topicName + ", shareName = " + shareName + ", status = " + status
        + ", iconKey = " + iconKey + ", startTime = " + startTime + ", endTime = " + endTime + ", needTail = " + needTail;
  }
}
