/*
 * Stores an effect's output size and owns a native config handle made at construction; setSize
 * keeps the size locally and forwards it to native code once a handle exists.
 */
package com.kwai.FaceMagic.nativePort;

import unnamed.NativeLibraryLoader;

public class FMEffectConfig {
    private int width;
    private int height;
    private CameraPosition cameraPosition = CameraPosition.UNKNOWN;

    private long handle = 0;

    static {
        NativeLibraryLoader.load();
    }

    public FMEffectConfig() {
        this.handle = nativeInit();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;

        // The size is stored even when nativeInit returned zero, so FMEffectHandler.create can
        // still read it.
        if (this.handle != 0) {
            this.nativeResize(this.handle, width, height);
        }
    }

    public native long nativeInit();

    public native void nativeResize(long handle, int width, int height);

    // enums

    public enum CameraPosition {
        UNKNOWN,
        FRONT,
        BACK,
    }
}
