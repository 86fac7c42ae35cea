/*
 * Records one used music item: a database id, the MusicEntity itself, and a channel id and name.
 * It moves between Android components as a Parcelable, written and read back in the same field
 * order. Its nested MusicConverter lets greenDAO store the MusicEntity as a single JSON string
 * column.
 */
package com.kwai.videoeditor.mvpModel.entity.music;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import org.greenrobot.greendao.converter.PropertyConverter;

public class MusicUsedEntity implements Parcelable {
    private long id;
    private MusicEntity musicEntity;
    private int channelId;
    private String channelName;

    /**
     * Needed by CREATOR, which builds an empty instance and then fills its fields directly.
     */
    public MusicUsedEntity() {

    }

    public MusicUsedEntity(long id, MusicEntity musicEntity, int channelId, String channelName) {
        this.id = id;
        this.musicEntity = musicEntity;
        this.channelId = channelId;
        this.channelName = channelName;
    }

    public MusicEntity getMusicEntity() {
        return musicEntity;
    }

    public void setMusicEntity(MusicEntity musicEntity) {
        this.musicEntity = musicEntity;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order long, parcelable, int, string must match the read order in
        // createFromParcel, or the fields come back shifted or garbled.
        dest.writeLong(this.id);
        dest.writeParcelable(this.musicEntity, flags);
        dest.writeInt(this.channelId);
        dest.writeString(this.channelName);
    }

    public static final Parcelable.Creator<MusicUsedEntity> CREATOR = new Parcelable
            .Creator<MusicUsedEntity>() {
        @Override
        public MusicUsedEntity createFromParcel(Parcel source) {
            MusicUsedEntity entity = new MusicUsedEntity();
            entity.id = source.readLong();
            // Uses MusicEntity's own class loader so the parcelable class can be found when
            // unparcelling.
            entity.musicEntity = source.readParcelable(MusicEntity.class.getClassLoader());
            entity.channelId = source.readInt();
            entity.channelName = source.readString();
            return entity;
        }

        @Override
        public MusicUsedEntity[] newArray(int size) {
            return new MusicUsedEntity[size];
        }
    };

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Maps null to null in both directions, and otherwise converts the entity to JSON and back
     * with a new Gson instance on each call.
     */
    public static class MusicConverter implements PropertyConverter<MusicEntity, String> {
        @Override
        public MusicEntity convertToEntityProperty(String databaseValue) {
            if (databaseValue == null) {
                return null;
            } else {
                return new Gson().fromJson(databaseValue, MusicEntity.class);
            }
        }

        @Override
        public String convertToDatabaseValue(MusicEntity entityProperty) {
            if (entityProperty == null) {
                return null;
            } else {
                return new Gson().toJson(entityProperty);
            }
        }
    }
}
