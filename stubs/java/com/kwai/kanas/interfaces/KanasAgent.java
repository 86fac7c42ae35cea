// Stand-in for the Kanas analytics SDK (not available): per-event user data supplied by the app.
package com.kwai.kanas.interfaces;

import com.kwai.kanas.location.Location;

import java.util.Map;

public interface KanasAgent {
  String userId();

  String sid();

  Location location();

  Map<String, String> abTestConfig();

  String token();
}
