// Stand-in for the WeChat share SDK, ShareSDK/WeChat OpenSDK (not available): records each share
// request and reports the result on the main thread. Without the SDK no client is ever called:
// a missing client app is reported as a failure, an installed one as cancelled.
package unnamed;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.kwai.videoeditor.mvpModel.entity.share.EntityPlatformShare;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareHelper {
  public static final int ERROR_CLIENT_NOT_INSTALLED = -1;
  public static final int ERROR_UNKNOWN_PLATFORM = -2;

  private static final List<EntityPlatformShare> requests = new ArrayList<>();

  private final Activity activity;
  private final ShareListener listener;

  public ShareHelper(Activity activity, ShareListener listener) {
    this.activity = activity;
    this.listener = listener;
  }

  public void share(final EntityPlatformShare share) {
    synchronized (requests) {
      requests.add(share);
    }
    final String clientPackage = clientPackage(share.getPlatformName());
    final boolean installed = clientPackage != null && isInstalled(clientPackage);
    if (listener == null) {
      return;
    }
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        if (clientPackage == null) {
          listener.onShareFailed(share, ERROR_UNKNOWN_PLATFORM, "unknown platform " + share.getPlatformName());
        } else if (!installed) {
          listener.onShareFailed(share, ERROR_CLIENT_NOT_INSTALLED, clientPackage + " is not installed");
        } else {
          listener.onShareCancel(share);
        }
      }
    });
  }

  /** Every share request made so far, oldest first (a copy). */
  public static List<EntityPlatformShare> getRequests() {
    synchronized (requests) {
      return Collections.unmodifiableList(new ArrayList<>(requests));
    }
  }

  private static String clientPackage(String platformName) {
    if (EntityPlatformShare.WECHAT_FRIEND.equals(platformName)
        || EntityPlatformShare.WECHAT_MOMEND.equals(platformName)) {
      return "com.tencent.mm";
    }
    if (EntityPlatformShare.KWAI.equals(platformName)) {
      return "com.smile.gifmaker";
    }
    if (EntityPlatformShare.ACFUN.equals(platformName)) {
      return "tv.acfundanmaku.video";
    }
    return null;
  }

  private boolean isInstalled(String packageName) {
    try {
      activity.getPackageManager().getPackageInfo(packageName, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }
}
