// Stand-in for the Kanas analytics SDK (not available): JSON parameters common to every call from
// page scripts (Gson fields).
package com.kwai.kanas.js;

public class JsParams {
  /** Name of the page function that receives the JsResult. */
  public String callback;
}
