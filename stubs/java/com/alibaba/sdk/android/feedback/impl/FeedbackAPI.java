// Stand-in for the Alibaba feedback SDK (not available): the remote feedback page cannot be
// opened, so a request is only counted and logged.
package com.alibaba.sdk.android.feedback.impl;

import android.util.Log;

public final class FeedbackAPI {
  private static int openRequests;

  private FeedbackAPI() {
  }

  public static synchronized void openFeedbackActivity() {
    openRequests++;
    Log.i("FeedbackAPI", "feedback page unavailable (request #" + openRequests + ")");
  }
}
