// Stand-in for the loading of the camera SDK's native library "daenerys" (unnamed.NativeLoader,
// which System.loadLibrary's it): a Robolectric shadow, set for every run in robolectric.properties.
// There is no library on this host; the native methods of the camera SDK classes are the shadows
// in this package, so loading is a no-op.
package com.kwai.videoeditor.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import unnamed.NativeLoader;

@Implements(NativeLoader.class)
public class ShadowNativeLoader {

    @Implementation
    protected static void load() {
        // nothing to load: see the shadows of the camera SDK classes
    }
}
