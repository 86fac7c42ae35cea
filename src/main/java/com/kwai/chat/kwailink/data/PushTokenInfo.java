/*
 * Holds a push token with its type and extra text in public fields, and carries them across
 * processes as a Parcelable.
 */
package com.kwai.chat.kwailink.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A vendor push token the link sends with register and keep-alive.
 */
public class PushTokenInfo implements Parcelable {
    public int type;
    public String token;
    public String extra;

    public PushTokenInfo() {
    }

    /**
     * Reads type, token and extra in writeToParcel's order; null strings come back as null, since
     * writeString and readString carry null.
     */
    protected PushTokenInfo(Parcel in) {
        type = in.readInt();
        token = in.readString();
        extra = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(token);
        dest.writeString(extra);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PushTokenInfo> CREATOR = new Creator<PushTokenInfo>() {
        @Override
        public PushTokenInfo createFromParcel(Parcel in) {
            return new PushTokenInfo(in);
        }

        @Override
        public PushTokenInfo[] newArray(int size) {
            return new PushTokenInfo[size];
        }
    };
}
