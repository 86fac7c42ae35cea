/*
 * Wraps an AudioEffects.TrackAsset message describing one clip on the main video track. Its
 * playback, transform, filter, transition and audio settings are exposed through accessors that
 * read and write that message directly. Integer constants give named codes for track kind, edit
 * scale ratio, media type and rotation degrees. The model's base part goes to the VideoAsset
 * superclass, and an EditorSdk2.TrackAsset slot holds the SDK counterpart separately. newInstance
 * builds a model with only base set, and cloneObject deep-copies the model through its serialized
 * bytes. The bind-track id reads as 0, and writes to it are dropped.
 */
package com.kwai.videoeditor.mvpModel.entity;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2;

import unnamed.AudioEffects;
import com.google.protobuf.nano.MessageNano;

/**
 * Video的主轨，也就是普通视频
 */

public class VideoTrackAsset extends VideoAsset {


    public static final int TRACK_TYPE_NORMAL = 0;//普通视频文件类型
    public static final int TRACK_TYPE_HEAD = 1; //素材头画面
    public static final int TRACK_TYPE_TRAILED = 2; //素材尾画面

    public static final int EDIT_SCALE_TYPE_ORIGIN = 0;//原始比例
    public static final int EDIT_SCALE_TYPE_11 = 1;//正方形屏幕
    public static final int EDIT_SCALE_TYPE_169 = 2;
    public static final int EDIT_SCALE_TYPE_916 = 3;
    public static final int EDIT_SCALE_TYPE_34 = 4;
    public static final int EDIT_SCALE_TYPE_43 = 5;


    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    /**
     * Rotation codes are plain degree values in quarter turns, from 0 to 270.
     */
    public static final int EDITOR_VALUE_ROATETYPE_0 = 0;
    public static final int EDITOR_VALUE_ROATETYPE_90 = 90;
    public static final int EDITOR_VALUE_ROATETYPE_180 = 180;
    public static final int EDITOR_VALUE_ROATETYPE_270 = 270;

    /**
     * SDK-side track object, set and read on its own; nothing in this class keeps it in step with
     * model.
     */
    private EditorSdk2.TrackAsset sdkTrackAsset;

    private AudioEffects.TrackAsset model;

    @Deprecated
    private VideoTrackAsset() {
        super(null);
    }

    /**
     * model must be non-null because model.base is read first; the same base reference is passed
     * to the superclass.
     */
    public VideoTrackAsset(AudioEffects.TrackAsset model) {
        super(model.base);
        this.model = model;
    }

    public int getType() {
        return model.type;
    }

    public void setType(int type) {
        model.type = type;
    }

    public double getSpeed() {
        return model.speed;
    }

    public void setSpeed(double speed) {
        model.speed = speed;
    }


    public int getRotation() {
        return model.rotation;
    }

    public void setRotation(int rotation) {
        model.rotation = rotation;
    }

    public int getTransfer() {
        return model.transfer;
    }

    public void setTransfer(int transfer) {
        model.transfer = transfer;
    }

    public double getVolume() {
        return model.volume;
    }

    public void setVolume(double volume) {
        model.volume = volume;
    }

    public boolean isReverse() {
        return model.reverse;
    }

    public void setReverse(boolean reverse) {
        model.reverse = reverse;
    }

    public boolean isCover() {
        return model.cover;
    }

    public void setCover(boolean cover) {
        model.cover = cover;
    }

    public int getTrackType() {
        return model.trackType;
    }

    public void setTrackType(int trackType) {
        model.trackType = trackType;
    }

    public AudioEffects.AudioFilterConfig getAudioFilter() {
        return model.audioFilter;
    }

    public void setAudioFilter(AudioEffects.AudioFilterConfig audioFilter) {
        model.audioFilter = audioFilter;
    }


    /**
     * Each call wraps the current filter config in a new VideoFilter. That wrapper shares the
     * config, so its setters change this asset's filter. A null result means no filter is set.
     */
    public VideoFilter getFilter() {
        return model.filter != null ? new VideoFilter(model.filter) : null;
    }

    /**
     * Stores the filter's own config object rather than a copy, so later edits to the passed
     * VideoFilter still reach this asset. Passing null clears the filter.
     */
    public void setFilter(VideoFilter filter) {
        model.filter = filter != null ? filter.getModel() : null;
    }

    /**
     * Returns a fresh object with only type and duration copied; editing it does not change this
     * asset. Null when unset.
     */
    public AudioEffects.TransitionParam getTransitionParam() {
        AudioEffects.TransitionParam transaction = null;
        if (model.transitionParam != null) {
            transaction = new AudioEffects.TransitionParam();
            transaction.duration = model.transitionParam.duration;
            transaction.type = model.transitionParam.type;
        }

        return transaction;
    }

    /**
     * Unlike the getter, this keeps the passed object itself, so edits made to it afterwards do
     * change the model.
     */
    public void setTransitionParam(AudioEffects.TransitionParam transitionParam) {
        model.transitionParam = transitionParam;
    }

    public void setPositioningMethod(int positioningMethod) {
        model.positioningMethod = positioningMethod;
    }

    public int getPositioningMethod() {
        return model.positioningMethod;
    }

    public void setAssetTransform(AudioEffects.AssetTransform transform) {
        model.assetTransform = transform;
    }

    public AudioEffects.AssetTransform getAssetTransform() {
        return model.assetTransform;
    }

    public EditorSdk2.TrackAsset getSdkTrackAsset() {
        return this.sdkTrackAsset;
    }

    public void setSdkTrackAsset(EditorSdk2.TrackAsset sdkTrackAsset) {
        this.sdkTrackAsset = sdkTrackAsset;
    }

    public int getAlphaInfo() {
        return model.alphaInfo;
    }

    public void setAlphaInfo(int alphaInfo) {
        model.alphaInfo = alphaInfo;
    }

    public AudioEffects.PaddingAreaOptions getPaddingAreaOptions() {
        return model.paddingAreaOptions;
    }

    public void setPaddingAreaOptions(AudioEffects.PaddingAreaOptions paddingAreaOptions) {
        model.paddingAreaOptions = paddingAreaOptions;
    }

    /**
     * A main-track clip has no bound track, so this override returns 0 every time.
     */
    @Override
    public long getBindTrackId() {
        return 0;
    }

    /**
     * Discards the value, so getBindTrackId keeps returning 0.
     */
    @Override
    public void setBindTrackId(long index) {

    }

    /**
     * Only base is created; assetTransform, filter, transitionParam and the other message fields
     * keep their nano defaults, so their getters return null until set.
     */
    public static VideoTrackAsset newInstance() {
        AudioEffects.TrackAsset trackAsset = new AudioEffects.TrackAsset();
        trackAsset.base = new AudioEffects.AssetBase();
        return new VideoTrackAsset(trackAsset);
    }

    @Override
    public Object cloneObject() {
        try {
            VideoTrackAsset cloneObject = new VideoTrackAsset(
                    AudioEffects.TrackAsset.parseFrom(
                            MessageNano.toByteArray(model)));
            return cloneObject;
        } catch (InvalidProtocolBufferNanoException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }


    /**
     * Exposes the live message; changes made through it alter this asset.
     */
    public AudioEffects.TrackAsset getModel() {
        return model;
    }
}
