// Stand-in for the native library "daenerys" (the Kwai camera SDK) behind com.kwai.camerasdk.MediaCallback:
// a Robolectric shadow, set for every run in robolectric.properties. The native side keeps the
// front-camera mirroring flag per instance handle. Nothing in the app makes a MediaCallback, so no
// frame is ever delivered to one.
package com.kwai.videoeditor.shadows;

import com.kwai.camerasdk.MediaCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaCallback.class)
public class ShadowMediaCallback {
    static final Map<Long, Boolean> FRONT_MIRROR = new ConcurrentHashMap<>();

    @Implementation
    protected void nativeSetFrontMirror(long instance, boolean isFrontMirror) {
        FRONT_MIRROR.put(instance, isFrontMirror);
    }
}
