// Stand-in for the Kwai camera SDK "Daenerys" (not available): flash / torch control of an open
// camera session (implemented by the app's session helpers).
package com.kwai.camerasdk.videoCapture.cameras;

public interface FlashController {

  enum FlashMode {
    FLASH_MODE_OFF,
    FLASH_MODE_TORCH,
  }

  FlashMode[] getSupportedFlashModes();

  void setFlashMode(FlashMode mode);

  FlashMode getFlashMode();

  void reset();
}
