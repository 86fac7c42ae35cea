// Stand-in for the Kanas analytics SDK (not available): debug overlay showing the current page.
package com.kwai.kanas.debug;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kwai.kanas.Kanas;

import unnamed.PageRecord;

public class PageInfoView extends TextView {
  public PageInfoView(Context context) {
    super(context);
    setTextSize(10f);
    setTextColor(Color.WHITE);
    setBackgroundColor(0x80000000);
    setClickable(false);
    setFocusable(false);
    setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
    refresh();
  }

  /** Shows name, type and params of Kanas's current page. */
  public void refresh() {
    PageRecord page = Kanas.get().getCurrentPage();
    if (page == null) {
      setText("kanas page: -");
    } else {
      setText("kanas page: " + page.name + " (type " + page.getPageType() + ")"
          + (page.getParams() == null || page.getParams().isEmpty() ? "" : "\nparams: " + page.getParams()));
    }
  }
}
