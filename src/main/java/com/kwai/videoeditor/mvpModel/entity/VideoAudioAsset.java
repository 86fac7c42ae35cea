/*
 * Audio asset on the editor timeline, backed by an AudioModel proto whose assetBase is shared with
 * VideoAsset. Name, filter, type, volume, track binding and the channel info fields all read and
 * write that model. The SDK AudioAsset is kept beside it and is not serialized with it.
 * newInstance creates the nested assetBase and channelInfo that the constructor and channel
 * accessors need.
 */
package com.kwai.videoeditor.mvpModel.entity;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2;

import unnamed.AudioEffects;
import com.google.protobuf.nano.MessageNano;

public class VideoAudioAsset extends VideoAsset {
    /**
     * Int codes 2, 3 and 4 named EFFECT, RECORD and MUSIC; setType stores any int without checking
     * against them.
     */
    public static final int EFFECT = 2;
    public static final int RECORD = 3;
    public static final int MUSIC = 4;

    private AudioEffects.AudioModel model;
    private EditorSdk2.AudioAsset sdkAudioAsset;

    public VideoAudioAsset(AudioEffects.AudioModel model) {
        super(model.assetBase);
        this.model = model;
    }

    @Deprecated
    private VideoAudioAsset() {
        super(null);
    }


    public AudioEffects.AudioModel getModel() {
        return model;
    }

    public String getName() {
        return model.name;
    }

    public void setName(String name) {
        // Null becomes an empty string, as in setPath and setChannelName.
        String finalName = name == null ? "" : name;
        model.name = finalName;
    }

    public AudioEffects.AudioFilterConfig getAudioFilter() {
        return model.audioFilter;
    }

    public void setAudioFilter(AudioEffects.AudioFilterConfig audioFilter) {
        model.audioFilter = audioFilter;
    }

    public int getType() {
        return model.type;
    }

    public void setType(int type) {
        model.type = type;
    }

    public double getVolume() {
        return model.volume;
    }

    public void setVolume(double volume) {
        model.volume = volume;
    }

    public String getChannelName() {
        // Channel accessors dereference channelInfo, so a model without it throws here.
        return model.channelInfo.channelName;
    }

    public void setChannelName(String channelName) {
        String finalChannelName = channelName == null ? "" : channelName;
        model.channelInfo.channelName = finalChannelName;
    }

    public int getChannelId() {
        // Parses the stored string: 12 gives 12, while text that is not a number, or null, logs
        // the exception and returns 0.
        int channelId = 0;
        try{
            channelId =  Integer.valueOf(model.channelInfo.channelId);
        } catch(NumberFormatException e) {
            e.printStackTrace();
        }
        return channelId;
    }

    public void setChannelId(int channelId) {
        // Stored as text: 12 becomes the string 12, which getChannelId parses back.
        model.channelInfo.channelId = String.valueOf(channelId);
    }

    public String getMusicId() {
        return model.channelInfo.musicId;
    }

    public void setMusicId(String musicId) {
        model.channelInfo.musicId = musicId;
    }

    @Override
    public void setBindTrackId(long bindTrackId) {
        model.bindTrackId = bindTrackId;
    }

    @Override
    public long getBindTrackId() {
        return model.bindTrackId;
    }

    public EditorSdk2.AudioAsset getSdkAudioAsset() {
        return sdkAudioAsset;
    }

    public void setSdkAudioAsset(EditorSdk2.AudioAsset sdkAudioAsset) {
        this.sdkAudioAsset = sdkAudioAsset;
    }

    //====================== model相关API ============================//
    public static VideoAudioAsset newInstance() {
        final AudioEffects.AudioModel m = new AudioEffects.AudioModel();
        m.assetBase = new AudioEffects.AssetBase();
        m.channelInfo = new AudioEffects.ChannelInfo();
        return new VideoAudioAsset(m);
    }

    @Override
    public Object cloneObject() {
        try {

            // Round trip through protobuf bytes gives an independent model; the copy's
            // sdkAudioAsset is null and a parse failure is rethrown unchecked.
            byte[] bytes = MessageNano.toByteArray(model);
            return new VideoAudioAsset(AudioEffects.AudioModel.parseFrom(bytes));

        } catch (InvalidProtocolBufferNanoException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

}
