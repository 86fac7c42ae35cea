// Part of the stand-in for the FaceMagic effect engine's native library: its AE (After Effects)
// template reader. A template is JSON in one of two forms: the bodymovin export ("w", "h", "fr",
// "ip", "op", "assets" with "id"/"w"/"h"/"u"/"p", "layers" with "refId"/"ip"/"op"/"ks"), where an
// image asset that is not embedded is replaceable, is visible while a layer that uses it is, and
// covers that layer's rectangle; or the flat form ("width", "height", "fps", "visibleTime" [start,
// end], "assets" with "refId"/"name"/"dir"/"width"/"height"/"replaceable"/"visibleTimes"), where
// each asset covers its own size at the canvas origin. Times are in seconds. A template whose file
// is not plain JSON (an encrypted one: the keys are the native library's own) is not valid.
package com.kwai.videoeditor.shadows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class AeTemplate {
    static final class Asset {
        String refId;
        String name;
        String dir;
        int width;
        int height;
        boolean replaceable;
        final List<float[]> visibleTimes = new ArrayList<>();
        /** Per use: the layer index and its rectangle on the canvas (left, top, right, bottom). */
        final List<Integer> layerIds = new ArrayList<>();
        final List<float[]> bounds = new ArrayList<>();
    }

    final boolean valid;
    final int width;
    final int height;
    final float start;
    final float end;
    final List<Asset> assets = new ArrayList<>();
    /** Where playback was moved to (updateTo), clamped to the visible range. */
    volatile float time;
    volatile int renderCount;
    volatile boolean loadReplaceableAssets = true;
    final Map<String, Integer> replacedTextures = new java.util.concurrent.ConcurrentHashMap<>();

    private AeTemplate(boolean valid, int width, int height, float start, float end) {
        this.valid = valid;
        this.width = width;
        this.height = height;
        this.start = start;
        this.end = end;
    }

    static AeTemplate read(String searchPath, String jsonName) {
        File file = jsonName == null ? null : new File(jsonName);
        if (file != null && !file.isAbsolute() && searchPath != null) {
            file = new File(searchPath, jsonName);
        }
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            return json.has("layers") ? fromBodymovin(json) : fromFlat(json);
        } catch (IOException | JSONException | RuntimeException e) {
            return new AeTemplate(false, 0, 0, 0, 0);
        }
    }

    private static AeTemplate fromFlat(JSONObject json) throws JSONException {
        JSONArray visible = json.optJSONArray("visibleTime");
        AeTemplate template = new AeTemplate(true, json.getInt("width"), json.getInt("height"),
                visible == null ? 0 : (float) visible.getDouble(0), visible == null ? 0 : (float) visible.getDouble(1));
        JSONArray assets = json.optJSONArray("assets");
        for (int i = 0; assets != null && i < assets.length(); i++) {
            JSONObject a = assets.getJSONObject(i);
            Asset asset = new Asset();
            asset.refId = a.getString("refId");
            asset.name = a.optString("name", asset.refId);
            asset.dir = a.optString("dir", "");
            asset.width = a.optInt("width", template.width);
            asset.height = a.optInt("height", template.height);
            asset.replaceable = a.optBoolean("replaceable", false);
            JSONArray times = a.optJSONArray("visibleTimes");
            for (int k = 0; times != null && k < times.length(); k++) {
                JSONArray range = times.getJSONArray(k);
                asset.visibleTimes.add(new float[] {(float) range.getDouble(0), (float) range.getDouble(1)});
                asset.layerIds.add(i + 1);
                asset.bounds.add(new float[] {0, 0, asset.width, asset.height});
            }
            template.assets.add(asset);
        }
        return template;
    }

    private static AeTemplate fromBodymovin(JSONObject json) throws JSONException {
        double fps = json.optDouble("fr", 25);
        AeTemplate template = new AeTemplate(true, json.getInt("w"), json.getInt("h"),
                (float) (json.optDouble("ip", 0) / fps), (float) (json.optDouble("op", 0) / fps));
        JSONArray assets = json.optJSONArray("assets");
        for (int i = 0; assets != null && i < assets.length(); i++) {
            JSONObject a = assets.getJSONObject(i);
            if (!a.has("p")) {
                continue; // a precomposition, not an image
            }
            Asset asset = new Asset();
            asset.refId = a.getString("id");
            asset.name = a.getString("p");
            asset.dir = a.optString("u", "");
            asset.width = a.optInt("w");
            asset.height = a.optInt("h");
            asset.replaceable = a.optInt("e", 0) == 0;
            template.assets.add(asset);
        }
        JSONArray layers = json.getJSONArray("layers");
        for (int i = 0; i < layers.length(); i++) {
            JSONObject layer = layers.getJSONObject(i);
            Asset asset = template.asset(layer.optString("refId", null));
            if (asset == null) {
                continue;
            }
            asset.visibleTimes.add(new float[] {(float) (layer.optDouble("ip", 0) / fps), (float) (layer.optDouble("op", 0) / fps)});
            asset.layerIds.add(layer.optInt("ind", i + 1));
            asset.bounds.add(bounds(layer.optJSONObject("ks"), asset.width, asset.height));
        }
        return template;
    }

    /** The layer's rectangle from its static position, anchor and scale (animated values: their first key). */
    private static float[] bounds(JSONObject ks, int width, int height) {
        float[] p = vector(ks, "p", 0);
        float[] a = vector(ks, "a", 0);
        float[] s = vector(ks, "s", 100);
        float left = p[0] - a[0] * s[0] / 100f;
        float top = p[1] - a[1] * s[1] / 100f;
        return new float[] {left, top, left + width * s[0] / 100f, top + height * s[1] / 100f};
    }

    private static float[] vector(JSONObject ks, String key, float fallback) {
        float[] v = {fallback, fallback};
        JSONObject property = ks == null ? null : ks.optJSONObject(key);
        JSONArray k = property == null ? null : property.optJSONArray("k");
        if (k != null && k.length() > 0 && k.opt(0) instanceof JSONObject) {
            k = ((JSONObject) k.opt(0)).optJSONArray("s");
        }
        for (int i = 0; k != null && i < 2 && i < k.length(); i++) {
            v[i] = (float) k.optDouble(i, fallback);
        }
        return v;
    }

    Asset asset(String refId) {
        for (Asset asset : assets) {
            if (asset.refId.equals(refId)) {
                return asset;
            }
        }
        return null;
    }

    /** The assets as FMAEAssetsManager reads them. */
    String serializedAssets() {
        JSONArray out = new JSONArray();
        try {
            for (Asset asset : assets) {
                JSONArray times = new JSONArray();
                for (float[] range : asset.visibleTimes) {
                    times.put(new JSONArray().put(range[0]).put(range[1]));
                }
                out.put(new JSONObject()
                        .put("refId", asset.refId)
                        .put("name", asset.name)
                        .put("dir", asset.dir)
                        .put("width", asset.width)
                        .put("height", asset.height)
                        .put("refCount", asset.visibleTimes.size())
                        .put("replaceable", asset.replaceable)
                        .put("visibleTime", times));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return out.toString();
    }

    /**
     * The replaceable areas as FMAEExport reads them: one per use of a replaceable asset. The skip
     * config {"skip": {refId or name: n}} leaves out the first n uses of that asset.
     */
    String serializedReplaceableAreas(String serializedConfig) {
        JSONObject skip = null;
        if (serializedConfig != null) {
            try {
                skip = new JSONObject(serializedConfig).optJSONObject("skip");
            } catch (JSONException e) {
                skip = null;
            }
        }
        JSONArray out = new JSONArray();
        try {
            for (Asset asset : assets) {
                if (!asset.replaceable) {
                    continue;
                }
                int skipped = skip == null ? 0 : Math.max(skip.optInt(asset.refId, 0), skip.optInt(asset.name, 0));
                for (int i = skipped; i < asset.bounds.size(); i++) {
                    float[] b = asset.bounds.get(i);
                    out.put(new JSONObject()
                            .put("assetRefId", asset.refId)
                            .put("layerId", asset.layerIds.get(i))
                            .put("left", b[0])
                            .put("top", b[1])
                            .put("right", b[2])
                            .put("bottom", b[3]));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return out.toString();
    }
}
