// Stand-in for the WeChat share SDK, ShareSDK/WeChat OpenSDK (not available): share result
// callback. All methods have empty defaults, so callers override only what they need.
package unnamed;

import com.kwai.videoeditor.mvpModel.entity.share.EntityPlatformShare;

public interface ShareListener {
  default void onShareSuccess(EntityPlatformShare share) {
  }

  default void onShareCancel(EntityPlatformShare share) {
  }

  default void onShareFailed(EntityPlatformShare share, int errorCode, String message) {
  }
}
