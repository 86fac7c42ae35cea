package com.kwai.videoeditor.mvpModel.entity.audiototext;

import java.io.Serializable;

/**
 * Reply to an audio upload: result 1 means success, and fileKey names the uploaded file for the
 * text requests.
 */
public class AudioKeyEntity implements Serializable {
    private int result;
    private String fileKey;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }
}
