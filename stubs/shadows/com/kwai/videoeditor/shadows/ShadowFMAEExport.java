// Stand-in for the FaceMagic effect engine's native library behind
// com.kwai.FaceMagic.nativePort.FMAEExport: a Robolectric shadow, set for every run in
// robolectric.properties. The native export opens the AE template (searchPath + jsonName, read by
// AeTemplate: plain JSON only, whatever the decrypt key, as the keys are the library's own) and
// answers its canvas size, visible time range, assets manager and replaceable areas. updateTo keeps
// the playback time (clamped to the visible range) and render counts the frames asked for; there is
// no GL renderer here, so getResult gives no texture (0).
package com.kwai.videoeditor.shadows;

import com.kwai.FaceMagic.nativePort.FMAEExport;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FMAEExport.class)
public class ShadowFMAEExport {

    @Implementation
    protected static void __staticInitializer__() {
        // no native library to load: the natives are the methods below
    }

    private static AeTemplate template(long handle) {
        return NativeHandles.get(handle, AeTemplate.class);
    }

    @Implementation
    protected long nativeCreate2(String aeSearchPath, String aeJsonName, int decryptKey) {
        return NativeHandles.add(AeTemplate.read(aeSearchPath, aeJsonName));
    }

    @Implementation
    protected void nativeRelease(long handle) {
        NativeHandles.remove(handle, AeTemplate.class);
    }

    @Implementation
    protected int nativeWidth(long handle) {
        AeTemplate t = template(handle);
        return t == null ? 0 : t.width;
    }

    @Implementation
    protected int nativeHeight(long handle) {
        AeTemplate t = template(handle);
        return t == null ? 0 : t.height;
    }

    @Implementation
    protected boolean nativeIsValid(long handle) {
        AeTemplate t = template(handle);
        return t != null && t.valid;
    }

    @Implementation
    protected float[] nativeVisibleTime(long handle) {
        AeTemplate t = template(handle);
        return t == null ? new float[] {0, 0} : new float[] {t.start, t.end};
    }

    /** The assets manager shares the template's handle. */
    @Implementation
    protected long nativeAssetsManager(long handle) {
        return template(handle) == null ? 0 : handle;
    }

    @Implementation
    protected void nativeUpdateTo(long handle, float timepoint) {
        AeTemplate t = template(handle);
        if (t != null) {
            t.time = Math.max(t.start, Math.min(t.end, timepoint));
        }
    }

    @Implementation
    protected void nativeRender(long handle) {
        AeTemplate t = template(handle);
        if (t != null) {
            t.renderCount++;
        }
    }

    @Implementation
    protected int nativeGetResult(long handle) {
        return 0;
    }

    @Implementation
    protected String nativeGetSerializedReplaceableAreas(long handle, String serializedConfig) {
        AeTemplate t = template(handle);
        return t == null ? "[]" : t.serializedReplaceableAreas(serializedConfig);
    }
}
