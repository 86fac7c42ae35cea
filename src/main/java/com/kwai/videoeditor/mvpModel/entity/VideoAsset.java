/*
 * Abstract base for editor assets, wrapping an AssetBase proto whose id, path and three time
 * ranges it exposes. Each range is kept both as a TimeRange wrapper and as the proto field it
 * wraps, and subclasses add a track binding and a copy method.
 */
package com.kwai.videoeditor.mvpModel.entity;

import java.io.Serializable;

import unnamed.AudioEffects;

abstract public class VideoAsset implements Serializable, Cloneable {

    public static final int TYPE_TRACK_ASSET = 0;
    public static final int TYPE_AUDIO_ASSET = 1;
    public static final int TYPE_SUBTITLE_ASSET = 2;
    public static final int TYPE_COVER_ASSET = 3;
    public static final int TYPE_ANIMATEDSUB_ASSET = 4;

    private AudioEffects.AssetBase model;
    private TimeRange displayRange;
    private TimeRange clipRange;
    private TimeRange fixClipRange;

    /**
     * assetBase must be non-null; each range wrapper is created only if the proto has that range,
     * so the matching getter can return null.
     */
    public VideoAsset(AudioEffects.AssetBase assetBase) {
        this.model = assetBase;
        if (assetBase.clipRange != null) {
            this.clipRange = new TimeRange(assetBase.clipRange);
        }
        if (assetBase.displayRange != null) {
            this.displayRange = new TimeRange(assetBase.displayRange);
        }
        if (assetBase.fixClipRange != null) {
            this.fixClipRange = new TimeRange(assetBase.fixClipRange);
        }

    }

    public long getId() {
        return model.id;
    }

    public void setId(long id) {
        model.id = id;
    }

    public String getPath() {
        return model.path;
    }

    public void setPath(String path) {
        // Null becomes an empty string before it reaches the proto.
        String finalPath = path == null ? "" : path;
        model.path = finalPath;
    }


    public TimeRange getClipRange() {
        return clipRange;
    }

    public void setClipRange(TimeRange clipRange) {
        // Sets wrapper and proto field together so they share one TimeRangeModel; null throws on
        // getModel(). The display and fix clip setters below follow the same rule.
        this.clipRange = clipRange;
        model.clipRange = clipRange.getModel();
    }

    /**
     * 轨道上的起始和结束
     */
    public TimeRange getDisplayRange() {
        return displayRange;
    }


    public void setDisplayRange(TimeRange displayRange) {
        this.displayRange = displayRange;
        model.displayRange = displayRange.getModel();
    }

    public TimeRange getFixClipRange() {
        return fixClipRange;
    }

    public void setFixClipRange(TimeRange range) {
        this.fixClipRange = range;
        model.fixClipRange = range.getModel();
    }

    public abstract long getBindTrackId();

    public abstract void setBindTrackId(long bindTrackId);

    public abstract Object cloneObject();
}
