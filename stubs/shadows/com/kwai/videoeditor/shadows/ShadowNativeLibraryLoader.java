// Stand-in for the loading of the FaceMagic effect engine's native library (unnamed.NativeLibraryLoader,
// which System.loadLibrary's "FaceMagic"): a Robolectric shadow, set for every run in
// robolectric.properties. There is no library on this host; the native methods of the FaceMagic
// classes are the shadows in this package, so loading is a no-op.
package com.kwai.videoeditor.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import unnamed.NativeLibraryLoader;

@Implements(NativeLibraryLoader.class)
public class ShadowNativeLibraryLoader {

    @Implementation
    protected static void load() {
        // nothing to load: see the shadows of the FaceMagic classes
    }
}
