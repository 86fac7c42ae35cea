// Stand-in for the Kanas analytics SDK (not available): JSON answer to a page script call.
package com.kwai.kanas.js;

public class JsResult {
  /** 1 success, 412 bad request. */
  public int result;
  public String error_msg;
}
