/*
 * Describes a gallery item that may be an image, a video or a music track, holding its path,
 * duration, creation time, type and size, plus music-only fields for name, artist, URLs and
 * status. Instances come from the two public constructors, or from create() followed by chained
 * setters, since most setters return this. clone() makes a shallow field-by-field copy.
 */
package com.kwai.videoeditor.mvpModel.entity.gallery;

import java.io.Serializable;

public class Media implements Serializable,Cloneable {

    /**
     * Set explicitly so that Java serialization does not compute the id from the shape of the
     * class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * These are the values meant for type, but nothing here checks that type holds one of them.
     */
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_MUSIC = 2;
    public static final int TYPE_UNKNOWN = -1;

    public long id;

    public String path;          // 路径

    public long duration;    // 时长

    public long created;     // 创建日期

    @MediaType
    public int type;         // 类型
    public int width;
    public int height;

    /* 音乐相关数据 */
    private String name;
    private String artist;
    private String mediaUrl;
    private String albumArtUrl;
    private int mediaStatus;

    private Media() {
    }

    /**
     * Leaves width and height at 0 and leaves every music field null or 0.
     */
    public Media(long id, String path, long duration, long created, @MediaType int type) {
        this.id = id;
        this.path = path;
        this.duration = duration;
        this.created = created;
        this.type = type;
    }

    public Media(long id, String path, long duration, long created, @MediaType int type, int width, int height) {
        this.id = id;
        this.path = path;
        this.duration = duration;
        this.created = created;
        this.type = type;
        this.width = width;
        this.height = height;
    }

    /**
     * Returns an empty instance whose type is 0, which equals TYPE_IMAGE until setType changes it.
     */
    public static Media create() {
        return new Media();
    }

    public String getPath() {
        return path;
    }

    public Media setPath(String path) {
        this.path = path;
        return this;
    }

    public long getDuration() {
        return duration;
    }

    public Media setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public long getCreated() {
        return created;
    }

    public Media setCreated(long created) {
        this.created = created;
        return this;
    }

    public int getType() {
        return type;
    }

    public Media setType(@MediaType int type) {
        this.type = type;
        return this;
    }

    public int getWidth() {
        return width;
    }

    public Media setId(long id) {
        this.id = id;
        return this;
    }

    public long getId() {
        return id;
    }

    public Media setName(String name) {
        this.name = name;
        return this;
    }

    public String getName() {
        return name;
    }

    public String getArtist() {
        return artist;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getAlbumArtUrl() {
        return albumArtUrl;
    }

    public int getMediaStatus() {
        return mediaStatus;
    }

    public Media setArtist(String artist) {
        this.artist = artist;
        return this;
    }

    public Media setAlbumArtUrl(String albumArtUrl) {
        this.albumArtUrl = albumArtUrl;
        return this;
    }

    public Media setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
        return this;
    }

    public Media setMediaStatus(int mediaStatus) {
        this.mediaStatus = mediaStatus;
        return this;
    }

    /**
     * Unlike the other setters, this returns void, so it cannot sit in a setter chain; setHeight
     * behaves the same way.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public String toString() {
        // Leaves out the music fields: name, artist, both URLs and status.
        return "Media{" +
                "id=" + id +
                ", path='" + path + '\'' +
                ", duration=" + duration +
                ", created=" + created +
                ", type=" + type +
                ", width=" + width +
                ", height=" + height +
                '}';
    }

    @Override
    public Media clone(){
        Media media = null;
        try{
            // Object.clone copies each field by value, so both copies share the same String
            // references. Because the class implements Cloneable, the catch branch is not reached
            // and null is not returned.
            media = (Media) super.clone();
        }catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return media;
    }

    /**
     * Has no retention or target meta-annotation, so it defaults to class retention and cannot be
     * read by reflection at runtime.
     */
    public @interface MediaType {
    }
}
