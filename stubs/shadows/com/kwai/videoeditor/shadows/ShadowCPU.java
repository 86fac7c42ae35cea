// Stand-in for the native library "JniLib" behind com.kwai.videoeditor.utils.CPU (no such library on
// this host): a Robolectric shadow, set for every run in robolectric.properties. getClock signs the
// request parameters it is given; here the signature is the hex SHA-256 of the app's package name
// followed by those bytes.
package com.kwai.videoeditor.shadows;

import android.content.Context;

import com.kwai.videoeditor.utils.CPU;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CPU.class)
public class ShadowCPU {

    @Implementation
    protected static void __staticInitializer__() {
        // no native library to load
    }

    @Implementation
    protected static String getClock(Context context, byte[] bytes) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(context.getPackageName().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
