/*
 * Response body that Gson fills from JSON, mapping the key bind_interval_ms onto one long field.
 */
package com.kwai.videoeditor.base.push;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PushRegisterResponse implements Serializable {

  private static final long serialVersionUID = -3467331090557395647L;
  @SerializedName("bind_interval_ms")
  public long mPushRegisterInterval;
}
