/*
 * A skin-smoothing filter whose native handle comes from alloc. Release runs the base destroy
 * under a private lock and then sets the handle to 0, so any later native call receives 0.
 */
package com.cyrilio.VPCFiltersPlatform.android.FaceColorFilter;

import com.cyrilio.VPCFiltersPlatform.android.CGPUImageFilter;

public class FCSkinSmootherCPUFilter extends CGPUImageFilter {
    public enum Rotation {
        ROTATION_NORMAL(0),
        ROTATION_90(1),
        ROTATION_180(2),
        ROTATION_270(3),
        GPUIMAGE_KSFILTER_NUMFILTERS(4);
        
        private final int value;
        
        Rotation(int value) {
            this.value = value;
        }
    }
    
    /**
     * A zero-length array used only as the monitor for release.
     */
    private final byte[] lock = new byte[0];
    
    @Override
    protected long createNativeHandle() {
        return alloc();
    }
    
    @Override
    public void release() {
        synchronized(lock){
            super.release();
            nativeHandle = 0;
        }
    }
    
    private static native long alloc();
}
