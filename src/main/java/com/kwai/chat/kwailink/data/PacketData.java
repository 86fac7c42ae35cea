/*
 * Carries one packet and its reply state between the client and the link service across processes.
 * It is a mutable holder whose only logic is the Parcelable pair: the parcel constructor must read
 * fields in exactly the order writeToParcel writes them.
 */
package com.kwai.chat.kwailink.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One link packet as the client and the link service exchange it: command, sequence number,
 * payload and the reply's error, plus what the service stamps on receipt.
 */
public class PacketData implements Parcelable {
    private String command;
    private long seqNo;
    /**
     * Stored as given and not copied, so setData and getData share the caller's array.
     */
    private byte[] data;
    private int errorCode;
    private String errorMsg;
    private int priority;
    private long serverTime;
    private boolean isPushPacket;
    private int connectionId;

    public PacketData() {
    }

    /**
     * Reads the nine fields in writeToParcel's order. A new field must go at the same position in
     * both methods, or every field after it is read from the wrong place.
     */
    protected PacketData(Parcel in) {
        command = in.readString();
        seqNo = in.readLong();
        // createByteArray restores a null payload as null, matching writeByteArray(null).
        data = in.createByteArray();
        errorCode = in.readInt();
        errorMsg = in.readString();
        priority = in.readInt();
        serverTime = in.readLong();
        // The boolean travels as an int written as 1 or 0; on reading, any non-zero value counts
        // as true.
        isPushPacket = in.readInt() != 0;
        connectionId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(command);
        dest.writeLong(seqNo);
        dest.writeByteArray(data);
        dest.writeInt(errorCode);
        dest.writeString(errorMsg);
        dest.writeInt(priority);
        dest.writeLong(serverTime);
        dest.writeInt(isPushPacket ? 1 : 0);
        dest.writeInt(connectionId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PacketData> CREATOR = new Creator<PacketData>() {
        @Override
        public PacketData createFromParcel(Parcel in) {
            return new PacketData(in);
        }

        @Override
        public PacketData[] newArray(int size) {
            return new PacketData[size];
        }
    };

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public long getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(long seqNo) {
        this.seqNo = seqNo;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public int getPriority() {
        return priority;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public boolean isPushPacket() {
        return isPushPacket;
    }

    public void setIsPushPacket(boolean isPushPacket) {
        this.isPushPacket = isPushPacket;
    }

    public void setConnectionId(int connectionId) {
        this.connectionId = connectionId;
    }
}
