// Stand-in for MobSDK by MobTech (not available): keeps the app context and keys given at init.
// There is no MobTech service here, so nothing is registered or sent.
package com.mob;

import android.content.Context;

public class MobSDK {
  private static Context context;
  private static String appKey;
  private static String appSecret;

  private MobSDK() {
  }

  public static synchronized void init(Context ctx, String key, String secret) {
    if (ctx == null) {
      throw new IllegalArgumentException("context is null");
    }
    Context app = ctx.getApplicationContext();
    context = app != null ? app : ctx;
    appKey = key;
    appSecret = secret;
  }
}
