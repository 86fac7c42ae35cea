// Stand-in for the image filter library "ksimage" behind
// com.cyrilio.VPCFiltersPlatform.android.FaceColorFilter.FCSkinSmootherFilter: a Robolectric shadow,
// set for every run in robolectric.properties. The GPU skin smoother is a NativeFilter (see
// ShadowCGPUImageFilter) keeping its brightness, softening, quality and lookup table (a file that
// exists; another path leaves the table as it was).
package com.kwai.videoeditor.shadows;

import com.cyrilio.VPCFiltersPlatform.android.FaceColorFilter.FCSkinSmootherFilter;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FCSkinSmootherFilter.class)
public class ShadowFCSkinSmootherFilter extends ShadowCGPUImageFilter {

    @Implementation
    protected static long alloc() {
        return NativeHandles.add(new NativeFilter("skin smoother"));
    }

    @Implementation
    protected static void setBright(long nativeHandle, float blurlevel) {
        NativeFilter f = filter(nativeHandle);
        if (f != null) {
            f.bright = blurlevel;
        }
    }

    @Implementation
    protected static void setSoften(long nativeHandle, float blurlevel) {
        NativeFilter f = filter(nativeHandle);
        if (f != null) {
            f.soften = blurlevel;
        }
    }

    @Implementation
    protected static void setQuality(long nativeHandle, float blurlevel) {
        NativeFilter f = filter(nativeHandle);
        if (f != null) {
            f.quality = blurlevel;
        }
    }

    @Implementation
    protected static void loadLookupFromPath(long nativeHandle, String path) {
        NativeFilter f = filter(nativeHandle);
        if (f != null && path != null && new File(path).isFile()) {
            f.lookupPath = path;
        }
    }
}
