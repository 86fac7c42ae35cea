// Stand-in for the Kanas analytics SDK (not available): JSON of Kanas.showElement from scripts.
package com.kwai.kanas.js;

public class JsElement extends JsParams {
  public String action;
  public String elementParams;
  public String content;
}
