/*
 * Editor asset for an animated subtitle, backed by an AnimatedSubModel proto whose assetBase is
 * handed to VideoAsset, so base-class setters and this class write into the same proto. Key
 * frames, track binding, output size, render type, alpha info, crop and clipped range live in the
 * model. The SDK AnimatedSubAsset is held beside it and is not part of the model. newInstance
 * builds an empty model, and cloneObject copies through protobuf bytes.
 */
package com.kwai.videoeditor.mvpModel.entity;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2;

import unnamed.AudioEffects;
import com.google.protobuf.nano.MessageNano;

public class VideoAnimatedSubAsset extends VideoAsset {

    /**
     * Held outside the model, so it is neither stored with the proto nor carried into copies.
     */
    private EditorSdk2.AnimatedSubAsset sdkAnimatedSubAsset;
    private TimeRange clippedRange;
    private AudioEffects.AnimatedSubModel model;

    public VideoAnimatedSubAsset(AudioEffects.AnimatedSubModel m) {
        super(m.assetBase);
        model = m;
        // Wraps the clipped range only when the proto has one; otherwise getClippedRange returns
        // null until setClippedRange is called.
        if (m.clippedRange != null) {
            this.clippedRange = new TimeRange(m.clippedRange);
        }
    }

    @Deprecated
    private VideoAnimatedSubAsset() {
        super(null);
    }


    public AudioEffects.AnimatedSubModel getModel() {
        return model;
    }


    public void setKeyFrames(AudioEffects.KeyFrame[] keyFrames) {
        model.keyFrames = keyFrames;
    }

    /**
     * Returns the model's array itself, not a copy; edits to it change the model.
     */
    public AudioEffects.KeyFrame[] getKeyFrames() {
        return model.keyFrames;
    }


    @Override
    public long getBindTrackId() {
        return model.bindTrackId;
    }


    @Override
    public void setBindTrackId(long bindTrackId) {
        model.bindTrackId = bindTrackId;
    }

    public EditorSdk2.AnimatedSubAsset getSdkAnimatedSubAsset() {
        return sdkAnimatedSubAsset;
    }

    public void setSdkAnimatedSubAsset(EditorSdk2.AnimatedSubAsset sdkAnimatedSubAsset) {
        this.sdkAnimatedSubAsset = sdkAnimatedSubAsset;
    }

    public String getExternalAssetId() {
        return model.externalAssetId;
    }

    public void setExternalAssetId(String externalAssetId) {
        model.externalAssetId = externalAssetId;
    }

    public int getOutputWidth() {
        return model.outputWidth;
    }

    public void setOutputWidth(int outputWidth) {
        model.outputWidth = outputWidth;
    }

    public int getOutputHeight() {
        return model.outputHeight;
    }

    public void setOutputHeight(int outputHeight) {
        model.outputHeight = outputHeight;
    }

    public int getRenderType() {
        return model.renderType;
    }

    public void setRenderType(int renderType) {
        model.renderType = renderType;
    }

    public int getAlphaInfo() {
        return model.alphaInfo;
    }

    public void setAlphaInfo(int alphaInfo) {
        model.alphaInfo = alphaInfo;
    }


    public void setCropOption(AudioEffects.CropSettings cropOption) {
        model.cropOption = cropOption;
    }

    public AudioEffects.CropSettings getCropOption() {
        return model.cropOption;
    }

    /**
     * Updates the wrapper and the proto together so both stay in sync; a null argument throws on
     * getModel().
     */
    public void setClippedRange(TimeRange clippedRange) {
        this.clippedRange = clippedRange;
        model.clippedRange = clippedRange.getModel();
    }

    public TimeRange getClippedRange() {
        return this.clippedRange;
    }

    //====================== model相关API ============================//
    public static VideoAnimatedSubAsset newInstance() {
        final AudioEffects.AnimatedSubModel m = new AudioEffects.AnimatedSubModel();
        // assetBase must be set before construction because the VideoAsset constructor reads its
        // range fields.
        m.assetBase = new AudioEffects.AssetBase();
        return new VideoAnimatedSubAsset(m);
    }

    /**
     * Copies only the model through a protobuf round trip. In the copy, sdkAnimatedSubAsset is
     * null, and a parse failure is rethrown as unchecked.
     */
    @Override
    public Object cloneObject() {
        try {
            // The bytes carry everything in the model, so key frames, ranges and crop settings
            // come back as deep copies, and the clone's TimeRange wrappers are rebuilt by the
            // constructor.
            byte[] bytes = MessageNano.toByteArray(model);
            return new VideoAnimatedSubAsset(AudioEffects.AnimatedSubModel.parseFrom(bytes));

        } catch (InvalidProtocolBufferNanoException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }



}
