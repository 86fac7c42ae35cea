// Stand-in for the Kwai camera SDK "Daenerys" (not available): auto-focus / auto-exposure control of
// an open camera session (implemented by the app's session helpers).
package com.kwai.camerasdk.videoCapture.cameras;

import android.graphics.Rect;

import com.kwai.camerasdk.models.DisplayLayout;

public interface AFAEController {

  enum AFAEMode {
    /** Continuous focus and exposure chosen by the camera. */
    Auto,
    /** Focus and exposure metered on regions the user tapped. */
    Tap,
  }

  AFAEMode getAFAEMode();

  void setAFAEAutoMode(boolean enableFaceDetectAutoExposure);

  void setAFAETapMode();

  void setAFAEMeteringRegions(Rect[] afRegions, int[] afWeights, int afHintType, int aeHintType,
                              DisplayLayout displayLayout);

  void setAECompensation(float compensation);

  float getAECompensation();

  float getMaxAECompensation();

  float getMinAECompensation();

  void reset();
}
