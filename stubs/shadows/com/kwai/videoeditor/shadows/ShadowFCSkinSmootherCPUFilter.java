// Stand-in for the image filter library "ksimage" behind
// com.cyrilio.VPCFiltersPlatform.android.FaceColorFilter.FCSkinSmootherCPUFilter: a Robolectric
// shadow, set for every run in robolectric.properties. The CPU skin smoother is a NativeFilter (see
// ShadowCGPUImageFilter) with nothing of its own to set.
package com.kwai.videoeditor.shadows;

import com.cyrilio.VPCFiltersPlatform.android.FaceColorFilter.FCSkinSmootherCPUFilter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FCSkinSmootherCPUFilter.class)
public class ShadowFCSkinSmootherCPUFilter extends ShadowCGPUImageFilter {

    @Implementation
    protected static long alloc() {
        return NativeHandles.add(new NativeFilter("cpu skin smoother"));
    }
}
