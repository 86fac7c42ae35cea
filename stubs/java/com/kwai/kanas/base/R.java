// Stand-in for the Kanas analytics SDK (not available): its resource ids. The library's res/ is
// not part of the app, so the id is a generated view id (never clashes with aapt ids).
package com.kwai.kanas.base;

import android.view.View;

public final class R {
  private R() {
  }

  public static final class id {
    public static final int kanas_debug_layout_page_info = View.generateViewId();

    private id() {
    }
  }
}
