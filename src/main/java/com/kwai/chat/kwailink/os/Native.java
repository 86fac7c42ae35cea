/*
 * Loads a native library through ReLinker and reports the outcome as a boolean instead of
 * throwing. loadLibraryWithRelinker logs the attempt and returns true once ReLinker.loadLibrary
 * returns. It catches any Exception or Error, including UnsatisfiedLinkError, logs it and returns
 * false. NativeLoadException is a plain unchecked exception with only a no-argument constructor.
 */
package com.kwai.chat.kwailink.os;

import android.content.Context;

import com.getkeepsafe.relinker.ReLinker;

import unnamed.Logger;

public class Native {

    private static final String TAG = "NativeLibraryLoader";
    
    public static class NativeLoadException extends RuntimeException{
        
        private static final long serialVersionUID = 411247780482311098L;

        public NativeLoadException(){
            super();
        }
        
    }
    
    /**
     * 使用ReLinker装载so.
     */
    public static boolean loadLibraryWithRelinker(Context context, String libName){
        
        try {
            Logger.i(TAG, "try to relinker load library: " + libName);
            ReLinker.loadLibrary(context, libName);
            return true;
        }catch (UnsatisfiedLinkError e) {
            Logger.error(TAG, "cannot relinker load library:" + libName, e);
        }catch (Exception e) {
            Logger.error(TAG, "cannot relinker load library:" + libName, e);
        }catch (Error e) {
            Logger.error(TAG, "cannot relinker load library:" + libName, e);
        }
        // Reached only after one of the catches; nothing is rethrown, so callers must check the
        // result.
        return false;
        
        
    }
    
}
