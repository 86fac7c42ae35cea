/*
 * A skin-smoothing filter that exposes brightness, softening, quality and a lookup table. Each
 * setter passes the current native handle straight to its native counterpart, with no
 * initialization check, unlike drawFrame.
 */
package com.cyrilio.VPCFiltersPlatform.android.FaceColorFilter;

import com.cyrilio.VPCFiltersPlatform.android.CGPUImageFilter;

public class FCSkinSmootherFilter extends CGPUImageFilter {
    /**
     * A zero-length array used only as the monitor for release.
     */
    private final byte[] lock = new byte[0];
    private static native long alloc();
    private static native void setBright(long nativeHandle, float blurlevel);
    private static native void setSoften(long nativeHandle, float blurlevel);
    private static native void setQuality(long nativeHandle, float blurlevel);
    private static native void loadLookupFromPath(long nativeHandle, String path);

    @Override
    protected long createNativeHandle() {
        return alloc();
    }

    /**
     * @param brightness 磨皮亮度调整
     */
    public void setBrightness(float brightness){
        setBright(this.nativeHandle, brightness);
    }

    /**
     * @param softening 磨皮效果调整
     */
    public void setSoftening(float softening) {
        setSoften(this.nativeHandle, softening);
    }

    /**
     * @param quality 磨皮质量
     */
    public void setSkinQuality(float quality){
        setQuality(this.nativeHandle, quality);
    }

    /**
     * @param path 查找表路径
     */
    public void loadLookupTable(String path){
        loadLookupFromPath(this.nativeHandle, path);
    }

    /**
     * Concurrent release calls run one at a time through lock, and nativeHandle keeps its value
     * after destroy.
     */
    @Override
    public void release() {
        synchronized (lock) {
            super.release();
        }
    }

}
