/*
 * Represents a subtitle on the timeline as a VideoAsset backed by an AudioEffects.SubtitleAsset
 * message. The text, style, position and bound-track accessors read and write that message
 * directly, and its base part is handed to the superclass. A separate EditorSdk2.SubAsset slot
 * holds the editor SDK counterpart, set and read independently of the model. newInstance creates a
 * model with transform and base already filled, so the position accessors can dereference
 * transform. cloneObject makes a deep copy by serializing the model to bytes and parsing it back.
 */
package com.kwai.videoeditor.mvpModel.entity;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2;

import unnamed.AudioEffects;
import com.google.protobuf.nano.MessageNano;

/**
 * 字幕资源
 */
public class VideoSubtitleAsset extends VideoAsset {

    private AudioEffects.SubtitleAsset model;

    private EditorSdk2.SubAsset sdkSubtitleAsset;

    /**
     * Private and deprecated, and it passes null as the base, so outside code can build an
     * instance only from a model.
     */
    @Deprecated
    private VideoSubtitleAsset() {
        super(null);
    }

    /**
     * model must be non-null because model.base is read before the field is set; that same base
     * reference goes to the superclass.
     */
    public VideoSubtitleAsset(AudioEffects.SubtitleAsset model) {
        super(model.base);
        this.model = model;
    }

    public String getContent() {
        return model.content;
    }

    public void setContent(String content) {
        model.content = content;

        // A null content is stored as "", the same as setFontName and VideoFilter.setName do for
        // their strings.
        if (content == null) {
            model.content = "";
        }
    }

    /**
     * Reads through the transform sub-message. A model whose transform is null, such as one not
     * made by newInstance, throws NullPointerException here and in the other position accessors.
     */
    public double getPercentY() {
        return model.transform.positionY;
    }

    public void setPercentY(double percentY) {
        model.transform.positionY = percentY;
    }

    /**
     * Stores the id of the track this subtitle is attached to in the model. VideoTrackAsset's
     * override of the same method keeps nothing.
     */
    @Override
    public void setBindTrackId(long index) {
        model.bindTrackId = index;
    }

    @Override
    public long getBindTrackId() {
        return model.bindTrackId;
    }

    public boolean isHideInPreview() {
        return model.hideInPreview;
    }

    public void setHideInPreview(boolean hideInPreview) {
        model.hideInPreview = hideInPreview;
    }

    public double getPercentX() {
        return model.transform.positionX;
    }

    public void setPercentX(double percentX) {
        model.transform.positionX = percentX;
    }

    public String getFontName() {
        return model.fontName;
    }

    public void setFontName(String fontName) {
        model.fontName = fontName;

        if (fontName == null) {
            model.fontName = "";
        }
    }

    public int getTextColor() {
        return model.textColor;
    }

    public void setTextColor(int textColor) {
        model.textColor = textColor;
    }

    public float getTextSize() {
        return model.textSize;
    }

    public void setTextSize(float textSIze) {
        model.textSize = textSIze;
    }

    public void setDisinguish(boolean isMTS) {
        model.distinguish = isMTS;
    }

    public boolean isDisinguish() {
        return model.distinguish;
    }

    public EditorSdk2.SubAsset getSdkSubtitleAsset() {
        return sdkSubtitleAsset;
    }

    public void setSdkSubtitleAsset(EditorSdk2.SubAsset sdkSubtitleAsset) {
        this.sdkSubtitleAsset = sdkSubtitleAsset;
    }

    public int getTextOutlook() {
        return model.textOutlook;
    }

    public void setTextOutlook(int textOutlook) {
        model.textOutlook = textOutlook;
    }

    public int getTransformFlag() {
        return model.transformFlag;
    }

    public void setTransformFlag(int transformFlag) {
        model.transformFlag = transformFlag;
    }

    public static VideoSubtitleAsset newInstance() {
        AudioEffects.SubtitleAsset subtitleAsset = new AudioEffects.SubtitleAsset();
        subtitleAsset.transform = new AudioEffects.AssetTransform();
        subtitleAsset.base = new AudioEffects.AssetBase();

        return new VideoSubtitleAsset(subtitleAsset);
    }

    @Override
    public Object cloneObject() {
        // Round-trips the model through its protobuf-nano byte form, so the clone owns a separate
        // message tree, including base and transform. The SDK SubAsset is not carried over and
        // stays null in the clone.
        try {
            VideoSubtitleAsset cloneObject = new VideoSubtitleAsset(
                    AudioEffects.SubtitleAsset.parseFrom(
                            MessageNano.toByteArray(model)));
            return cloneObject;
        } catch (InvalidProtocolBufferNanoException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the live message, not a copy; edits made through it change this asset.
     */
    public AudioEffects.SubtitleAsset getModel() {
        return model;
    }
}
