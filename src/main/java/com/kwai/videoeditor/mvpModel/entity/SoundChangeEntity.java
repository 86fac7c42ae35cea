package com.kwai.videoeditor.mvpModel.entity;

/**
 * One voice-change option: the SDK change type, its title and icon (resId 0 means no icon).
 * select marks the option chosen in the panel.
 */
public class SoundChangeEntity {
    private final int audioChangeType;
    private final String title;
    private final int resId;
    private boolean select;

    public SoundChangeEntity(int audioChangeType, String title, int resId) {
        this.audioChangeType = audioChangeType;
        this.title = title;
        this.resId = resId;
    }

    public int getAudioChangeType() {
        return audioChangeType;
    }

    public String getTitle() {
        return title;
    }

    public int getResId() {
        return resId;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
