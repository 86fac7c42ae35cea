// Stand-in for the Kanas analytics SDK (not available): names a page shown in a given activity.
package com.kwai.kanas.interfaces;

import android.app.Activity;

public final class PageTag {
  private final int activityHash;
  private final String pageName;

  /** pageName null means the activity's latest page. */
  public PageTag(Activity activity, String pageName) {
    this.activityHash = activity.hashCode();
    this.pageName = pageName;
  }

  public int activityHash() {
    return activityHash;
  }

  public String pageName() {
    return pageName;
  }
}
