/*
 * Holds a fallback server list (backup IPs, one backup host and a port array), built through
 * setters that return this so calls can be chained, and carried across processes as a Parcelable.
 * The parcel constructor and writeToParcel must handle the three fields in the same order: IP
 * list, then host, then ports.
 */
package com.kwai.chat.kwailink.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The built-in servers tried when no better ones are known: backup IPs, a backup host and the
 * ports each of them is tried on.
 */
public class KwaiLinkDefaultServerInfo implements Parcelable {
    /**
     * Final and created empty, so getBackupIps returns the live list and never null; addBackupIp
     * appends duplicates as given.
     */
    private final List<String> backupIps = new ArrayList<>();
    private String backupHost;
    /**
     * Starts as an empty array rather than null, so writeToParcel writes a zero-length array when
     * no ports were set.
     */
    private int[] ports = new int[0];

    public KwaiLinkDefaultServerInfo() {
    }

    protected KwaiLinkDefaultServerInfo(Parcel in) {
        // Reads into the existing list so the final field keeps its instance.
        in.readStringList(backupIps);
        backupHost = in.readString();
        ports = in.createIntArray();
    }

    public KwaiLinkDefaultServerInfo addBackupIp(String ip) {
        backupIps.add(ip);
        return this;
    }

    public KwaiLinkDefaultServerInfo setBackupHost(String host) {
        backupHost = host;
        return this;
    }

    public KwaiLinkDefaultServerInfo setPorts(int[] ports) {
        // A null argument becomes an empty array and any other is cloned, so later changes to the
        // caller's array do not reach this object; getPorts, however, returns the stored array
        // itself.
        this.ports = ports == null ? new int[0] : ports.clone();
        return this;
    }

    public List<String> getBackupIps() {
        return backupIps;
    }

    public String getBackupHost() {
        return backupHost;
    }

    public int[] getPorts() {
        return ports;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(backupIps);
        dest.writeString(backupHost);
        dest.writeIntArray(ports);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<KwaiLinkDefaultServerInfo> CREATOR = new Creator<KwaiLinkDefaultServerInfo>() {
        @Override
        public KwaiLinkDefaultServerInfo createFromParcel(Parcel in) {
            return new KwaiLinkDefaultServerInfo(in);
        }

        @Override
        public KwaiLinkDefaultServerInfo[] newArray(int size) {
            return new KwaiLinkDefaultServerInfo[size];
        }
    };
}
