/*
 * Callback that receives log text as one string.
 */
package com.kwai.camerasdk.log;

import android.support.annotation.Keep;

@Keep
public interface DaenerysLogObserver {
  void onLog(String log);
}
