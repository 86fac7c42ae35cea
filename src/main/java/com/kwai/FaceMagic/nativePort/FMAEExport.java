/*
 * Owns one native template instance. create builds it from a search path, a JSON file name and a
 * decryption preset, checks that it is valid, and only then wraps the native asset manager.
 * Playback goes through updateTo, render and getResult, each passing the held handle to native
 * code. getReplaceableAreasSkipping turns an optional skip map into JSON, asks native code for the
 * replaceable areas and parses the reply into rectangles. release frees the instance, zeroes the
 * handle and invalidates the asset manager.
 */
package com.kwai.FaceMagic.nativePort;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NativeLibraryLoader;

public class FMAEExport {
    private long handle = 0;
    private FMAEAssetsManager assetsManager = null;

    static {
        // Runs when the class initializes, so the library is loaded before any native method here
        // can be called.
        NativeLibraryLoader.load();
    }

    /**
     * Only the ordinal reaches native code, so reordering or inserting constants changes which key
     * each name selects.
     */
    public enum DecryptKey {
        None,
        FMDefault,
        Preset_1,
        Preset_2,
        Preset_3,
        Preset_4,
        Preset_5,
    }

    public static int apiVersion = 6;

    public static FMAEExport create(String searchPath, String jsonName, DecryptKey key) {
        FMAEExport ret = new FMAEExport();
        // A failed instance is still released, so whatever handle it received is freed and zeroed
        // before the caller gets null.
        if (!ret.init(searchPath, jsonName, key)) {
            ret.release();
            ret = null;
        }
        return ret;
    }

    private FMAEExport() {
    }

    private boolean init(String searchPath, String fileName, DecryptKey decryptKey) {
        handle = this.nativeCreate2(searchPath, fileName, decryptKey.ordinal());
        if (!isValid())
            return false;
        // Built only after validity is confirmed, so no asset manager exists for an instance that
        // create rejects.
        this.assetsManager = new FMAEAssetsManager(nativeAssetsManager(handle));
        return true;
    }

    public void release() {
        nativeRelease(handle);
        handle = 0;
        // Zeroing the manager's copy of the native pointer makes its setter and texture
        // replacement stop calling native code.
        if (assetsManager != null) {
            assetsManager.invalidate();
        }
    }

    public int getWidth() {
        return nativeWidth(handle);
    }

    public int getHeight() {
        return nativeHeight(handle);
    }

    public boolean isValid() {
        return nativeIsValid(handle);
    }

    public float[] getVisibleTime() {
        return nativeVisibleTime(handle);
    }

    public FMAEAssetsManager getAssetsManager() {
        return assetsManager;
    }

    public void updateTo(float time) {
        nativeUpdateTo(handle, time);
    }

    public void render() {
        nativeRender(handle);
    }

    /**
     * 获取播放结果.
     */
    public int getResult() {
        return nativeGetResult(handle);
    }

    public List<FMAEAssetsManager.ReplaceableArea> getReplaceableAreas() {
        return getReplaceableAreasSkipping(null);
    }

    public List<FMAEAssetsManager.ReplaceableArea> getReplaceableAreasSkipping(FMAEAssetsManager.SkipConfig skipConfig) {
        String serializedConfig = null;
        // A null config, a null map or an empty map all send null. For example, skipMap
        // {"Layer_A": 1} becomes {"skip":{"Layer_A":1}}.
        if (skipConfig != null && skipConfig.skipMap != null && !skipConfig.skipMap.isEmpty()) {
            try {
                JSONObject skip = new JSONObject();
                for (Map.Entry<String, Integer> entry : skipConfig.skipMap.entrySet()) {
                    skip.put(entry.getKey(), entry.getValue());
                }

                JSONObject config = new JSONObject();
                config.put("skip", skip);

                serializedConfig = config.toString();
            }
            catch (JSONException e) {
                // If building the JSON fails, serializedConfig stays null and the query runs with
                // nothing skipped.
                e.printStackTrace();
            }
        }

        List<FMAEAssetsManager.ReplaceableArea> result = new ArrayList<FMAEAssetsManager.ReplaceableArea>();
        String serializedStr = nativeGetSerializedReplaceableAreas(handle, serializedConfig);

        try {
            // A malformed reply or a missing key stops parsing and the areas read so far are
            // returned, so the list is never null but may be partial.
            JSONArray areaArray = new JSONArray(serializedStr);
            for (int i = 0; i < areaArray.length(); ++i) {
                JSONObject areaJson = areaArray.getJSONObject(i);

                String assetRefId = areaJson.getString("assetRefId");
                int layerId = areaJson.getInt("layerId");

                float l = (float) areaJson.getDouble("left");
                float r = (float) areaJson.getDouble("right");
                float t = (float) areaJson.getDouble("top");
                float b = (float) areaJson.getDouble("bottom");

                FMAEAssetsManager.ReplaceableArea area = new FMAEAssetsManager.ReplaceableArea();
                area.assetRefId = assetRefId;
                area.layerId = layerId;
                // RectF takes left, top, right, bottom, which is not the order of the reads above.
                // For example, left 0, right 100, top 10, bottom 60 gives a rectangle 100 wide and
                // 50 high.
                area.bounds = new RectF(l, t, r, b);

                result.add(area);
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 创建AEExport实例
     * @param aeSearchPath 模板的根目录
     * @param aeJsonName 模板的Json名字
     * @return 模板实例
     */
    protected native long nativeCreate2(String aeSearchPath, String aeJsonName, int decryptKey);

    /**
     * 释放实例
     */
    protected native void nativeRelease(long handle);

    /**
     * 取当前画布宽度.
     * @param handle
     * @return 宽度
     */
    protected native int nativeWidth(long handle);

    /**
     * 取当前画布高度.
     * @param handle
     * @return 高度
     */
    protected native int nativeHeight(long handle);

    /**
     * init calls this right after nativeCreate2 to decide whether create returns an instance or
     * null.
     */
    protected native boolean nativeIsValid(long handle);

    /**
     * 取(start, end)时间范围
     * @param handle
     * @return Pair(start, end) 长度为2的数组
     */
    protected native float[] nativeVisibleTime(long handle);

    /**
     * 取AssetsManager
     * @param handle
     * @return AssetsManager
     */
    protected native long nativeAssetsManager(long handle);

    /**
     * 更新播放时间
     * @param handle
     * @param timepoint
     */
    protected native void nativeUpdateTo(long handle, float timepoint);

    /**
     * 做渲染操作
     * @param handle
     */
    protected native void nativeRender(long handle);

    /**
     * 获取播放结果
     * @param handle
     */
    protected native int nativeGetResult(long handle);

    /**
     * 取可提供替换的图片Layer.
     * @param handle
     * @param serializedConfig It can be NULL if no skip config.
     *                         Here is an example:
     *
     *                              skip = {
     *                                  "Architectural_Details": 1,
     *                              }
     *
     *                         serializedConfig = JSON.string(skip);
     *
     * @return JSON array, like this [{"assetRefId":"assetRefId","left":0,"top":0,"right":0,"bottom":0,"layerId":550},...]
     */
    protected native String nativeGetSerializedReplaceableAreas(long handle, String serializedConfig);
}
