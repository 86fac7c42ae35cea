/*
 * Declares a native method served by JniLib, which is loaded when the class initializes.
 */
package com.kwai.videoeditor.utils;

import android.content.Context;

public class CPU {

    public static native String getClock(Context context, byte[] bytes);

    static {
        System.loadLibrary("JniLib");
    }
}
