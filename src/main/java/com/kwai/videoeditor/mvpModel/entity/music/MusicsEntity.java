package com.kwai.videoeditor.mvpModel.entity.music;

import java.io.Serializable;
import java.util.List;

/**
 * A page of tracks from the server or the cache. pcursor is the cursor for the next page; position
 * is the index of the selected track and isCache marks data read from the local cache.
 */
public class MusicsEntity implements Serializable {
    private int result;
    private List<MusicEntity> music;
    private String pcursor;
    private int position;
    private boolean isCache;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public List<MusicEntity> getMusic() {
        return music;
    }

    public void setMusic(List<MusicEntity> music) {
        this.music = music;
    }

    public String getPcursor() {
        return pcursor;
    }

    public void setPcursor(String pcursor) {
        this.pcursor = pcursor;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isCache() {
        return isCache;
    }

    public void setCache(boolean cache) {
        isCache = cache;
    }
}
