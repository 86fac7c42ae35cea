// Stand-in for the FaceMagic effect engine's native library behind
// com.kwai.FaceMagic.nativePort.FMAEAssetsManager: a Robolectric shadow, set for every run in
// robolectric.properties. The handle is the AE template's (see ShadowFMAEExport, AeTemplate): the
// assets come serialized from the template; a texture replacement is kept for an asset the template
// has (true) and refused otherwise (false); the "load replaceable assets" switch is kept.
package com.kwai.videoeditor.shadows;

import com.kwai.FaceMagic.nativePort.FMAEAssetsManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FMAEAssetsManager.class)
public class ShadowFMAEAssetsManager {

    @Implementation
    protected String nativeSerializedAssets(long handle) {
        AeTemplate t = NativeHandles.get(handle, AeTemplate.class);
        return t == null ? "[]" : t.serializedAssets();
    }

    @Implementation
    protected boolean nativeReplaceTextureWithId(long handle, String assetRefId, int wid, boolean premultipliedA,
                                                 boolean flipY) {
        AeTemplate t = NativeHandles.get(handle, AeTemplate.class);
        if (t == null || assetRefId == null || t.asset(assetRefId) == null) {
            return false;
        }
        t.replacedTextures.put(assetRefId, wid);
        return true;
    }

    @Implementation
    protected void nativeSetShouldLoadReplaceableAssets(long handle, boolean should) {
        AeTemplate t = NativeHandles.get(handle, AeTemplate.class);
        if (t != null) {
            t.loadReplaceableAssets = should;
        }
    }
}
