// Stand-in for the native library "daenerys" (the Kwai camera SDK) behind
// com.kwai.camerasdk.videoCapture.CameraControllerImpl: a Robolectric shadow, set for every run in
// robolectric.properties. The native controller is the camera's end of the pipeline; here it keeps
// the target frame rate it is given (the camera itself is driven in Java by the sessions, on
// Robolectric's camera shadows). The handle is freed on destroy.
package com.kwai.videoeditor.shadows;

import com.kwai.camerasdk.videoCapture.CameraControllerImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CameraControllerImpl.class)
public class ShadowCameraControllerImpl {

    /** The native controller's state. */
    static final class NativeController {
        volatile int targetFps;
    }

    @Implementation
    protected long nativeCreateCameraController() {
        return NativeHandles.add(new NativeController());
    }

    @Implementation
    protected void nativeDestroyCameraController(long controller) {
        NativeHandles.remove(controller, NativeController.class);
    }

    @Implementation
    protected void nativeUpdateTargetFps(long controller, int fps) {
        NativeController state = NativeHandles.get(controller, NativeController.class);
        if (state != null) {
            state.targetFps = fps;
        }
    }
}
