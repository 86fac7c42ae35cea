/*
 * Cover asset backed by a CoverModel proto: id, titles, font name, background color and a
 * transform for scale, rotation and position, with the proto's assetBase shared with VideoAsset.
 * String setters replace null with an empty string, and scale and rotation go through BigDecimal.
 * Copies use Java serialization, and covertToVideoTrackAsset turns the cover into a short track
 * clip.
 */
package com.kwai.videoeditor.mvpModel.entity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;

import unnamed.AudioEffects;
import unnamed.Logger;

public class VideoCover extends VideoAsset {

    private AudioEffects.CoverModel model;
    private static final String TAG = "VideoCover";
    public VideoCover(AudioEffects.CoverModel m) {
        super(m.assetBase);
        model = m;
    }

    @Deprecated
    private VideoCover() {
        super(null);
    }

    //====================== model 相关API ============================//
    public static VideoCover newInstance() {
        // The transform must exist before scale, rotation or position are touched, since those
        // accessors dereference it without a check.
        final AudioEffects.CoverModel m = new AudioEffects.CoverModel();
        m.assetBase = new AudioEffects.AssetBase();
        m.transform = new AudioEffects.AssetTransform();
        return new VideoCover(m);
    }

    public String getCoverId() {
        return model.coverId;
    }

    public void setCoverId(String coverId) {
        String finalCoverId = coverId == null ? "" : coverId;
        model.coverId = finalCoverId;
    }

    @Override
    public long getBindTrackId() {
        return model.bindTrackId;
    }

    @Override
    public void setBindTrackId(long bindTrackId) {
        model.bindTrackId = bindTrackId;
    }


    public String getMainTitle() {
        return model.mainTitle;
    }

    public void setMainTitle(String mainTitle) {
        String finalTitle = mainTitle == null ? "" : mainTitle;
        model.mainTitle = finalTitle;
    }

    public String getSubTitle() {
        return model.subTitle;
    }

    public void setSubTitle(String subTitle) {
        String finalTitle = subTitle == null ? "" : subTitle;
        model.subTitle = finalTitle;
    }

    public String getFontName() {
        return model.fontName;
    }

    public void setFontName(String fontName) {
        String finalFontName = fontName == null ? "" : fontName;
        model.fontName = finalFontName;
    }

    public int getBackgroundColor() {
        return model.backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        model.backgroundColor = backgroundColor;
    }


    public void setCoverScale(float scale) {
        // Converting via the float's decimal string keeps the printed value: 0.1f becomes 0.1
        // rather than the 0.10000000149011612 a direct widening gives. Both axes get the same
        // value, and getCoverScale reads only scaleX.
        BigDecimal sdkScale = new BigDecimal(String.valueOf(scale));
        model.transform.scaleX = model.transform.scaleY = sdkScale.doubleValue();
    }

    public float getCoverScale() {
        return (float) model.transform.scaleX;
    }

    public void setCoverRotation(float coverRotation) {
        // Same decimal-string conversion as the scale, e.g. 12.3f becomes 12.3.
        BigDecimal sdkRotation = new BigDecimal(String.valueOf(coverRotation));
        model.transform.rotate = sdkRotation.doubleValue();
    }

    public float getCoverRotation() {
        return (float) model.transform.rotate;
    }


    public double getPositionX() {
        return model.transform.positionX;
    }

    public void setPositionX(double posX) {
        model.transform.positionX = posX;
    }

    public double getPositionY() {
        return model.transform.positionY;
    }

    public void setPositionY(double posY) {
        model.transform.positionY = posY;
    }

    public AudioEffects.CoverModel getModel() {
        return model;
    }

    @Override
    public Object cloneObject() {
        try {
            // Writes this whole object, including the VideoAsset fields, to an in-memory object
            // stream and reads it back, so the copy shares no objects with the original; any
            // failure is logged and rethrown unchecked.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(this);
            ByteArrayInputStream byteOutputStream = new ByteArrayInputStream(baos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(byteOutputStream);
            // Object streams keep shared references inside the graph, so in the copy each range
            // wrapper still points at its own assetBase range proto.
            Object cloneObj = ois.readObject();
            return cloneObj;
        } catch (Exception e) {
            Logger.error(TAG, e);
            throw new RuntimeException(e);
        }
    }



    public VideoTrackAsset covertToVideoTrackAsset(){
        // Builds a track asset with type 1, speed and volume 1.0, cover flag set and clip range 0
        // to 0.1; only the path is copied from this cover, so titles, font and transform are not
        // carried over.
        VideoTrackAsset videoTrackAsset = VideoTrackAsset.newInstance();
        videoTrackAsset.setType(1);
        videoTrackAsset.setSpeed(1.0);
        videoTrackAsset.setVolume(1.0);
        TimeRange timeRange = new TimeRange(0, 0.1);
        videoTrackAsset.setCover(true);
        videoTrackAsset.setClipRange(timeRange);
        videoTrackAsset.setPath(this.getPath());
        return videoTrackAsset;
    }

}
