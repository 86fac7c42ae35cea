/*
 * Static logging front end that formats a tag and a message as "tag| msg" and hands it to a native
 * logger with a numeric level. The Throwable overloads append only the throwable's message, not
 * its stack trace. setLogParam forwards logging configuration to native code, and the static
 * initializer loads the library first.
 */
package com.kwai.camerasdk.log;

import android.support.annotation.Keep;

import com.kwai.camerasdk.Daenerys;

import unnamed.NativeLoader;

@Keep
public class Log {

  /**
   * Levels are passed to nativeLog as plain ints, from 0 for debug up to 3 for error.
   */
  private static final int DEBUG = 0;
  private static final int INFO = 1;
  private static final int WARN = 2;
  private static final int ERROR = 3;

  private static native void nativeLog(int level, String msg);

  private static native void nativeSetLogParam(Daenerys.LogParam logParam);

  private static String getMsg(String tag, String msg) {
    return tag + "| " + msg;
  }

  private static String getMsg(String tag, String msg, Throwable throwable) {
    // For example, tag "Cam", message "open" and a throwable whose message is "busy" give "Cam|
    // open busy".
    return tag + "| " + msg + " " + throwable.getMessage();
  }

  public static void d(String tag, String msg) {
    nativeLog(DEBUG, getMsg(tag, msg));
  }

  public static void d(String tag, String msg, Throwable throwable) {
    nativeLog(DEBUG, getMsg(tag, msg, throwable));
  }

  public static void i(String tag, String msg) {
    nativeLog(INFO, getMsg(tag, msg));
  }

  public static void i(String tag, String msg, Throwable throwable) {
    nativeLog(INFO, getMsg(tag, msg, throwable));
  }

  public static void w(String tag, String msg) {
    nativeLog(WARN, getMsg(tag, msg));
  }

  public static void w(String tag, String msg, Throwable throwable) {
    nativeLog(WARN, getMsg(tag, msg, throwable));
  }

  public static void e(String tag, String msg) {
    nativeLog(ERROR, getMsg(tag, msg));
  }

  public static void e(String tag, String msg, Throwable throwable) {
    nativeLog(ERROR, getMsg(tag, msg, throwable));
  }

  public static void setLogParam(Daenerys.LogParam logParam) {
    nativeSetLogParam(logParam);
  }

  static {
    NativeLoader.load();
  }

}
