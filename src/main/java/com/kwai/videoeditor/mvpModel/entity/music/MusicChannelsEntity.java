/*
 * Carries a list of music channels together with a result code, a selection flag string and a
 * cache flag, each readable and writable through plain accessors.
 */
package com.kwai.videoeditor.mvpModel.entity.music;

import java.io.Serializable;
import java.util.List;

public class MusicChannelsEntity implements Serializable {
    private int result;
    private List<MusicChannelEntity> channels;
    private String selectFlag;
    /**
     * Its setter is named setCache, not setIsCache.
     */
    private boolean isCache;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public List<MusicChannelEntity> getChannels() {
        return channels;
    }

    public void setChannels(List<MusicChannelEntity> channels) {
        this.channels = channels;
    }

    public String getSelectFlag() {
        return selectFlag;
    }

    public void setSelectFlag(String selectFlag) {
        this.selectFlag = selectFlag;
    }

    public boolean isCache() {
        return isCache;
    }

    public void setCache(boolean cache) {
        isCache = cache;
    }
}
