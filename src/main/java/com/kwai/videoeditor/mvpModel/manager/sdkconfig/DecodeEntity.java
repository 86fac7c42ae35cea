/*
 * Maps a decode-settings response: an integer result plus an optional nested Config holding cache,
 * decoder-type and benchmark settings. Neither class has setters or constructors, so every field
 * is only read here.
 */
package com.kwai.videoeditor.mvpModel.manager.sdkconfig;

import java.io.Serializable;

public class DecodeEntity implements Serializable {
  public static class Config implements Serializable{
    private boolean cvdCacheOn;
    private String cvdType;
    private String tvdType;
    private boolean benchmarkOn;

    public boolean isCvdCacheOn() {
      return cvdCacheOn;
    }

    public String getCvdType() {
      return cvdType;
    }

    public String getTvdType() {
      return tvdType;
    }

    public boolean isBenchmarkOn() {
      return benchmarkOn;
    }
  }

  private int result;
  /**
   * Stays null unless something outside this class fills it, so callers of getDecodeConfig must
   * handle null.
   */
  private Config decodeConfig;

  public Config getDecodeConfig() {
    return this.decodeConfig;
  }

  public int getResult() {
    return result;
  }
}
