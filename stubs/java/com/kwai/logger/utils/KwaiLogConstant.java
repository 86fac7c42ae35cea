// Stand-in for the Kwai logger SDK (not available): error codes reported to log-upload callbacks.
package com.kwai.logger.utils;

public final class KwaiLogConstant {
  private KwaiLogConstant() {
  }

  public enum Error {
    NOT_INIT(-1, "log manager is not initialized"),
    FREQUENCE_EXCEED(-2, "an upload is already running"),
    NO_NETWORK(-3, "no network"),
    ZIP_FOLDER(-4, "zipping the log folder failed"),
    TOKEN_INVALID(-5, "upload token is invalid");

    private final int code;
    private final String msg;

    Error(int code, String msg) {
      this.code = code;
      this.msg = msg;
    }

    public int getCode() {
      return code;
    }

    public String getMsg() {
      return msg;
    }
  }
}
