/*
 * Holds one music track's identity, display text, remote and local locations, length, state and
 * play time as mutable fields, and carries it between Android components either as a Parcel or by
 * Java serialization. writeToParcel and CREATOR.createFromParcel form a pair: a Parcel carries no
 * field names, so the two must handle the same ten values in the same order. Every setter stores
 * its argument unchecked, so nulls and any int for status or type pass straight through.
 */
package com.kwai.videoeditor.mvpModel.entity.music;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One track, parsed from the server list, stored by MusicEntityDao and, as JSON, inside
 * MusicUsedEntity. Duration is in seconds. Status: 1 not downloaded, 2 downloading, 3 downloaded,
 * 4 playing. Type 1 is a local file.
 */
public class MusicEntity implements Parcelable, Serializable {
    private long id;
    private String name;
    private String artist;
    private String url;
    private String avatarUrl;
    private String path;
    private long duration;
    // Gson keeps this default when the server sends no status, so a new track shows as not
    // downloaded.
    private int status = 1;
    /**
     * Has no initializer, so it is 0 unless a constructor or setType gives it a value.
     */
    private int type;
    private long lastPlayTime;

    /**
     * Leaves every field at its Java default except status, which its initializer sets to 1.
     */
    public MusicEntity() {

    }

    /**
     * Copies all ten values as given and does not keep the status default, so a status of 0 passed
     * here stays 0; createFromParcel relies on this parameter order.
     */
    public MusicEntity(long id, String name, String artist, String url, String avatarUrl, String path,
                       long duration, int status, int type, long lastPlayTime) {
        this.id = id;
        this.name = name;
        this.artist = artist;
        this.url = url;
        this.avatarUrl = avatarUrl;
        this.path = path;
        this.duration = duration;
        this.status = status;
        this.type = type;
        this.lastPlayTime = lastPlayTime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getLastPlayTime() {
        return lastPlayTime;
    }

    public void setLastPlayTime(long lastPlayTime) {
        this.lastPlayTime = lastPlayTime;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only longs, ints and strings, with no file
        // descriptors to flag.
        return 0;
    }

    /**
     * createFromParcel reads the fields back in this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        // writeString accepts null, so a null name, artist, url, avatarUrl or path reads back as
        // null, not as an empty string.
        dest.writeString(this.name);
        dest.writeString(this.artist);
        dest.writeString(this.url);
        dest.writeString(this.avatarUrl);
        dest.writeString(this.path);
        dest.writeLong(this.duration);
        // The two ints follow the duration long; a new field has to go into this list and into the
        // CREATOR read call at the same position, or every later value is read into the wrong
        // field.
        dest.writeInt(this.status);
        dest.writeInt(this.type);
        dest.writeLong(this.lastPlayTime);
    }

    public static final Parcelable.Creator<MusicEntity> CREATOR = new Parcelable.Creator<MusicEntity>() {
        @Override
        public MusicEntity createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the ten reads run in constructor
            // parameter order, which is the write order; for example the third readString lands in
            // url, just as the third writeString wrote url.
            return new MusicEntity(source.readLong(), source.readString(), source.readString(),
                    source.readString(), source.readString(), source.readString(), source.readLong(),
                    source.readInt(), source.readInt(), source.readLong());
        }

        @Override
        public MusicEntity[] newArray(int size) {
            // Returns an array of the given size holding only nulls, for the Parcel code to fill.
            return new MusicEntity[size];
        }
    };
}
