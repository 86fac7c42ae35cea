// Stand-in for the Kanas analytics SDK (not available): JSON of Kanas.setCurrentPage from scripts.
package com.kwai.kanas.js;

public class JsPage extends JsParams {
  public String page;
  public int status;
  public String pageParams;
  public String content;
}
