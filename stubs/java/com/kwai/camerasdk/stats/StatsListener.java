// Stand-in for the Kwai camera SDK "Daenerys" (not available): receives the camera pipeline's
// statistics (implemented by the app's QoS reporter).
package com.kwai.camerasdk.stats;

import unnamed.SessionSegmentStats;

public interface StatsListener {
  void onReportJsonStats(String jsonStats);

  void onDebugInfo(String info);

  void onSessionSegmentStats(SessionSegmentStats stats);
}
