/*
 * Wraps a native asset-manager handle. The constructor asks native code for a JSON array of assets
 * and parses it once into AssetInfo objects, kept in a list and in maps keyed by refId and by
 * name. Later calls go to native code through the stored handle until the owning export object
 * calls invalidate, after which they do nothing.
 */
package com.kwai.FaceMagic.nativePort;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FMAEAssetsManager {

    private long nativeHandle = 0;

    private List<AssetInfo> assets = null;
    private Map<String, AssetInfo> assetsByRefId = null;
    private Map<String, AssetInfo> assetsByName = null;

    public FMAEAssetsManager(long nativeHandle) {
        this.nativeHandle = nativeHandle;

        assets = new ArrayList<>();
        assetsByRefId = new HashMap<>();
        assetsByName = new HashMap<>();

        String assetsJsonStr = nativeSerializedAssets(nativeHandle);
        // A missing key or wrong type throws JSONException, which is printed and ends parsing, so
        // the list keeps only the assets read before the bad entry.
        try {
            JSONArray assetsJson = new JSONArray(assetsJsonStr);
            for (int i = 0; i < assetsJson.length(); ++i) {
                JSONObject assetJson = assetsJson.getJSONObject(i);
                AssetInfo assetInfo = new AssetInfo();
                assetInfo.refId = assetJson.getString("refId");
                assetInfo.name = assetJson.getString("name");
                assetInfo.dir = assetJson.getString("dir");
                assetInfo.width = assetJson.getInt("width");
                assetInfo.height = assetJson.getInt("height");
                assetInfo.refCount = assetJson.getInt("refCount");
                assetInfo.replaceable = assetJson.getBoolean("replaceable");

                // Each visibleTime element is a pair. For example, [[0.5, 2.0]] becomes one
                // float[] {0.5f, 2.0f}, and elements past the second are ignored.
                assetInfo.visibleTimes = new ArrayList<>();
                JSONArray visibleTimesJson = assetJson.getJSONArray("visibleTime");
                for (int k = 0; k < visibleTimesJson.length(); ++k) {
                    JSONArray rangeJson = visibleTimesJson.getJSONArray(k);
                    float[] range = new float[] {
                            (float)rangeJson.getDouble(0),
                            (float)rangeJson.getDouble(1)
                    };
                    assetInfo.visibleTimes.add(range);
                }

                assets.add(assetInfo);
                // A repeated refId or name replaces the earlier map entry, while the list keeps
                // both.
                assetsByRefId.put(assetInfo.refId, assetInfo);
                assetsByName.put(assetInfo.name, assetInfo);
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Package-private so only the owning export object can detach the manager; the parsed asset
     * list stays readable afterwards.
     */
    void invalidate() {
        nativeHandle = 0;
    }

    public void setLoadReplaceableAssets(boolean should) {
        if (nativeHandle > 0) {
            nativeSetShouldLoadReplaceableAssets(nativeHandle, should);
        }
    }

    /**
     * Returns the internal list itself, so changes made by one caller are seen by every later
     * caller.
     */
    public List<AssetInfo> getAssets() {
        return this.assets;
    }

    public boolean replaceTextureWithId(String target, int wid) {
        boolean res = false;
        if (nativeHandle > 0) {
            // Passes false for both premultiplied alpha and vertical flip, and returns false
            // without any native call once the handle is zero.
            res = nativeReplaceTextureWithId(nativeHandle, target, wid, false, false);
        }

        return res;
    }


    // native apis

    protected native String nativeSerializedAssets(long handle);

    protected native boolean nativeReplaceTextureWithId(
            long handle,
            String assetRefId,
            int wid,
            boolean premultipliedA,
            boolean flipY);

    protected native void nativeSetShouldLoadReplaceableAssets(long handle, boolean should);

    // public classes
    public static class AssetInfo {
        public String refId;
        public String name;
        public String dir;
        public int width;
        public int height;
        public int refCount;
        public List<float[]> visibleTimes;
        public boolean replaceable;
    }

    public static class ReplaceableArea {
        public String assetRefId;
        public int layerId;
        public RectF bounds;
    }

    public static class SkipConfig {
        public HashMap<String, Integer> skipMap;
    }
}
