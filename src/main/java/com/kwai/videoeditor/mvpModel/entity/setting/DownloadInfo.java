/*
 * Holds the state of one download in public fields: source URL, local save path, download id and
 * status.
 */
package com.kwai.videoeditor.mvpModel.entity.setting;

import java.io.Serializable;

public class DownloadInfo implements Serializable {

    public String downloadUrl; // 下载地址

    public String destUrl;         // 本地保存路径

    public long downloadId;      // 下载id

    public int downloadStatus;   // 下载状态

    @Override
    public String toString() {
        // Quotes both string fields in the output, and null ones print as 'null'.
        return "DownloadInfo{" +
                "downloadUrl='" + downloadUrl + '\'' +
                ", destUrl='" + destUrl + '\'' +
                ", downloadId=" + downloadId +
                ", downloadStatus=" + downloadStatus +
                '}';
    }
}
